/*
 * Maps theme choices to stored ints. fromValue turns any unknown int into DEFAULT; for example, 5
 * gives DEFAULT.
 */
package com.dorriren.preggie.util

enum class Preferences(val value: Int) {

    DEFAULT(0),
    LIGHT(1),
    DARK(-1);

    companion object {

        fun fromValue(value: Int): Preferences = when (value) {
            LIGHT.value -> LIGHT
            DARK.value -> DARK
            else -> DEFAULT
        }
    }
}
