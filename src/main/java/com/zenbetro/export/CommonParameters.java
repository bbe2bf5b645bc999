package com.zenbetro.export;

/**
 * The stylesheet parameters shared by the exports. They are passed by name in the
 * parameters map, and each value reaches the stylesheet as it is.
 *
 * <PRE>
 *   COMPANY_NAME          - the company name in the page header.
 *   LOGO_URL              - the URL of the logo image in the page header.
 *   TITLE, SUB_TITLE      - the document title and sub title.
 *   AUTHOR_LABEL, AUTHOR  - the author's label and name.
 *   DATE_LABEL, DATE      - the date's label and the date.
 *   TITLE_WEIGHT          - the width of the title relative to the other header parts.
 *   DATE_WEIGHT           - the width of the author and date relative to the other header parts.
 *
 *   XSL FO only (ExportTable):
 *   PAGE_LABEL            - the label of the page number.
 *   PAGE_NUMBER_WEIGHT    - the width of the page number relative to the other header parts.
 *   PAGE_WIDTH, PAGE_HEIGHT                       - the page size in UNITS.
 *   PRINTABLE_AREA_X, PRINTABLE_AREA_Y            - the printable area's origin in UNITS.
 *   PRINTABLE_AREA_WIDTH, PRINTABLE_AREA_HEIGHT   - the printable area's size in UNITS.
 *   UNITS                 - the length units, e.g. cm.
 *   HEADER_HEIGHT_WEIGHT  - the page header's part of the printable height.
 *   LOGO_HEIGHT           - the height of the logo in points.
 *   HEADER_FONT_FAMILY, HEADER_FONT_SIZE  - the page header's font.
 *   BODY_FONT_FAMILY, BODY_FONT_SIZE      - the table's font.
 *   FONT_SIZE_UNITS       - the units of the font sizes, e.g. pt.
 *   HORIZONTAL_CELL_PADDING, VERTICAL_CELL_PADDING - the cell padding in points.
 *
 *   HTML only (TableToHTML):
 *   DOCUMENT_WIDTH, RESOURCES_BASE_URL, STYLE_SHEET_URL, BODY_CONTENT_ONLY
 * </PRE>
 */
public interface CommonParameters
{
}
