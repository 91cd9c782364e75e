/*
 * Checked exception whose only constructor always sets the same fixed message.
 */
package com.dorriren.preggie.data.error;

public class PreggieDeviceIntegrityFailed extends Exception {

    public PreggieDeviceIntegrityFailed() {
        super("is not verified by Play Integrity");
    }
}
