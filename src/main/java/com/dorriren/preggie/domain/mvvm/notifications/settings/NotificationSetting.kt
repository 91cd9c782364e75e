/*
 * Models the notification settings list as title rows and switchable rows, each knowing whether it
 * is enabled. Switchable rows also track their place in their group. That place lives outside the
 * data-class fields, so copying and hashing take extra steps to keep it.
 */
package com.dorriren.preggie.domain.mvvm.notifications.settings

import app.articles.DiffableListItem

/**
 * One row of the notification settings list: a group title or a setting that can be switched on
 * and off. A row is disabled while notifications are not allowed for the app.
 */
sealed class NotificationSetting : DiffableListItem {

    abstract val isEnabled: Boolean

    /** A copy of this row with the enabled flag set to value. */
    abstract fun withEnabled(value: Boolean): NotificationSetting

    override fun getPayload(other: DiffableListItem?): Any? = null

    data class Title(
        val text: String,
        override val isEnabled: Boolean
    ) : NotificationSetting() {

        /**
         * The id is built from the text, so two titles with the same text get the same id.
         */
        override fun getId(): String = "title_$text"

        override fun getItemHash(): Int = hashCode()

        override fun withEnabled(value: Boolean): NotificationSetting = copy(isEnabled = value)
    }

    sealed class Item : NotificationSetting() {

        /** Field name the server knows this setting by. */
        abstract val notificationKey: String

        abstract val name: String

        /** Whether the setting is switched on. */
        abstract val isActive: Boolean

        /** First row of its group. */
        var isFirst: Boolean = false

        /** Last row of its group. */
        var isLast: Boolean = false

        val key: String
            get() = notificationKey

        val isTurnedOn: Boolean
            get() = isActive

        /** Whether notifications are allowed, so the row can be changed. */
        val notification: Boolean
            get() = isEnabled

        override fun getId(): String = notificationKey

        /**
         * isFirst and isLast are not constructor properties, so hashCode leaves them out. Mixing
         * in their Boolean hashes, 1231 or 1237, makes a row that moves to or from a group edge
         * hash differently; for isFirst the shift is 31 times 6, which is 186.
         */
        override fun getItemHash(): Int = 31 * (31 * hashCode() + isFirst.hashCode()) + isLast.hashCode()

        /** A copy with the given on/off state and enabled flag, keeping the group position. */
        abstract fun copy(isTurnedOn: Boolean, notification: Boolean): Item

        /** An unchanged copy of this row. */
        fun copyWith(): Item = copy(isActive, isEnabled)

        /**
         * Keeps the on/off state and the group position and changes only the enabled flag.
         */
        override fun withEnabled(value: Boolean): NotificationSetting = copy(isActive, value)

        /**
         * Copies isFirst and isLast from this row onto the new one and returns the new one.
         */
        protected fun <T : Item> T.keepPosition(): T = also {
            it.isFirst = this@Item.isFirst
            it.isLast = this@Item.isLast
        }

        data class CheckBox(
            override val notificationKey: String,
            override val name: String,
            override val isActive: Boolean,
            override val isEnabled: Boolean
        ) : Item() {
            /**
             * Only this copy keeps the group position; the generated copy with named arguments
             * starts isFirst and isLast at false.
             */
            override fun copy(isTurnedOn: Boolean, notification: Boolean): Item =
                CheckBox(notificationKey, name, isTurnedOn, notification).keepPosition()
        }

        data class Switch(
            override val notificationKey: String,
            override val name: String,
            override val isActive: Boolean,
            override val isEnabled: Boolean
        ) : Item() {
            override fun copy(isTurnedOn: Boolean, notification: Boolean): Item =
                Switch(notificationKey, name, isTurnedOn, notification).keepPosition()
        }
    }
}
