/*
 * Builds a TLSv1.2 SSLContext from a bundled BKS keystore and installs its socket factory as the
 * process-wide default for HttpsURLConnection. One keystore, picked by CaSoapClient.useHttps,
 * supplies both the client keys and the trusted certificates. Any exception is logged and the
 * default factory is left as it was.
 */
package app.ca.service;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.jalrolix.bccs.vbhxh_ca.R;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SslConfigurator {
    static {
        // Constructs a verifier when the class loads; the instance is not stored or installed.
        new AllowAllHostnameVerifier();
    }

    public static void allowAllSsl(Context context) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            KeyStore keyStore = KeyStore.getInstance("BKS");

            InputStream keyStoreInputStream;
            String certPass;
            // When CaSoapClient.useHttps is true the debug keystore and password are used,
            // otherwise the release pair.
            if(CaSoapClient.useHttps) {
                keyStoreInputStream = context.getResources().openRawResource(R.raw.cert_demo_bccs);
                certPass = context.getString(R.string.pass_keystore_debug);
            } else {
                keyStoreInputStream = context.getResources().openRawResource(R.raw.remotelyissueviettel_cavn);
                certPass = context.getString(R.string.pass_keystore_release);
            }
            // The same password both unlocks the keystore and recovers its private keys.
            keyStore.load(keyStoreInputStream, certPass.toCharArray());
            keyManagerFactory.init(keyStore, certPass.toCharArray());
            keyStoreInputStream.close();
            // Trust managers are built from the same keystore, so server certificates are checked
            // against the entries bundled in it.
            trustManagerFactory.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), new SecureRandom());
            try {
                // Asks Play services to update the security provider; if it is missing or needs
                // repair, the error is logged and setup goes on.
                ProviderInstaller.installIfNeeded(context.getApplicationContext());
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                Log.e("mBCCS_CME", "GooglePlayServicesRepairableException: " + e);
            }

            // Only connections opened after this call pick up the new factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            Log.e("mBCCS_CME", "allowAllSSL failed: " + e);
        }
    }
}
