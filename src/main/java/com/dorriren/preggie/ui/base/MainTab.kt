/*
 * Main tabs with integer codes that getByCode maps back to tabs.
 */
package com.dorriren.preggie.ui.base

enum class MainTab(val code: Int) {
    CHATS(0),
    FEED(1),
    NOTIFICATIONS(2);

    companion object {
        val byCode = HashMap<Int, MainTab>().also { map ->
            values().forEach { map[it.code] = it }
        }

        fun getByCode(code: Int): MainTab {
            // Unknown codes, such as 7, fall back to FEED.
            return byCode[code] ?: FEED
        }
    }
}
