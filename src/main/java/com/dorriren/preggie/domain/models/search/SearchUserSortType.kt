/*
 * Two orders for a user search: by relevance or by distance.
 */
package com.dorriren.preggie.domain.models.search

enum class SearchUserSortType {
    RELEVANCE,
    DISTANCE
}
