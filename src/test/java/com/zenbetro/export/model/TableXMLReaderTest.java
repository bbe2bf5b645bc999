/*
 * Checks that a JTable is turned into an XML document and passed through a stylesheet the caller
 * supplies, and how column widths become relative fractions. An identity stylesheet copies the
 * generated XML unchanged, so each test can compare the exact markup the table reader produces.
 * The reader's own parse method is also tested for the inputs it rejects.
 */
package com.zenbetro.export.model;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zenbetro.export.TableToHTML;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TableXMLReaderTest {

    /**
     * Identity transform that copies the whole input tree and omits the XML declaration, so the
     * output string starts directly with the table element.
     */
    private static final String COPY_XSL =
        "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:output method='xml' omit-xml-declaration='yes'/>"
        + "<xsl:template match='/'><xsl:copy-of select='.'/></xsl:template>"
        + "</xsl:stylesheet>";

    private static JTable table() {
        // One data row whose second cell is null, which the expected output renders as an empty
        // cell element.
        return new JTable(new DefaultTableModel(
                new Object[][] {{"a", null}}, new Object[] {"A", "B"}));
    }

    private static String transform(JTable table) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TableToHTML.table2Html(table, new ByteArrayInputStream(COPY_XSL.getBytes("UTF-8")), out, null);
        return out.toString("UTF-8");
    }

    @Test
    public void sendsTheTableToTheCallersStylesheet() throws Exception {
        JTable table = table();
        table.getColumnModel().getColumn(0).setPreferredWidth(50);
        table.getColumnModel().getColumn(1).setPreferredWidth(150);
        String xml = transform(table);
        // Preferred widths 50 and 150 sum to 200, giving 50/200 = 0.25 and 150/200 = 0.75.
        assertTrue(xml, xml.equals("<table>"
                + "<column-relative-width>0.25</column-relative-width>"
                + "<column-relative-width>0.75</column-relative-width>"
                + "<header><row><cell>A</cell><cell>B</cell></row></header>"
                + "<body><row><cell>a</cell><cell/></row></body>"
                + "</table>"));
    }

    @Test
    public void allZeroPreferredWidthsFallBackToTheWidths() throws Exception {
        JTable table = table();
        TableColumnModel columns = table.getColumnModel();
        for (int i = 0; i < 2; i++) {
            // Swing clamps a preferred width to at least the minimum width, so the minimum must
            // drop to zero first or the preferred widths would not reach zero.
            columns.getColumn(i).setMinWidth(0);
            columns.getColumn(i).setPreferredWidth(0);
        }
        columns.getColumn(0).setWidth(30);
        columns.getColumn(1).setWidth(90);
        String xml = transform(table);
        // Widths 30 and 90 sum to 120, giving the same 0.25 and 0.75 split.
        assertTrue(xml, xml.startsWith("<table>"
                + "<column-relative-width>0.25</column-relative-width>"
                + "<column-relative-width>0.75</column-relative-width>"));
    }

    @Test
    public void refusesOtherSourcesAndAMissingContentHandler() {
        // A plain InputSource is not a table source and is rejected with a SAXException, while a
        // table source with no content handler set fails with IllegalStateException.
        assertThrows(SAXException.class, () -> new TableXMLReader().parse(new InputSource()));
        assertThrows(IllegalStateException.class,
                () -> new TableXMLReader().parse(new TableInputSource(table())));
    }
}
