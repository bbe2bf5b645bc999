/*
 * Runs ExportTable end to end on a small three-column JTable whose header names hold XML special
 * characters. The helpers build that table and export it into memory. The tests look for markers
 * in PDF, XML area tree, PostScript, PCL and SVG output, check how file extensions map to types,
 * the changes an export makes to the table's cells, and the refusal of a missing table or stream.
 */
package com.zenbetro.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zenbetro.ui.EmptyValue;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class ExportTableTest
{
    /**
     * The header names carry <, &, double quotes and single quotes, so every output format gets
     * characters that need escaping.
     */
    static JTable table(Object[][] rows)
    {
        return new JTable(new DefaultTableModel(
                rows, new Object[]{"<Col &1>", "\"Col 2\"", "'Col 3'"}));
    }

    static String export(JTable table, Map parameters, int type) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ExportTable.exportTable(table, null, out, parameters, type);
        // ISO-8859-1 maps every byte to one char, so binary PDF or PCL output survives the decode
        // and markers can be found with indexOf.
        return out.toString("ISO-8859-1");
    }

    @Test
    public void exportsPdfWithoutParameters() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The two-argument overload passes no parameters and writes PDF; with no font given,
        // Helvetica is expected.
        ExportTable.exportTable(table(new Object[][]{{"a", "b", "c"}}), out);
        String pdf = out.toString("ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.trim().endsWith("%%EOF"));
        assertTrue(pdf.indexOf("/Helvetica") > -1);
    }

    @Test
    public void pdfTakesItsFontsFromTheParameters() throws Exception
    {
        Map parameters = new HashMap();
        parameters.put("HEADER_FONT_FAMILY", "monospace");
        parameters.put("BODY_FONT_FAMILY", "serif");
        String pdf = export(table(new Object[][]{{"a", "b", "c"}}), parameters, ExportTable.TYPE_PDF);
        // The generic families map to standard PDF fonts, monospace to Courier and serif to
        // Times-Roman; with both set, no Helvetica is left.
        assertTrue(pdf.indexOf("/Courier") > -1);
        assertTrue(pdf.indexOf("/Times-Roman") > -1);
        assertTrue(pdf.indexOf("/Helvetica") == -1);
    }

    @Test
    public void areaTreeHoldsPageHeaderAndCells() throws Exception
    {
        Map parameters = new HashMap();
        parameters.put("COMPANY_NAME", "Acme");
        parameters.put("LOGO_URL", ExportTable.class.getResource("images/earth.gif"));
        parameters.put("TITLE", "Report");
        parameters.put("SUB_TITLE", "Quarterly");
        parameters.put("AUTHOR_LABEL", "Author:");
        parameters.put("AUTHOR", "Jane");
        parameters.put("DATE_LABEL", "Date:");
        parameters.put("DATE", "2026-12-16");
        parameters.put("PAGE_LABEL", "Page:");
        String xml = export(table(new Object[][]{{"<anc>", "jfke", "dfe"}}),
                parameters, ExportTable.TYPE_XML);
        // Each text is bracketed by > and <, so it must stand as a whole text run. The header
        // "<Col &1>" is expected as two pieces split at its space, and a label joins its value, as
        // in Author:Jane.
        String[] words = {">Acme<", ">Report<", ">Quarterly<", ">Author:Jane<", ">Date:2026-12-16<",
                ">Page:<", "><Col<", ">&1><", ">\"Col<", ">'Col<", "><anc><", ">jfke<", ">dfe<",
                "<ImageArea"};
        for(int i = 0; i < words.length; i++)
            assertTrue(words[i], xml.indexOf(words[i]) > -1);
    }

    @Test
    public void rendersTheTypeOfEachFileExtension() throws Exception
    {
        JTable table = table(new Object[][]{{"anc", "jfke", "dfe"}});
        assertTrue(export(table, null, ExportTable.getTypeForFileExtension("ps")).startsWith("%!PS"));
        String pcl = export(table, null, ExportTable.getTypeForFileExtension("pcl"));
        assertTrue(pcl.startsWith("\u001b"));
        assertTrue(pcl.indexOf("jfke") > -1);
        String svg = export(table, null, ExportTable.getTypeForFileExtension("svg"));
        assertTrue(svg.indexOf("<svg") > -1);
        assertTrue(svg.indexOf("jfke") > -1);
    }

    @Test
    public void typeForFileExtensionMatchesTheTrimmedSuffix()
    {
        assertEquals(ExportTable.TYPE_PDF, ExportTable.getTypeForFileExtension(null));
        assertEquals(ExportTable.TYPE_PDF, ExportTable.getTypeForFileExtension("  "));
        // Null, blank and unknown extensions such as xml fall back to PDF; matching ignores case
        // and surrounding spaces, and eps counts as PostScript.
        assertEquals(ExportTable.TYPE_PDF, ExportTable.getTypeForFileExtension("xml"));
        assertEquals(ExportTable.TYPE_PS, ExportTable.getTypeForFileExtension(" PS "));
        assertEquals(ExportTable.TYPE_PS, ExportTable.getTypeForFileExtension("eps"));
        assertEquals(ExportTable.TYPE_SVG, ExportTable.getTypeForFileExtension("SVG"));
        assertEquals(ExportTable.TYPE_PCL, ExportTable.getTypeForFileExtension("pcl"));
        // Only pdf and ps are listed as supported, although svg and pcl are mapped too.
        assertArrayEquals(new String[]{"pdf", "ps"}, ExportTable.getSupportedFileTypes());
    }

    @Test
    public void emptyStringsBecomeSpacesAndEmptyValuesStay() throws Exception
    {
        JTable table = table(new Object[][]{{"", new EmptyValue(), null}});
        String xml = export(table, null, ExportTable.TYPE_XML);
        assertTrue(xml.startsWith("<?xml"));
        // The export writes back into the model: an empty string becomes a single space, while
        // EmptyValue and null cells are left as they are.
        assertEquals(" ", table.getValueAt(0, 0));
        assertTrue(table.getValueAt(0, 1) instanceof EmptyValue);
        assertEquals(null, table.getValueAt(0, 2));
    }

    @Test
    public void refusesAMissingTableOrStream()
    {
        assertThrows(IllegalArgumentException.class,
                () -> ExportTable.exportTable(null, new ByteArrayOutputStream()));
        assertThrows(IllegalArgumentException.class,
                () -> ExportTable.exportTable(table(new Object[0][]), null));
    }
}
