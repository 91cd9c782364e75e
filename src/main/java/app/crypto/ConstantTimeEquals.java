/*
 * Returns false at once on differing lengths; otherwise XORs every byte pair into one accumulator
 * and never exits early.
 */
package app.crypto;

public abstract class ConstantTimeEquals {
    public static boolean equals(byte[] a, byte[] b) {
        if (a.length != b.length) {
            return false;
        }
        int diff = 0;
        for (int i = 0; i < a.length; i++) {
            diff |= a[i] ^ b[i];
        }

        return diff == 0;
    }
}
