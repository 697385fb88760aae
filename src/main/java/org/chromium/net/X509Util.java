/*
 * Turns DER-encoded bytes into an X509Certificate, sharing one X.509 CertificateFactory that the
 * first call creates under the class lock and later calls reuse.
 */
package org.chromium.net;

import java.io.ByteArrayInputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * X.509 certificates for the engine.
 */
public class X509Util {
    private static CertificateFactory sCertificateFactory;

    private X509Util() {
    }

    public static X509Certificate createCertificateFromBytes(byte[] derBytes)
            throws CertificateException, KeyStoreException, NoSuchAlgorithmException {
        synchronized (X509Util.class) {
            if (sCertificateFactory == null) {
                sCertificateFactory = CertificateFactory.getInstance("X.509");
            }
        }
        // Bytes that do not parse surface as a CertificateException from generateCertificate; the
        // cast holds because the factory is for X.509.
        return (X509Certificate) sCertificateFactory.generateCertificate(new ByteArrayInputStream(derBytes));
    }
}
