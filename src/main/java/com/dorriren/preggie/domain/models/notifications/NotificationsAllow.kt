/*
 * Gives the push-permission prompt row a fixed identity for the list diff.
 */
package com.dorriren.preggie.domain.models.notifications

import app.articles.DiffableListItem

/**
 * The row at the top of the notifications list that asks to turn push notifications on. There is
 * one such row, so it always diffs as the same item with the same content.
 */
object NotificationsAllow : DiffableListItem {

    override fun getId(): String = "notifications_allow"

    override fun getItemHash(): Int = 0

    override fun getPayload(other: DiffableListItem): Any? = null

    /**
     * If the object goes through Java serialization, this hook swaps the copy that was read for
     * the one instance, so identity checks still hold.
     */
    private fun readResolve(): Any = NotificationsAllow
}
