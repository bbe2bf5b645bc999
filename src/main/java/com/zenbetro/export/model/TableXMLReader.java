package com.zenbetro.export.model;

import com.zenbetro.export.tools.AbstractObjectReader;

import java.io.IOException;

import javax.swing.JTable;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XMLReader that generates SAX events from a <code>javax.swing.JTable</code>.
 */
public class TableXMLReader extends AbstractObjectReader {

    /**
     * This method parse only table input.{@link TableInputSource}.
     * 
     * @see org.xml.sax.XMLReader#parse(org.xml.sax.InputSource)
     */
    public void parse(InputSource input) throws IOException, SAXException {
        // Only a TableInputSource carries a JTable, so any other InputSource is rejected with a
        // SAXException instead of being read.
        if (input instanceof TableInputSource) {
            JTable table = ((TableInputSource) input).getTable();
            parseTable(table);
        } else {
            throw new SAXException("Unsupported input source exception. It must be " + TableInputSource.class.getName());
        }
    }

    /**
     * Wraps the table events in startDocument/endDocument on the inherited handler, so a handler
     * must be set before this call or an IllegalStateException is thrown before any event is sent.
     */
    public void parseTable(JTable table) throws SAXException {
        if (table == null)
            throw new NullPointerException("Table missing.");
        
        if (handler == null)
            throw new IllegalStateException("ContentHandler not set.");

        handler.startDocument();
        generateTable(table);
        handler.endDocument();
    }

    /**
     * Emits a single table element whose children always come in this order: one
     * column-relative-width element per column, then the header, then the body.
     */
    protected void generateTable(JTable table) throws SAXException {
        if (table == null)
            throw new NullPointerException("Table missing.");
        
        if (handler == null)
            throw new IllegalStateException("ContentHandler not set.");
        
        handler.startElement("table");
        generateTableColumnWidthInfo(table);
        generateTableHeader(table);
        generateTableBody(table);
        handler.endElement("table");
    }

    /**
     * compute relative width of each column 
     * 
     * @param table
     * @throws SAXException
     */
    protected void generateTableColumnWidthInfo(JTable table) throws SAXException {
        if (table == null)
            throw new NullPointerException("Table missing.");
        
        if (handler == null)
            throw new IllegalStateException("ContentHandler not set.");
        
        // Column widths come from the table header's column model, so they follow the columns as
        // currently laid out on screen.
        int sumOfWidth = 0;
        // get total widht of all columns
        for(int i=0;i<table.getColumnCount();i++) {
            sumOfWidth += table.getTableHeader().getColumnModel().getColumn(i).getPreferredWidth();
        }
        // Preferred widths 100 and 300 give a sum of 400, so the emitted values are 0.25 and 0.75
        // and together add up to 1.
        for(int i=0;i<table.getColumnCount();i++) {
            double relWidth = 0;
            if (sumOfWidth != 0) 
                // get specific column width preffered from sumOfWidth and convert it to double
                relWidth = ((double) table.getTableHeader().getColumnModel().getColumn(i). getPreferredWidth()) / sumOfWidth;
            else 
                relWidth = ((double) table.getTableHeader().getColumnModel().getColumn(i).getWidth()) / table.getTableHeader().getColumnModel().getTotalColumnWidth();
            // Each value is written as a flat sibling element with no wrapper, so a consumer must
            // rely on their order to match them to header cells.
            handler.element("column-relative-width", String.valueOf(relWidth));
        }
    }     
    
    protected void generateTableHeader(JTable table) throws SAXException {
        if (table == null)
            throw new NullPointerException("Table missing.");
        
        if (handler == null)
            throw new IllegalStateException("ContentHandler not set.");
        
        handler.startElement("header");
        handler.startElement("row");
        for (int i=0;i<table.getColumnCount();i++) {
            String colName = table.getColumnName(i);
            // A null column name becomes an empty cell, so the header row keeps one cell per
            // column.
            colName = colName == null ? "" : colName;
            handler.element("cell", colName);
        }
        handler.endElement("row");
        handler.endElement("header");
    }

    protected void generateTableBody(JTable table) throws SAXException {
        if (table == null)
            throw new NullPointerException("Table missing.");
        
        if (handler == null)
            throw new IllegalStateException("ContentHandler not set.");
        
        handler.startElement("body");
        // JTable.getValueAt takes view indices, so rows and columns come out in their current
        // sorted and reordered display order.
        for (int rowIdx=0;rowIdx<table.getRowCount();rowIdx++) {
            handler.startElement("row");
            for (int colIdx=0;colIdx<table.getColumnCount();colIdx++) {
                // The cell text is the value's toString result, not the text drawn by the cell
                // renderer.
                Object value = table.getValueAt(rowIdx, colIdx);
                // empty cells still produce an element so columns stay aligned
                handler.element("cell", value != null ? value.toString() : "");
            }
            handler.endElement("row");
        }
        handler.endElement("body");
    }    
}
