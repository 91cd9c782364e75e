/*
 * Gives the device's preferences store a type of its own, apart from other Preferences stores. The
 * implementation forwards every DataStore call to the wrapped store by Kotlin delegation.
 */
package storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.feed3.DataStoreProvider

/**
 * The device's preferences store (device_data_store), as the screens and stores that keep device
 * flags get it.
 */
interface DeviceDataStore : DataStore<Preferences>

/**
 * [DeviceDataStore] over the store that [DataStoreProvider] opens for the device.
 */
class DeviceDataStoreImpl(store: DataStore<Preferences>) : DeviceDataStore, DataStore<Preferences> by store {
    constructor(context: Context) : this(DataStoreProvider().getDeviceDataStore(context))
}
