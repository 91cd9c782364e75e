/*
 * Holds an app key and placement id pair as a value type.
 */
package com.yandex.mobile.ads.mediation.maticoo

data class MaticooIdentifiers(
    val appKey: String,
    val placementId: String
)
