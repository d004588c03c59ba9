/*
 * Replaces android.util.Xml.parse(String, ContentHandler) under Robolectric with a JDK SAX parse
 * that feeds the string to the given handler through a namespace-aware XMLReader; IO and
 * parser-configuration failures are rethrown wrapped in SAXException, the one exception type the
 * method declares.
 */
package testutil;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Plays Android's native (Expat) SAX parser, which Robolectric lacks, with the JDK's: a
 * namespace-aware parse of the string into the handler, as android.util.Xml.parse does.
 * Registered for every test in robolectric.properties, so all tests share one sandbox.
 */
@Implements(Xml.class)
public class ShadowXml {
    @Implementation
    public static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // With namespace awareness on, the handler's element callbacks receive the namespace
            // URI and the local name.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (IOException | ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }
}
