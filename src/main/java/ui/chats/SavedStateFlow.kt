/*
 * Each collect call collects source anew and routes every SavedMviState through a
 * SavedStateCollector, which casts it and re-emits it as a ChatsState.
 */
package ui.chats

import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.chat.ChatsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps saved MVI states to chat states. */
internal class SavedStateFlow(
    private val source: Flow<SavedMviState>
) : Flow<ChatsState> {
    override suspend fun collect(collector: FlowCollector<ChatsState>) {
        source.collect(SavedStateCollector(collector))
    }
}
