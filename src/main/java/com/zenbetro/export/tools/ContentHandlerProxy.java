package com.zenbetro.export.tools;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Wraps a ContentHandler with short calls for elements with no namespace and no attributes.
 */
public class ContentHandlerProxy {

    private static final AttributesImpl NO_ATTRIBUTES = new AttributesImpl();

    private ContentHandler target;

    public ContentHandlerProxy(ContentHandler target) {
        this.target = target;
    }

    public void startDocument() throws SAXException {
        target.startDocument();
    }

    public void endDocument() throws SAXException {
        target.endDocument();
    }

    public void startElement(String name) throws SAXException {
        target.startElement("", name, name, NO_ATTRIBUTES);
    }

    public void endElement(String name) throws SAXException {
        target.endElement("", name, name);
    }

    /**
     * Sends the element with the text as its content.
     */
    public void element(String name, String text) throws SAXException {
        startElement(name);
        target.characters(text.toCharArray(), 0, text.length());
        endElement(name);
    }
}
