/*
 * One-method interface; DeviceUserSession answers it from the device's Build properties.
 */
package contract;

import io.reactivex.rxjava3.core.Observable;

/**
 * State of the app session on this device; BaseActivity asks it whether the device is an emulator.
 */
public interface UserSession {
    Observable<Boolean> detectEmulator();
}
