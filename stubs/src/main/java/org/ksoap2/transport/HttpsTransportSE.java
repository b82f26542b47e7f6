// Stand-in for ksoap2-android, written for this project (the registry does not serve it):
// HttpTransportSE for https://host:port + file (TLS as set up by HttpsURLConnection's defaults).
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {
    public HttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + ":" + port + file, timeout);
    }
}
