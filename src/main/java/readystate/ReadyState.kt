/*
 * Defines a ready state as an id plus JSON data. Instances are built only through the companion
 * factory, whose private implementation compares and hashes by both fields.
 */
package readystate

import org.json.JSONObject

/**
 * A ready state identified by an id and carrying its JSON data.
 */
interface ReadyState {

    val id: String
    val data: JSONObject

    companion object ReadyStateFactory {
        fun create(id: String, data: JSONObject): ReadyState = ReadyStateImpl(id, data)
    }

    private class ReadyStateImpl(
            override val id: String,
            override val data: JSONObject
    ) : ReadyState {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Only this private implementation counts, so other ReadyState implementations never
            // compare equal to it.
            if (other !is ReadyStateImpl) return false

            if (id != other.id) return false
            if (data != other.data) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + data.hashCode()
            return result
        }

        override fun toString(): String {
            return "Ready(id=$id, data=$data)"
        }
    }
}
