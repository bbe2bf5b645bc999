<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns the XML of a table, as TableXMLReader sends it, into an HTML page: a header
  with the logo, company, title, sub title, author and date, then the table.
  With BODY_CONTENT_ONLY 'true' only the content of the body is written.
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:param name="DOCUMENT_WIDTH" select="'100%'"/>
  <xsl:param name="RESOURCES_BASE_URL" select="''"/>
  <xsl:param name="STYLE_SHEET_URL" select="''"/>
  <xsl:param name="BODY_CONTENT_ONLY" select="'false'"/>

  <xsl:param name="COMPANY_NAME" select="''"/>
  <xsl:param name="LOGO_URL" select="''"/>
  <xsl:param name="TITLE" select="''"/>
  <xsl:param name="SUB_TITLE" select="''"/>
  <xsl:param name="AUTHOR_LABEL" select="''"/>
  <xsl:param name="AUTHOR" select="''"/>
  <xsl:param name="DATE_LABEL" select="''"/>
  <xsl:param name="DATE" select="''"/>
  <xsl:param name="TITLE_WEIGHT" select="'0.8'"/>
  <xsl:param name="DATE_WEIGHT" select="'0.4'"/>

  <xsl:template match="/table">
    <xsl:choose>
      <xsl:when test="$BODY_CONTENT_ONLY = 'true'">
        <xsl:call-template name="body-content"/>
      </xsl:when>
      <xsl:otherwise>
        <html>
          <head>
            <title><xsl:value-of select="$TITLE"/></title>
            <xsl:if test="string($STYLE_SHEET_URL)">
              <link rel="stylesheet" type="text/css">
                <xsl:attribute name="href">
                  <xsl:call-template name="resource">
                    <xsl:with-param name="url" select="$STYLE_SHEET_URL"/>
                  </xsl:call-template>
                </xsl:attribute>
              </link>
            </xsl:if>
          </head>
          <body>
            <xsl:call-template name="body-content"/>
          </body>
        </html>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- A resource's URL, taken relative to RESOURCES_BASE_URL. -->
  <xsl:template name="resource">
    <xsl:param name="url"/>
    <xsl:if test="string($RESOURCES_BASE_URL)">
      <xsl:value-of select="$RESOURCES_BASE_URL"/>
      <xsl:text>/</xsl:text>
    </xsl:if>
    <xsl:value-of select="$url"/>
  </xsl:template>

  <xsl:template name="body-content">
    <table class="header" width="{$DOCUMENT_WIDTH}">
      <tr>
        <td width="{round(100 * $TITLE_WEIGHT div ($TITLE_WEIGHT + $DATE_WEIGHT))}%">
          <xsl:if test="string($LOGO_URL)">
            <img alt="">
              <xsl:attribute name="src">
                <xsl:call-template name="resource">
                  <xsl:with-param name="url" select="$LOGO_URL"/>
                </xsl:call-template>
              </xsl:attribute>
            </img>
          </xsl:if>
          <div class="company"><xsl:value-of select="$COMPANY_NAME"/></div>
          <h1><xsl:value-of select="$TITLE"/></h1>
          <h2><xsl:value-of select="$SUB_TITLE"/></h2>
        </td>
        <td width="{round(100 * $DATE_WEIGHT div ($TITLE_WEIGHT + $DATE_WEIGHT))}%">
          <div class="author"><xsl:value-of select="$AUTHOR_LABEL"/><xsl:value-of select="$AUTHOR"/></div>
          <div class="date"><xsl:value-of select="$DATE_LABEL"/><xsl:value-of select="$DATE"/></div>
        </td>
      </tr>
    </table>
    <table class="table" border="1" cellspacing="0" width="{$DOCUMENT_WIDTH}">
      <xsl:for-each select="column-relative-width">
        <col width="{round(100 * .)}%"/>
      </xsl:for-each>
      <xsl:for-each select="header/row">
        <tr>
          <xsl:for-each select="cell">
            <th><xsl:value-of select="."/></th>
          </xsl:for-each>
        </tr>
      </xsl:for-each>
      <xsl:for-each select="body/row">
        <tr>
          <xsl:for-each select="cell">
            <td><xsl:value-of select="."/></td>
          </xsl:for-each>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
