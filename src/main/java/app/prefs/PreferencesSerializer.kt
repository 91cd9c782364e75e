/*
 * Parses a stored preference map and rethrows protobuf parse errors as CorruptionException, the
 * exception a DataStore corruption handler responds to.
 */
package app.prefs

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import androidx.datastore.preferences.PreferencesProto.PreferenceMap
import java.io.InputStream

internal object PreferencesSerializer {
    fun parseFrom(input: InputStream): PreferenceMap = try {
        PreferenceMap.parseFrom(input)
    } catch (exception: InvalidProtocolBufferException) {
        throw CorruptionException("Unable to parse preferences proto.", exception)
    }
}
