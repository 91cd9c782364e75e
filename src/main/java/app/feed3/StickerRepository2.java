package app.feed3;

import ed.f_2;

public interface StickerRepository2 {
    /**
     * Every lookup here returns the same wrapper type, ed.f_2.
     */
    f_2 getRecentStickers();
    f_2 getStickerById(String id);

    f_2 getStickerPack(String packId);

    f_2 getStickerPacks(String query);

    f_2 getStickers();
}
