package com.dorriren.preggie.data

/**
 * The relations of one user as a relation call changed them: the new set after an add, or the
 * relation codes taken away after a removal.
 */
class RelationChange(
    @JvmField val id: String,
    @JvmField val relations: List<Int>
)
