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
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.fop.apps.Driver;
import org.apache.fop.messaging.MessageHandler;

/**
 * Performs a table export to PDF document.  
 *
 * <BR/>A table is published through an XSL FO stylesheet, transforming the XML
 * representation of the table to the corresponding XSL FO document.
 *
 * <BR/>The XSL FO document is rendered to a specific output format by
 * <A HREF="http://xml.apache.org/fop">Apache FOP</A>, an open source XSL FO print formatter.
 *
 * <BR><BR><B>ExportTable Inputs</B>
 *
 * <BR>&nbsp;&nbsp;1. <B>javax.swing.JTable (required)</B><br>
 *
 * <BR>&nbsp;&nbsp;2. <B>java.io.OutputStream (required)</B><br>
 * <i>OutputStream for rendering of the FO document in a particular output format.</i>
 *
 * <BR>&nbsp;&nbsp;3. <B>java.io.InputStream (optional)</B><br>
 * <i>XSL FO stylesheet used for publishing. Defaults to <i>xslt/table2fo.xsl</i>.</i>
 *
 * <BR>&nbsp;&nbsp;4. <B>Map (optional).</B><br>
 * <i>User settable parameters passed to the stylesheet.</i>
 *
 * <BR>&nbsp;&nbsp;5. <B>int (optional)</B><br>
 * <i>Rendering type as defined in the FOP.</i>
 *
 * <PRE>
 *    PDF  -  Portable Document Format.
 *    PS   -  Postscript.
 *    XML  -  Output XML content of layout.
 *    PCL  -  PCL5 Format
 *    SVG  -  Scalable Vector Graphics
 * </PRE>
 *
 * <br><br><B>NOTE:</B>
 * <PRE>
 *       For available FO Stylesheet parameters
 *       see com/zenbetro/export/CommonParameters.java
 * </PRE>
 *
 */
public class ExportTable implements CommonParameters
{

    /**
     * Each TYPE_ value is a FOP Driver renderer id and is passed unchanged to Driver.setRenderer,
     * so any other Driver.RENDER_ constant also works as the type argument.
     */
    public static final int TYPE_PDF        = Driver.RENDER_PDF;

    public static final int TYPE_PS         = Driver.RENDER_PS;

    public static final int TYPE_XML        = Driver.RENDER_XML;

    /**
     * Scalable Vector Grapics.
     */
    public static final int TYPE_SVG         = Driver.RENDER_SVG;

    public static final int TYPE_PCL        = Driver.RENDER_PCL;

    /**
     * Stylesheet parameter names. Callers put them as keys in the parameters map, and the value
     * (for example "2") reaches the stylesheet as is.
     */
    public static final String HORIZONTAL_CELL_PADDING = "HORIZONTAL_CELL_PADDING";

    public static final String VERTICAL_CELL_PADDING = "VERTICAL_CELL_PADDING";

    /**
     * The file extensions offered for export.
     */
    private static final String [] supportedFileTypes =
    {
            "pdf", "ps"
    };

    /**
     * Returns the supported file extensions.
     */
    public static String [] getSupportedFileTypes()
    {
        // The array itself is returned, so a change a caller makes to it is seen by every later
        // call.
        return supportedFileTypes;
    }

    /**
     * Returns the integer identifier of the rendering type according to
     * the given file extension. Defaults to PDF.
     * @param ext the file extension.
     */
    public static int getTypeForFileExtension(String ext)
    {
        // Null or blank input gives PDF. Otherwise the trimmed, lower-cased text is matched by
        // suffix, in this order. So " PS " and "eps" give PS, and "pdf" or any unknown suffix
        // falls through to PDF.
        if(ext != null && ext.trim().length() > 0)
            if(ext.trim().toLowerCase().endsWith("ps"))
                return TYPE_PS;
            else if(ext.trim().toLowerCase().endsWith("svg"))
                return TYPE_SVG;
            else if(ext.trim().toLowerCase().endsWith("pcl"))
                return TYPE_PCL;
        return TYPE_PDF;
    }
    
