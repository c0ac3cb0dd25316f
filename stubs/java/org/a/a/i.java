// Stands in for the SOAP client library's SoapSerializationEnvelope: writes the SOAP 1.1 request
// for the body `b` and reads the text of the method's ...Result element from the reply.
package org.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class i {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The request body. */
    public g b;

    /** .NET style: the properties are written in the method's namespace. */
    public boolean p;

    private Object response;

    /** Only SOAP 1.1 (110) is written, the version the app asks for. */
    public i(int version) {
    }

    /** The text of the method's ...Result element, or null when the reply has none. */
    public Object a() {
        return response;
    }

    /** The request as UTF-8 bytes. */
    public byte[] c() {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        s.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:v=\"").append(ENV)
                .append("\"><v:Header /><v:Body><").append(b.name).append(" xmlns=\"")
                .append(escape(b.namespace)).append("\">");
        String ns = p ? "" : " xmlns=\"\"";
        for (int k = 0; k < b.names.size(); k++) {
            String n = b.names.get(k);
            String v = b.values.get(k);
            if (v == null) {
                s.append('<').append(n).append(ns).append(" i:nil=\"true\" />");
            } else {
                s.append('<').append(n).append(ns).append('>').append(escape(v))
                        .append("</").append(n).append('>');
            }
        }
        s.append("</").append(b.name).append("></v:Body></v:Envelope>");
        return s.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Reads a reply; a SOAP fault becomes an IOException carrying its faultstring. */
    public void a(InputStream in) throws IOException, org.c.a.b {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new org.c.a.b(e.getMessage(), e);
        }
        response = null;
        NodeList all = doc.getElementsByTagName("*");
        for (int k = 0; k < all.getLength(); k++) {
            Element e = (Element) all.item(k);
            if ("Fault".equals(e.getLocalName()) && ENV.equals(e.getNamespaceURI())) {
                NodeList fs = e.getElementsByTagName("faultstring");
                throw new IOException(fs.getLength() > 0 ? fs.item(0).getTextContent()
                        : e.getTextContent());
            }
            if ((b.name + "Result").equals(e.getLocalName()) && response == null
                    && !"true".equals(e.getAttributeNS(XSI, "nil"))) {
                response = e.getTextContent();
            }
        }
    }

    static String escape(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
