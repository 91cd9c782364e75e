package app.navigation

import com.dorriren.preggie.domain.models.CounterType

/**
 * A new value for one of the unread counters shown on the tabs.
 */
class CounterUpdate @JvmOverloads constructor(
    val type: CounterType,
    var count: Int = 0,
)
