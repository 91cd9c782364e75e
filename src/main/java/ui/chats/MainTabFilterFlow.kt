/*
 * Flow of Result that lets through only values whose orNull value is the CHATS tab, by collecting
 * the source through MainTabFilterCollector.
 */
package ui.chats

import com.dorriren.preggie.ui.base.MainTab
import com.dorriren.preggie.util.Result

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MainTabFilterFlow(
    private val source: Flow<Result>,
) : Flow<Result> {
    override suspend fun collect(collector: FlowCollector<Result>) {
        source.collect(MainTabFilterCollector(collector))
    }
}
