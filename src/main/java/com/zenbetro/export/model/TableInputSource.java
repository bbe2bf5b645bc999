package com.zenbetro.export.model;

import javax.swing.JTable;

import org.xml.sax.InputSource;

/**
 * InputSource that carries a <code>javax.swing.JTable</code> to the {@link TableXMLReader}.
 */
public class TableInputSource extends InputSource {

    private JTable table;

    public TableInputSource(JTable table) {
        this.table = table;
    }

    public JTable getTable() {
        return table;
    }
}