    /**
     * Exports a table to PDF on the given OutputStream.
     * Uses the default xslt stylesheet and
     * no parameters.
     *
     * @param table the table to publish.
     * @param out the output stream.
     * @exception TransformerException if an error occurs during the
     * publishing process.
     */
    public static void exportTable(JTable table, OutputStream out)
    throws TransformerException
    {
        // Uses the default stylesheet, no parameters and the PDF renderer.
        exportTable(table, null, out, null, Driver.RENDER_PDF);
    }
    
    /**
     * Exports a table to PDF on the given OutputStream. Uses the supplied 
     * xslt stylesheet and no parameters.
     *
     * @param table the table to publish.
     * @param out the output stream.
     * @exception TransformerException if an error occurs during the
     * publishing process.
     */
    public static void exportTable(JTable table, InputStream xslt, OutputStream out)
    throws TransformerException
    {
        exportTable(table, xslt, out, null, Driver.RENDER_PDF);
    }
    
    /**
     * Exports a table to PDF on the given OutputStream.
     *
     * @param table the table to publish.
     * @param out the output stream.
     * @param parameters a map holding the parameters in a key-value-string pairs
     * for putting in the stylesheet from JAVA.
     * @exception TransformerException if an error occurs during the
     * publishing process.
     */
    public static void exportTable(
            JTable table,
            InputStream xslt,
            OutputStream out,
            Map parameters)
    throws TransformerException
    {
        exportTable(table, xslt, out, parameters, Driver.RENDER_PDF);
    }
    
    /**
     * Publishes a table in the given rendering type on the given OutputStream.
     *
     * @param table the table to publish.
     * @param out the output stream.
     * @param parameters a map holding the parameters in a key-value-string pairs
     * for putting in the stylesheet from JAVA.
     * @param type the rendering type in accordance to the FOP.
     * @exception TransformerException if an error occurs during the
     * publishing process.
     */
    public static void exportTable(
            JTable table,
            InputStream xslt,
            OutputStream out,
            Map parameters,
            int type)
    throws TransformerException
    {
        // Checked before any stream is opened or the table changed. These are unchecked
        // exceptions, not TransformerException.
        if(table == null)
            throw new IllegalArgumentException("Table missing.");
        if(out == null)
            throw new IllegalArgumentException("Output stream missing.");

        // Resolved relative to this class's package, i.e. com/zenbetro/export/xslt/table2fo.xsl on the
        // classpath.
        if(xslt == null)
            xslt = ExportTable.class.getResourceAsStream("xslt/table2fo.xsl");

        Driver driver = new Driver();
        // Logging is disabled, and the same logger also goes to MessageHandler. That call is made
        // on the class, not on this driver.
        ConsoleLogger logger = new ConsoleLogger(ConsoleLogger.LEVEL_DISABLED);

        driver.setLogger(logger);
        MessageHandler.setScreenLogger(logger);

        // The content handler taken for the SAXResult below feeds this renderer, so the type and
        // stream are set before it.
        driver.setRenderer(type);
        driver.setOutputStream(out);

        TransformerFactory factory = TransformerFactory.newInstance();

        // The stylesheet is compiled here. A malformed stylesheet throws a TransformerException
        // subclass before the table is modified.
        Transformer transformer =
            factory.newTransformer(new StreamSource(xslt));
        
        // A null map means no parameters. Entries with a null key are skipped, keys are converted
        // with toString, and values go to the stylesheet as objects, e.g. the URL given for
        // LOGO_URL in main.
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

        // Empty strings are replaced by a single space in the table itself.
        for(int row = 0; row < table.getRowCount(); row++)
        {
            for(int col = 0; col < table.getColumnCount(); col++)
            {
                Object value = table.getValueAt(row, col);
                // EmptyValue cells and null cells are left alone. Only a value whose toString() is
                // "" becomes " ". The write goes through the table, so the caller's data still
                // holds the spaces after the export.
                if(!(value instanceof EmptyValue))
                {
                    if(value != null
                            && value.toString().length() == 0)
                    {
                        table.setValueAt(" ", row, col);
                    }
                }
            }
        }

        // The table is not serialized first. The transformer pulls its input as SAX events from
        // the reader over the table.
        Source src = new SAXSource(new TableXMLReader(), new TableInputSource(table));

        // The FO produced by the stylesheet streams straight into FOP, so no FO document is kept
        // in memory or written out.
        Result res = new SAXResult(driver.getContentHandler());

        // Rendering to out happens during this call. out is never flushed or closed here, so the
        // caller owns it.
        transformer.transform(src, res);
    }

