/*
 * Checks TableToHTML.table2Html on the three-column table from ExportTableTest. It covers a full
 * page with header, style sheet and logo, a body-only fragment, how empty cells are written and
 * what the export leaves in the model, and the refusal of a missing table or stream.
 */
package com.zenbetro.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zenbetro.ui.EmptyValue;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

import org.junit.Test;

public class TableToHTMLTest
{
    static String html(JTable table, Map parameters) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TableToHTML.table2Html(table, null, out, parameters);
        return out.toString("UTF-8");
    }

    @Test
    public void writesAPageWithHeaderTableAndResources() throws Exception
    {
        Map parameters = new HashMap();
        parameters.put(TableToHTML.RESOURCES_BASE_URL, "table_files");
        parameters.put(TableToHTML.STYLE_SHEET_URL, "style.css");
        parameters.put(TableToHTML.DOCUMENT_WIDTH, "800");
        parameters.put("LOGO_URL", "logo.gif");
        parameters.put("COMPANY_NAME", "Acme & Sons");
        parameters.put("TITLE", "Report");
        parameters.put("SUB_TITLE", "Quarterly");
        parameters.put("AUTHOR_LABEL", "Author: ");
        parameters.put("AUTHOR", "Jane");
        parameters.put("DATE_LABEL", "Date: ");
        parameters.put("DATE", "2026-12-16");
        parameters.put("TITLE_WEIGHT", "0.6");
        parameters.put("DATE_WEIGHT", "0.4");
        String html = html(ExportTableTest.table(new Object[][]{{"<anc>", "jfke", "dfe"}}), parameters);
        // RESOURCES_BASE_URL is put in front of both the style sheet path and the logo path, and
        // the weights 0.6 and 0.4 become widths of 60% and 40%. Text is escaped for &, < and >,
        // while quotes are kept as they are.
        String[] parts = {"<html", "href=\"table_files/style.css\"", "src=\"table_files/logo.gif\"",
                "Acme &amp; Sons", "Report", "Quarterly", "Author: Jane", "Date: 2026-12-16",
                "width=\"60%\"", "width=\"40%\"", "width=\"800\"",
                "<th>&lt;Col &amp;1&gt;</th>", "<th>\"Col 2\"</th>", "<th>'Col 3'</th>",
                "<td>&lt;anc&gt;</td>", "<td>jfke</td>"};
        for(int i = 0; i < parts.length; i++)
            assertTrue(parts[i], html.indexOf(parts[i]) > -1);
    }

    @Test
    public void writesOnlyTheBodyContent() throws Exception
    {
        Map parameters = new HashMap();
        parameters.put(TableToHTML.BODY_CONTENT_ONLY, "true");
        parameters.put(TableToHTML.STYLE_SHEET_URL, "style.css");
        String html = html(ExportTableTest.table(new Object[][]{{"anc", "jfke", "dfe"}}), parameters);
        assertTrue(html.indexOf("<td>jfke</td>") > -1);
        // With BODY_CONTENT_ONLY set to true, the html and body wrapper and the style sheet link
        // are left out, even though a style sheet is given.
        assertEquals(-1, html.indexOf("<html"));
        assertEquals(-1, html.indexOf("<body"));
        assertEquals(-1, html.indexOf("style.css"));
    }

    @Test
    public void emptyValuesBecomeNullAndEmptyStringsStay() throws Exception
    {
        JTable table = ExportTableTest.table(new Object[][]{{"", new EmptyValue(), "x"}});
        // The empty string and the EmptyValue cell are both written as empty td elements.
        assertTrue(html(table, null).indexOf("<td></td><td></td><td>x</td>") > -1);
        assertEquals("", table.getValueAt(0, 0));
        // ExportTable turns empty strings into spaces; this export instead sets EmptyValue cells
        // in the model to null and leaves empty strings alone.
        assertEquals(null, table.getValueAt(0, 1));
    }

    @Test
    public void refusesAMissingTableOrStream()
    {
        assertThrows(IllegalArgumentException.class,
                () -> TableToHTML.table2Html(null, null, new ByteArrayOutputStream(), null));
        assertThrows(IllegalArgumentException.class,
                () -> TableToHTML.table2Html(ExportTableTest.table(new Object[0][]), null, null, null));
    }
}
