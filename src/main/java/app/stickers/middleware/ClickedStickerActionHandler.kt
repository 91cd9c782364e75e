/*
 * Turns a sticker-click action into an effect: it casts the action to ClickedStickerAction,
 * observes the click through the repository and maps each value that flow emits to a
 * ClickedStickerEffect carrying the same sticker item.
 */
package app.stickers.middleware

import app.core.mapper.ActionDispatcher
import repository.StickerRepository
import com.dorriren.preggie.domain.models.chat.stickers.StickersAction
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect
import com.dorriren.preggie.ui.base.mvi.UiAction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ClickedStickerActionHandler(
    private val stickersRepository: StickerRepository,
) : ActionDispatcher() {

    /**
     * Any other action type fails the cast with a ClassCastException.
     */
    override suspend fun handleAction(action: UiAction): Flow<StickersEffect> =
        handleClickedSticker(action as StickersAction.ClickedStickerAction)

    private suspend fun handleClickedSticker(action: StickersAction.ClickedStickerAction): Flow<StickersEffect> =
        stickersRepository.observeStickerClick(action.stickerImageItem)
            .map { StickersEffect.ClickedStickerEffect(action.stickerImageItem) }
}
