/*
 * Decides emulator status by a heuristic over Build strings: any one of thirteen matches marks the
 * device as an emulator.
 */
package contract;

import android.os.Build;

import io.reactivex.rxjava3.core.Observable;

/**
 * UserSession that recognises an emulator from the build properties of the device.
 */
public class DeviceUserSession implements UserSession {

    @Override
    public Observable<Boolean> detectEmulator() {
        // fromCallable defers the check until subscription, then emits one Boolean and completes,
        // on whatever scheduler the caller subscribes on.
        return Observable.fromCallable(DeviceUserSession::isEmulator);
    }

    private static boolean isEmulator() {
        // String.valueOf turns a null field into the text null instead of throwing, so a missing
        // value fails every match.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        // Matches are case-sensitive. Brand and device must both start with generic, while every
        // other test decides alone, so hardware ranchu by itself gives true.
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || product.contains("sdk")
                || product.contains("emulator")
                || product.contains("simulator")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu");
    }
}
