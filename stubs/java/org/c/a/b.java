// Stands in for the SOAP client library's XmlPullParserException: a reply that is not readable XML.
package org.c.a;

public class b extends Exception {

    public b(String message, Throwable cause) {
        super(message, cause);
    }
}