    /**
     * Example usage.
     */
    public static void main(String[] args)
    throws Exception
    {
        // Rows shorter than the three columns are padded with null cells by DefaultTableModel.
        // Those nulls are left null by the empty-string step.
        Object [][] data = new Object [][]
        {            
            {"Title"},
            {"<anc>", "\"jfke\"", "'dfe'"},
            {"&anc;", "jfke", "dfe"},
            {"anc", "jfke", "dfe"}
        };
        DefaultTableModel model = new DefaultTableModel(
                data 
                , new Object[]{"<Col &1>", "\"Col 2\"", "'Col 3'"});
        JTable table = new JTable(model);
        InputStream xslt = null;
        OutputStream out = new FileOutputStream("D:/temp/fo/table1.pdf");

        Map parameters = new HashMap();
        // Sizes are in UNITS, here cm. The page is 21 x 29.7. The printable area ends at 2.5 + 16
        // = 18.5 across and 1 + 26.7 = 27.7 down, inside the page.
        parameters.put("PAGE_WIDTH", "21");
        parameters.put("PAGE_HEIGHT", "29.7");
        parameters.put("PRINTABLE_AREA_X", "2.5");
        parameters.put("PRINTABLE_AREA_Y", "1");
        parameters.put("PRINTABLE_AREA_WIDTH", "16");
        parameters.put("PRINTABLE_AREA_HEIGHT", "26.7");
        parameters.put("UNITS", "cm");

        parameters.put("COMPANY_NAME", "Example Company Ltd.");
        // The value is a URL object, not a String. It is resolved relative to com/zenbetro/export and
        // handed to the stylesheet unchanged.
        parameters.put("LOGO_URL", ExportTable.class.getResource("images/earth.gif"));
        parameters.put("PAGE_LABEL", "Page: ");
        parameters.put("TITLE", "A test table");
        parameters.put("SUB_TITLE", "A sub title");
        parameters.put("AUTHOR_LABEL", "Author: ");
        parameters.put("AUTHOR", "Jane Doe");
        parameters.put("DATE_LABEL", "Date: ");
        parameters.put("DATE", new Date().toString());

        parameters.put("PAGE_NUMBER_WEIGHT", "0.2");
        parameters.put("TITLE_WEIGHT", "0.8");
        parameters.put("DATE_WEIGHT", "0.4");

        parameters.put("HEADER_HEIGHT_WEIGHT", "0.12");

        parameters.put("LOGO_HEIGHT", "36");
        parameters.put("HEADER_FONT_SIZE", "8");
        parameters.put("HEADER_FONT_FAMILY", "sans-serif");
        parameters.put("FONT_SIZE_UNITS", "pt");
        parameters.put("BODY_FONT_SIZE", "8");
        parameters.put("BODY_FONT_FAMILY", "sans-serif");
        parameters.put(HORIZONTAL_CELL_PADDING, "2");
        parameters.put(VERTICAL_CELL_PADDING, "2");
        try
        {
            exportTable(table, xslt, out, parameters, TYPE_PDF);
        }
        finally
        {
            out.close();
        }
    }
}
