/*
 * Typed readers for Bundle values that return null instead of throwing when the key is missing or
 * holds another type.
 */
package extensions

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

/**
 * The array stored under [key] (parcelable or serializable), or null when there is none or it is
 * of another type.
 */
fun <T> Bundle.parcelableArray(key: String, clazz: Class<T>): T? {
    // The untyped get is deprecated but still returns whatever is stored. isInstance is false for
    // null, so a missing key also yields null.
    @Suppress("DEPRECATION")
    val value = get(key)
    return if (clazz.isInstance(value)) clazz.cast(value) else null
}

/**
 * The list of [clazz] items stored under [key], or null when there is none.
 */
fun <T : Parcelable> Bundle.parcelableList(key: String, clazz: Class<T>): List<T>? {
    // From API 33 the typed getter filters by class itself. Older versions read the untyped list,
    // and filterIsInstance drops elements of other types.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableArrayList(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getParcelableArrayList<Parcelable>(key)?.filterIsInstance(clazz)
    }
}
