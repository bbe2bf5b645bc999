<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns the XML of a table, as TableXMLReader sends it, into an XSL FO document:
  a page header on every page and the table, its header row repeated on each page.
  Lengths are in UNITS, font sizes in FONT_SIZE_UNITS, the logo height and the
  cell padding in points.
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:param name="PAGE_WIDTH" select="'21'"/>
  <xsl:param name="PAGE_HEIGHT" select="'29.7'"/>
  <xsl:param name="PRINTABLE_AREA_X" select="'2.5'"/>
  <xsl:param name="PRINTABLE_AREA_Y" select="'1'"/>
  <xsl:param name="PRINTABLE_AREA_WIDTH" select="'16'"/>
  <xsl:param name="PRINTABLE_AREA_HEIGHT" select="'26.7'"/>
  <xsl:param name="UNITS" select="'cm'"/>

  <xsl:param name="COMPANY_NAME" select="''"/>
  <xsl:param name="LOGO_URL" select="''"/>
  <xsl:param name="LOGO_HEIGHT" select="'36'"/>
  <xsl:param name="TITLE" select="''"/>
  <xsl:param name="SUB_TITLE" select="''"/>
  <xsl:param name="AUTHOR_LABEL" select="''"/>
  <xsl:param name="AUTHOR" select="''"/>
  <xsl:param name="DATE_LABEL" select="''"/>
  <xsl:param name="DATE" select="''"/>
  <xsl:param name="PAGE_LABEL" select="''"/>

  <xsl:param name="TITLE_WEIGHT" select="'0.8'"/>
  <xsl:param name="DATE_WEIGHT" select="'0.4'"/>
  <xsl:param name="PAGE_NUMBER_WEIGHT" select="'0.2'"/>
  <xsl:param name="HEADER_HEIGHT_WEIGHT" select="'0.12'"/>

  <xsl:param name="HEADER_FONT_FAMILY" select="'sans-serif'"/>
  <xsl:param name="HEADER_FONT_SIZE" select="'8'"/>
  <xsl:param name="BODY_FONT_FAMILY" select="'sans-serif'"/>
  <xsl:param name="BODY_FONT_SIZE" select="'8'"/>
  <xsl:param name="FONT_SIZE_UNITS" select="'pt'"/>

  <xsl:param name="HORIZONTAL_CELL_PADDING" select="'2'"/>
  <xsl:param name="VERTICAL_CELL_PADDING" select="'2'"/>

  <xsl:variable name="headerHeight" select="$HEADER_HEIGHT_WEIGHT * $PRINTABLE_AREA_HEIGHT"/>
  <xsl:variable name="weights" select="$TITLE_WEIGHT + $DATE_WEIGHT + $PAGE_NUMBER_WEIGHT"/>

  <xsl:template match="/table">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page"
            page-width="{$PAGE_WIDTH}{$UNITS}"
            page-height="{$PAGE_HEIGHT}{$UNITS}"
            margin-left="{$PRINTABLE_AREA_X}{$UNITS}"
            margin-top="{$PRINTABLE_AREA_Y}{$UNITS}"
            margin-right="{$PAGE_WIDTH - $PRINTABLE_AREA_X - $PRINTABLE_AREA_WIDTH}{$UNITS}"
            margin-bottom="{$PAGE_HEIGHT - $PRINTABLE_AREA_Y - $PRINTABLE_AREA_HEIGHT}{$UNITS}">
          <fo:region-body margin-top="{$headerHeight}{$UNITS}"/>
          <fo:region-before extent="{$headerHeight}{$UNITS}"/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:static-content flow-name="xsl-region-before">
          <xsl:call-template name="page-header"/>
        </fo:static-content>
        <fo:flow flow-name="xsl-region-body"
            font-family="{$BODY_FONT_FAMILY}"
            font-size="{$BODY_FONT_SIZE}{$FONT_SIZE_UNITS}">
          <fo:table table-layout="fixed" width="{$PRINTABLE_AREA_WIDTH}{$UNITS}">
            <xsl:for-each select="column-relative-width">
              <fo:table-column column-width="{. * $PRINTABLE_AREA_WIDTH}{$UNITS}"/>
            </xsl:for-each>
            <fo:table-header font-weight="bold" background-color="#E0E0E0">
              <xsl:apply-templates select="header/row"/>
            </fo:table-header>
            <fo:table-body>
              <xsl:apply-templates select="body/row"/>
              <!-- A table body needs a row, so a table with no rows gets an empty one. -->
              <xsl:if test="not(body/row)">
                <fo:table-row>
                  <fo:table-cell number-columns-spanned="{count(column-relative-width)}">
                    <fo:block/>
                  </fo:table-cell>
                </fo:table-row>
              </xsl:if>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="row">
    <fo:table-row>
      <xsl:apply-templates select="cell"/>
    </fo:table-row>
  </xsl:template>

  <xsl:template match="cell">
    <fo:table-cell border="0.5pt solid black"
        padding-left="{$HORIZONTAL_CELL_PADDING}pt"
        padding-right="{$HORIZONTAL_CELL_PADDING}pt"
        padding-top="{$VERTICAL_CELL_PADDING}pt"
        padding-bottom="{$VERTICAL_CELL_PADDING}pt">
      <fo:block><xsl:value-of select="."/></fo:block>
    </fo:table-cell>
  </xsl:template>

  <xsl:template name="page-header">
    <fo:table table-layout="fixed" width="{$PRINTABLE_AREA_WIDTH}{$UNITS}"
        font-family="{$HEADER_FONT_FAMILY}"
        font-size="{$HEADER_FONT_SIZE}{$FONT_SIZE_UNITS}">
      <fo:table-column column-width="{$TITLE_WEIGHT div $weights * $PRINTABLE_AREA_WIDTH}{$UNITS}"/>
      <fo:table-column column-width="{$DATE_WEIGHT div $weights * $PRINTABLE_AREA_WIDTH}{$UNITS}"/>
      <fo:table-column column-width="{$PAGE_NUMBER_WEIGHT div $weights * $PRINTABLE_AREA_WIDTH}{$UNITS}"/>
      <fo:table-body>
        <fo:table-row>
          <fo:table-cell>
            <xsl:if test="string($LOGO_URL)">
              <fo:block>
                <fo:external-graphic src="url({$LOGO_URL})" height="{$LOGO_HEIGHT}pt"/>
              </fo:block>
            </xsl:if>
            <fo:block><xsl:value-of select="$COMPANY_NAME"/></fo:block>
            <fo:block font-weight="bold"><xsl:value-of select="$TITLE"/></fo:block>
            <fo:block><xsl:value-of select="$SUB_TITLE"/></fo:block>
          </fo:table-cell>
          <fo:table-cell>
            <fo:block><xsl:value-of select="$AUTHOR_LABEL"/><xsl:value-of select="$AUTHOR"/></fo:block>
            <fo:block><xsl:value-of select="$DATE_LABEL"/><xsl:value-of select="$DATE"/></fo:block>
          </fo:table-cell>
          <fo:table-cell>
            <fo:block text-align="end"><xsl:value-of select="$PAGE_LABEL"/><fo:page-number/></fo:block>
          </fo:table-cell>
        </fo:table-row>
      </fo:table-body>
    </fo:table>
  </xsl:template>
</xsl:stylesheet>
