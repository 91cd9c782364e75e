/*
 * Turns the platform's ANDROID_ID into a device identifier string through one Context extension,
 * which callers should persist because some of its results are new on each call.
 */
package com.dorriren.preggie.data.providers

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import com.dorriren.preggie.data.AppLogger
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID

// MD5 of ANDROID_ID as hex; the raw id if MD5 is unavailable; a random UUID otherwise.
fun Context.computeDeviceId(): String {
    return try {
        val android_id = Settings.Secure.getString(
            contentResolver, Settings.Secure.ANDROID_ID
        )
        if (!TextUtils.isEmpty(android_id) && !TextUtils.equals(android_id, "unknown")) {
            try {
                val messageDigest = MessageDigest.getInstance("MD5")
                messageDigest.update(android_id.toByteArray(), 0, android_id.length)
                // Signum 1 reads the digest as a positive number, and toString(16) drops leading
                // zeros, so a digest whose first byte is 0x0a gives 31 hex characters instead of
                // 32.
                val md5_data = BigInteger(1, messageDigest.digest()).toString(16)
                AppLogger.logDebug(this, "device_id = $md5_data")
                md5_data
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                android_id
            }
        } else {
            // A null here or from the catch below reaches the elvis, so every call in these cases
            // returns a different UUID.
            null
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        AppLogger.logDebug(this, "android_id is null, device_id is random UUID")
        null
    } ?: UUID.randomUUID().toString()
}
