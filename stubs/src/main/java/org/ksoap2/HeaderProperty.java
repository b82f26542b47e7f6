// Stand-in for ksoap2-android, written for this project (the registry does not serve it):
// one extra HTTP request header (name and value) that HttpTransportSE.call sends.
package org.ksoap2;

public class HeaderProperty {
    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /** Header name; read by the transport. */
    public String getKey() {
        return key;
    }

    /** Header value; read by the transport. */
    public String getValue() {
        return value;
    }
}
