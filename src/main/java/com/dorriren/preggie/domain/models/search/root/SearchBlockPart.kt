/*
 * Three search block kinds, each keyed by a string type. from looks a type up in a map that is
 * filled once from every entry.
 */
package com.dorriren.preggie.domain.models.search.root

enum class SearchBlockPart(val type: String) {
    CITY("city"),
    AGE("age"),
    TRIMESTER("trimester");

    companion object {
        private val BY_LABEL: MutableMap<String, SearchBlockPart> = HashMap()

        init {
            for (e in values()) {
                BY_LABEL[e.type] = e
            }
        }

        /**
         * Matches the type string exactly and returns null for any unknown value.
         */
        fun from(value: String): SearchBlockPart? {
            return BY_LABEL[value]
        }
    }
}
