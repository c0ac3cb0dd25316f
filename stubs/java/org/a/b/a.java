// Stands in for the SOAP client library's HttpTransportSE: posts an envelope to the service URL
// over HttpURLConnection and reads the reply into it.
package org.a.b;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.a.a.i;

public class a {

    /** Debug flag; set by the app, nothing else reads it. */
    public boolean b;

    private final String url;

    public a(String url) {
        this.url = url;
    }

    public void a(String soapAction, i envelope) throws IOException, org.c.a.b {
        byte[] body = envelope.c();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
            int code = c.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = c.getInputStream();
                try {
                    envelope.a(in);
                } finally {
                    in.close();
                }
                return;
            }
            // An error reply that holds a SOAP fault throws with the fault's text.
            InputStream err = c.getErrorStream();
            if (err != null) {
                try {
                    envelope.a(err);
                } catch (org.c.a.b e) {
                    // not XML: fall through to the HTTP error
                } finally {
                    err.close();
                }
            }
            throw new IOException("HTTP " + code + " " + c.getResponseMessage());
        } finally {
            c.disconnect();
        }
    }
}
