/*
 * Describes the content of an empty or error row. Its id is a random UUID made for each instance,
 * so two items never share an id, even when equals, which compares every constructor field,
 * returns true. getItemHash hashes only that id, and getPayload always returns null.
 */
package app.articles

import androidx.annotation.DrawableRes
import com.dorriren.preggie.domain.models.span.SpanInfo
import java.util.Objects
import java.util.UUID

class EmptyListItem(
        val title: String?,
        @DrawableRes val icon: Int = 0,
        val iconSizeInDp: Int = 0,
        val message: String? = null,
        val spans: List<SpanInfo>? = null,
        val buttonLabel: String? = null,
        val buttonClick: () -> Unit = {}
) : DiffableListItem {
    private val itemId: String = UUID.randomUUID().toString()
    override fun getId(): String = itemId
    override fun getPayload(other: DiffableListItem): Nothing? = null
    override fun getItemHash(): Int = Objects.hash(itemId)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmptyListItem) return false

        if (title != other.title) return false
        if (icon != other.icon) return false
        if (iconSizeInDp != other.iconSizeInDp) return false
        if (message != other.message) return false
        if (spans != other.spans) return false
        if (buttonLabel != other.buttonLabel) return false
        // Function objects are compared with their own equals, so items built with different
        // lambda instances are unequal even if the lambdas do the same thing.
        if (buttonClick != other.buttonClick) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so equal items hash alike; nulls count as 0, so a null
        // title starts result at 0.
        var result = title?.hashCode() ?: 0
        result = 31 * result + icon
        result = 31 * result + iconSizeInDp
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (spans?.hashCode() ?: 0)
        result = 31 * result + (buttonLabel?.hashCode() ?: 0)
        result = 31 * result + buttonClick.hashCode()
        return result
    }

    override fun toString(): String =
            "EmptyListItem(" +
                    "title=$title, " +
                    "icon=$icon, " +
                    "iconSizeInDp=$iconSizeInDp, " +
                    "message=$message, " +
                    "spans=$spans, " +
                    "buttonLabel=$buttonLabel, " +
                    "buttonClick=$buttonClick" +
                    ")"

    companion object
}
