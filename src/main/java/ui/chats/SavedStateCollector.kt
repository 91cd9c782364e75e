/*
 * Unwraps each SavedMviState by casting its state to ChatsState and emitting that downstream.
 */
package ui.chats

import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.chat.ChatsState
import kotlinx.coroutines.flow.FlowCollector

/** Collector for saved state → emit chat state. */
internal class SavedStateCollector(
    private val collector: FlowCollector<ChatsState>
) : FlowCollector<SavedMviState> {
    override suspend fun emit(value: SavedMviState) {
        // If a saved state holds another type, the cast throws ClassCastException, which
        // propagates out of the collect.
        collector.emit(value.state as ChatsState)
    }
}
