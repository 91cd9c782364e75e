/*
 * Passes a Result downstream unchanged only when its orNull value equals the CHATS tab, and drops
 * every other Result.
 */
package ui.chats

import com.dorriren.preggie.ui.base.MainTab
import com.dorriren.preggie.util.Result

import kotlinx.coroutines.flow.FlowCollector

internal class MainTabFilterCollector(
    private val collector: FlowCollector<Result>
) : FlowCollector<Result> {

    override suspend fun emit(value: Result) {
        if (value.orNull() == MainTab.CHATS) {
            collector.emit(value)
        }
    }
}
