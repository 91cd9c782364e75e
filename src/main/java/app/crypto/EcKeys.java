/*
 * Validates elliptic-curve public keys by testing their affine point against the curve equation of
 * prime-field parameters supplied by the caller; isValidPublicKey extracts the point W and
 * delegates to isOnCurve.
 */
package app.crypto;

import java.math.BigInteger;
import java.security.spec.ECParameterSpec;

public abstract class EcKeys {
    // Checks y^2 == x^3 + a*x + b (mod p) for the curve of the given parameters.
    public static boolean isOnCurve(BigInteger xAffine, BigInteger yAffine,
                                    ECParameterSpec params) {
        java.security.spec.EllipticCurve c = params.getCurve();
        BigInteger a = c.getA();
        BigInteger b = c.getB();
        // The cast requires a prime field, so a curve over a binary field throws
        // ClassCastException here.
        BigInteger p = ((java.security.spec.ECFieldFp) c.getField()).getP();

        // Example with p=7, a=0, b=3 and point (1,2): the left side is 4 and the right side is
        // 1+0+3=4, so the point is accepted.
        BigInteger lhs = yAffine.pow(2).mod(p);
        BigInteger rhs = xAffine.pow(3).add(a.multiply(xAffine)).add(b).mod(p);
        return lhs.equals(rhs);
    }
    public static boolean isValidPublicKey(
            java.security.interfaces.ECPublicKey key,
            ECParameterSpec params) {
        java.security.spec.ECPoint w = key.getW();
        return isOnCurve(
                w.getAffineX(),
                w.getAffineY(),
                params
        );
    }
}
