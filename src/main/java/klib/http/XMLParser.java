/*
 * SAX handler base whose code and message fields start as empty strings, so reading them before
 * they are set gives empty text rather than null.
 */
package klib.http;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the {@code <result} document that HttpTools receives. HttpTools sets the error
 * code and message; callers subclass it to read the document.
 */
public class XMLParser extends DefaultHandler {
    public String m_strCode = "";
    public String m_strMessage = "";
}
