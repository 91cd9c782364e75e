package com.dorriren.preggie.domain.models.radar

import diff.DiffableListItem

/**
 * Single instance with a fixed id, so a diffed list treats it as one stable item and never reports
 * a payload change.
 */
data object RadarRecabBlock : DiffableListItem {
    override val id: String
        get() = "RadarRecabBlock"
    override val itemHash: Int
        get() = hashCode()

    override fun getPayload(diffItem: DiffableListItem) = null
}
