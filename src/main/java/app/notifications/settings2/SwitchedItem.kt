/*
 * Pairs a toggled setting item with its new checked state.
 */
package app.notifications.settings2

import app.articles.DiffableListItem

data class SwitchedItem(
    val item: DiffableListItem,
    val turnedOn: Boolean
)
