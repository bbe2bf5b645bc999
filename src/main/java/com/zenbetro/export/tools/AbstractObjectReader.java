/*
 * Does the bookkeeping of a SAX XMLReader so that a subclass only has to write parse(InputSource)
 * and emit events. Handlers, features and properties are stored here and handed back unchanged,
 * and nothing in this class acts on them. Setting a content handler also builds the
 * ContentHandlerProxy the subclass writes through. The string form of parse wraps the system id in
 * an InputSource and delegates.
 */
package com.zenbetro.export.tools;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * XMLReader for readers that turn an object into SAX events instead of parsing a document.
 * The subclass writes {@link #parse(InputSource)} and sends its events through {@link #handler}.
 */
public abstract class AbstractObjectReader implements XMLReader {

    /**
     * The ContentHandler that was set, wrapped for easy generation; null until one is set.
     */
    protected ContentHandlerProxy handler;

    private ContentHandler contentHandler;
    private DTDHandler dtdHandler;
    private EntityResolver entityResolver;
    private ErrorHandler errorHandler;
    private Map features = new HashMap();
    private Map properties = new HashMap();

    public void setContentHandler(ContentHandler handler) {
        this.contentHandler = handler;
        // Keeps the raw handler for the getter and the proxy for the subclass in step; passing
        // null clears both, so a later parse has no handler to write to.
        this.handler = handler == null ? null : new ContentHandlerProxy(handler);
    }

    public ContentHandler getContentHandler() {
        return contentHandler;
    }

    public boolean getFeature(String name) {
        // Any name is accepted, and a feature that was never set reads as false instead of raising
        // SAXNotRecognizedException.
        return Boolean.TRUE.equals(features.get(name));
    }

    public void setFeature(String name, boolean value) {
        features.put(name, Boolean.valueOf(value));
    }

    public Object getProperty(String name) {
        // A name that was never set gives null.
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public void setEntityResolver(EntityResolver resolver) {
        this.entityResolver = resolver;
    }

    public EntityResolver getEntityResolver() {
        return entityResolver;
    }

    public void setDTDHandler(DTDHandler handler) {
        this.dtdHandler = handler;
    }

    public DTDHandler getDTDHandler() {
        return dtdHandler;
    }

    public void setErrorHandler(ErrorHandler handler) {
        this.errorHandler = handler;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void parse(String systemId) throws IOException, SAXException {
        parse(new InputSource(systemId));
    }
}
