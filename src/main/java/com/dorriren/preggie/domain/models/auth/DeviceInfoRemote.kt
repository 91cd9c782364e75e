/*
 * Pairs a device description with its push token, which may be null.
 */
package com.dorriren.preggie.domain.models.auth

data class DeviceInfoRemote(val deviceInfo: DeviceInfo, val pushToken: PushTokenRemote?)
