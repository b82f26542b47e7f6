/*
 * Accepts every host name for any SSL session by returning true without looking at either
 * argument.
 */
package app.ca.service;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String arg0, SSLSession arg1) {
        return true;
    }
}
