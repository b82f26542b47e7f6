// Stand-in for ksoap2-android, written for this project (the registry does not serve it):
// a text-only element of a SOAP answer; toString() gives its text.
package org.ksoap2.serialization;

public final class SoapPrimitive {
    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
