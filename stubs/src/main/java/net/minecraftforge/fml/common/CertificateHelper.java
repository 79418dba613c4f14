// Stand-in for Forge's CertificateHelper (the host is not rebuilt): the SHA-1 of the encoded certificate in hex.
package net.minecraftforge.fml.common;

import java.security.MessageDigest;
import java.security.cert.Certificate;

public class CertificateHelper {
    public static String getFingerprint(Certificate cert) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())) s.append(String.format("%02x", b));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
