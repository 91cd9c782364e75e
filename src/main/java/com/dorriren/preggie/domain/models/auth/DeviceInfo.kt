/*
 * Describes a device by OS, manufacturer, model, locales and app version, with mutable fields and
 * a device id. Equality and hashing ignore deviceId and every locale after the first, so records
 * with different ids but the same settings count as equal.
 */
package com.dorriren.preggie.domain.models.auth

import android.text.TextUtils

data class DeviceInfo(
    var deviceId: String,
    var osVersion: String = "",
    var os: String = "ANDROID",
    var manufacturer: String = "",
    var model: String = "",
    var locales: List<String>? = null,
    var appVersion: String = ""
) {
    /**
     * Builds a new instance from the current field values; the locales list is passed by
     * reference, so both instances share it.
     */
    fun copy(): DeviceInfo {
        return DeviceInfo(deviceId, osVersion, os, manufacturer, model, locales, appVersion)
    }

    /**
     * A null locales list counts as empty: null matches emptyList(), ["en"] matches ["en","fr"],
     * but ["en"] does not match ["de"].
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other.javaClass == DeviceInfo::class.java) {
            var otherDeviceInfo = other as DeviceInfo
            // deviceId is not compared; only the first locale is
            return (((this.locales ?: listOf<String>()).isEmpty() && (otherDeviceInfo.locales
                ?: listOf<String>()).isEmpty()) || ((this.locales ?: listOf<String>()).isNotEmpty() && (otherDeviceInfo.locales
                ?: listOf<String>()).isNotEmpty() &&
                    TextUtils.equals(this.locales!![0], otherDeviceInfo.locales!![0])))
                    && this.osVersion == otherDeviceInfo.osVersion &&
                    this.os == otherDeviceInfo.os &&
                    this.manufacturer == otherDeviceInfo.manufacturer &&
                    this.model == otherDeviceInfo.model &&
                    this.appVersion == otherDeviceInfo.appVersion
        }
        return false
    }

    override fun hashCode(): Int {
        var result = osVersion.hashCode()
        result = 31 * result + os.hashCode()
        result = 31 * result + manufacturer.hashCode()
        result = 31 * result + model.hashCode()
        // Null or empty locales hash as 0, so equal objects get equal hashes.
        result = 31 * result + (locales?.firstOrNull()?.hashCode() ?: 0)
        result = 31 * result + appVersion.hashCode()
        return result
    }
}
