package app.feed3;

import kotlinx.coroutines.flow.Flow;

public interface StickerRepository2 {
    /**
     * Every lookup here returns the same wrapper type, Flow.
     */
    Flow getRecentStickers();
    Flow getStickerById(String id);

    Flow getStickerPack(String packId);

    Flow getStickerPacks(String query);

    Flow getStickers();
}
