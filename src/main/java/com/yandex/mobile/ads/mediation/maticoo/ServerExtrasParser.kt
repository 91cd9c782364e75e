/*
 * Reads the network's bid id, consent flag and app and placement ids from the mediation extras. It
 * returns null instead of throwing when a value is missing or malformed.
 */
package com.yandex.mobile.ads.mediation.maticoo

import org.json.JSONObject

internal class ServerExtrasParser(
    private val localExtras: Map<String, Any>,
    private val serverExtras: Map<String, String>
) {
    val bidId: String?
        get() = try {
            val json = serverExtras["bidding_data"]
            val bidData: String = json?.let { JSONObject(it) }?.getString("bid_id") ?: return null
            // An empty bid id or the literal text "null" is treated as absent.
            bidData.ifEmpty { null }?.takeIf { it != "null" }
        } catch (_: Exception) {
            null
        }

    val userConsent: Boolean?
        get() {
            val isUserConsent = localExtras["user_consent"]
            return if (isUserConsent is Boolean) isUserConsent else null
        }

    val placementKey: AdServerConfig?
        get() {
            // Separate app_key and placement_id are preferred, and both must be non-empty.
            serverExtras["app_key"]?.takeIf { it.isNotEmpty() }?.let {
                val placementId = serverExtras["placement_id"]
                if (!placementId.isNullOrEmpty()) {
                    return AdServerConfig(it, placementId)
                }
            }
            // Otherwise a composite_id such as "abc/123" gives app key "abc" and placement "123".
            // "abc" alone has one part and yields null, and "a/b/c" ignores the part after the
            // second.
            serverExtras["composite_id"]?.split("/")?.takeIf { it.size > 1 }?.let {
                return AdServerConfig(it[0], it[1])
            }
            return null
        }
}
