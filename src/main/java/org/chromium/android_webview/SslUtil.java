/*
 * Converts certificate data for the android.net.http SSL API. It maps a net certificate error code
 * to an SslError and builds an SslCertificate from DER bytes.
 */
package org.chromium.android_webview;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.chromium.net.X509Util;

public class SslUtil {

    // Maps a net certificate error code to the matching SslError type.
    public static SslError createSslError(int errorCode, SslCertificate cert, String url) {
        // Only codes from -216 to -200 are expected; with assertions disabled, any other code
        // falls through to the default case.
        assert errorCode >= -216 && errorCode <= -200;

        // For example, -202 gives SSL_UNTRUSTED, -201 gives SSL_DATE_INVALID and -200 gives
        // SSL_IDMISMATCH, while -203 or any other code gives SSL_INVALID.
        switch (errorCode) {
            case -202:
                return new SslError(SslError.SSL_UNTRUSTED, cert, url);

            case -201:
                return new SslError(SslError.SSL_DATE_INVALID, cert, url);

            case -200:
                return new SslError(SslError.SSL_IDMISMATCH, cert, url);

            default:
                return new SslError(SslError.SSL_INVALID, cert, url);
        }
    }

    public static SslCertificate toSslCertificate(byte[] derBytes) {
        // Null input returns null without any parsing.
        if (derBytes == null) {
            return null;
        }
        try {
            X509Certificate x509Certificate = X509Util.createCertificateFromBytes(derBytes);
            return new SslCertificate(x509Certificate);
        } catch (CertificateException e) {
            String string = "Could not read certificate: " + e;
        } catch (KeyStoreException e) {
            String string = "Could not read certificate: " + e;
        } catch (NoSuchAlgorithmException e) {
            String string = "Could not read certificate: " + e;
        }
        // Each of the three parse exceptions also reaches this line, so callers get null both for
        // missing bytes and for unreadable bytes.
        return null;
    }

    /**
     * The class has only static methods, and the constructor is package-private.
     */
    SslUtil() {}
}
