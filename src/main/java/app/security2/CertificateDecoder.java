/*
 * Parses bytes into an X.509 certificate with the standard CertificateFactory, using the static
 * provider when one is set and the platform default otherwise. decodeCertificateOrThrow returns
 * null for null or empty input and throws CertificateException for data that fails to parse or
 * yields another certificate type. decodeCertificate turns those exceptions into null.
 */
package app.security2;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public abstract class CertificateDecoder
{
    private static Provider provider;

    // Returns null when the bytes are empty or do not hold a valid X.509 certificate
    @Nullable
    public static X509Certificate decodeCertificate(@Nullable byte[] array) {
        try {
            return decodeCertificateOrThrow(array);
        }
        catch (CertificateException ex) {
            return null;
        }
    }

    public static X509Certificate decodeCertificateOrThrow(@Nullable byte[] array) throws CertificateException {
        // Empty input yields null rather than an exception, so both methods return null for it.
        if (array == null || array.length == 0) {
            return null;
        }
        final Provider provider = CertificateDecoder.provider;
        final CertificateFactory instance = (provider != null) ? CertificateFactory.getInstance("X.509", provider) : CertificateFactory.getInstance("X.509");
        final Certificate certificate = instance.generateCertificate(new ByteArrayInputStream(array));
        // generateCertificate can return a non-X.509 Certificate, so the type is checked before
        // the cast.
        if (!(certificate instanceof X509Certificate)) {
            throw new CertificateException("Not a X.509 certificate: " + certificate.getType());
        }
        return (X509Certificate)certificate;
    }
}
