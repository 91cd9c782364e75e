/*
 * Lists two counter kinds: chats and notifications.
 */
package com.dorriren.preggie.domain.models

enum class CounterType {
    CHATS,
    NOTIFICATIONS
}
