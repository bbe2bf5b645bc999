/*
 * Renders a Swing table as HTML by running an XSLT stylesheet over SAX events produced from the
 * table, writing the result to the caller's stream. table2Html checks its inputs, compiles the
 * given or default stylesheet, sets cells holding EmptyValue to null in the table itself, copies
 * map entries into stylesheet parameters and then runs a single transform. The string constants
 * are parameter names a caller may use as map keys. main builds a small sample table and exports
 * it.
 */
package com.zenbetro.export;

import com.zenbetro.export.model.TableInputSource;
import com.zenbetro.export.model.TableXMLReader;
import com.zenbetro.ui.EmptyValue;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Serializes a table into the HTML document based format.
 *
 * <B>Inputs</B>
 * <PRE>
 *   1. javax.swing.JTable (required).
 *   2. java.io.OutputStream (required).
 *   3. java.io.InputStream (optional) - XSL Stylesheet,
 *       by default xslt/table2html.xsl
 *   4. Map (optional) - stylesheet parameters.
 * </PRE>
 *
 */
public class TableToHTML implements CommonParameters
{
    /**
     * The width of the document.
     */
    public static final String DOCUMENT_WIDTH = "DOCUMENT_WIDTH";

    /**
     * These are parameter names, not values: used as map keys, their values reach the stylesheet
     * parameter of the same name.
     */
    public static final String RESOURCES_BASE_URL =
        "RESOURCES_BASE_URL";
    
    public static final String STYLE_SHEET_URL =
        "STYLE_SHEET_URL";

    public static final String BODY_CONTENT_ONLY =
        "BODY_CONTENT_ONLY";
    
    /**
     * Transforms the given table into html.
     * @param table the table.
     * @param xslt stylesheet as input stream. By default uses the xslt/table2html.xsl
     * stylesheet.
     * @param html the output stream for the html.
     * @param parameters the parameters the stylesheet uses.
     * @exception TransformerException if an error occurs during the
     * publishing process.
     */
    public static void table2Html(JTable table, InputStream xslt, OutputStream html, Map parameters)
    throws TransformerException
    {
        // Both checks run before any stylesheet work, so a missing table or stream fails with
        // IllegalArgumentException rather than a TransformerException.
        if(table == null)
            throw new IllegalArgumentException("Table missing");
        if(html == null)
            throw new IllegalArgumentException("HTML output stream missing.");
        
        // The default stylesheet is resolved relative to com/zenbetro/export.
        if(xslt == null)
        {
            xslt = TableToHTML.class.getResourceAsStream("xslt/table2html.xsl");
        }
        
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        
        StreamSource transformationSource = new StreamSource(xslt);
        
        // The stylesheet is compiled before removeEmptyValues runs, so a malformed stylesheet
        // throws before the caller's table is changed.
        Transformer transformer = transformerFactory
            .newTransformer(transformationSource);
        
        // This must come before transform, which is when the table is read. It changes the
        // caller's table permanently.
        removeEmptyValues(table);
        
        Source source = new SAXSource(
                new TableXMLReader(),
                new TableInputSource(table));
        
        StreamResult result = new StreamResult(html);

        // A null map means no parameters. Entries with a null key are skipped, and any other key
        // is turned into text with toString. Each value is passed as the object it is, not
        // converted to a string. Two keys with the same toString text set one parameter, and the
        // one iterated last wins.
        if(parameters != null)
        {
            Iterator iter = parameters.entrySet().iterator();
            while(iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                if(key != null)
                {
                    transformer.setParameter(
                            key.toString(),
                            entry.getValue());
                }
            }
        }

        // The HTML is written to the caller's stream; main flushes and closes it afterwards.
        transformer.transform(source, result);
    }

    /**
     * Sets each cell whose value is an EmptyValue to null, walking the JTable's view rows and
     * columns. Other values, including empty strings, are left as they are. For example, a 2x2
     * table with one EmptyValue cell ends with that cell null and the other three unchanged.
     */
    protected static void removeEmptyValues(JTable table)
    {
        for(int row = 0; row < table.getRowCount(); row++)
        {
            for(int col = 0; col < table.getColumnCount(); col++)
            {
                Object value = table.getValueAt(row, col);
                if(value instanceof EmptyValue)
                {
                    table.setValueAt(null, row, col);
                }
            }
        }
    }
    
    public static void main(String [] args)
    throws Exception
    {
        // DefaultTableModel pads rows shorter than the three column names with null. The Title row
        // therefore gets two null cells and the total row gets one.
        Object [][] data = new Object [][]
        {
             {"Title"}
            ,{"anc", "jfke", "dfe"}
            ,{"total:", "2"}
            ,{"anc", "jfke", "dfe"}        
            ,{"anc", "jfke", "dfe"}
            ,{"anc", "jfke", "dfe"}
        };
        // The column names contain <, & and quote characters, which HTML output must carry as
        // escaped text.
        DefaultTableModel model = new DefaultTableModel(
                data 
                , new Object[]{"<Col &1>", "\"Col 2\"", "'Col 3'"});
        JTable table = new JTable(model);
        InputStream xslt = null;
        OutputStream html = new FileOutputStream("d:/temp/html/table.html");
        Map parameters = new HashMap();
        String resourcesURL =  "d:/temp/html/table_files";
        parameters.put(RESOURCES_BASE_URL, resourcesURL);
        parameters.put(STYLE_SHEET_URL, "style.css");
        parameters.put("COMPANY_NAME", "Example Company Ltd.");
        parameters.put("LOGO_URL", "logo.gif");
        parameters.put("TITLE", "Table to Html test");
        parameters.put("SUB_TITLE", "A sub title");
        parameters.put("AUTHOR_LABEL", "Author: ");
        parameters.put("AUTHOR", "Jane Doe");
        parameters.put("DATE_LABEL", "Date: ");
        parameters.put("DATE", new Date().toString());
        parameters.put("TITLE_WEIGHT", "0.8");
        parameters.put("DATE_WEIGHT", "0.4");
        parameters.put(DOCUMENT_WIDTH, "800");
         
        table2Html(table, xslt, html, parameters);
        html.flush();
        html.close();
        System.exit(0);
    }
}
