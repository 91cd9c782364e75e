/*
 * Applies the sticker-click effect to sticker state; the click needs no state change.
 */
package app.stickers.middleware

import app.core.mapper.ReducerResult
import mvi.UiReducer
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect
import com.dorriren.preggie.domain.models.chat.stickers.StickersState

class ClickedStickerReducer() : UiReducer<StickersState, StickersEffect.ClickedStickerEffect> {

    /**
     * Returns the incoming state as is, with no news.
     */
    override fun applyEffect(state: StickersState, effect: StickersEffect.ClickedStickerEffect): ReducerResult =
        ReducerResult(state)
}
