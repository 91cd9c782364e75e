/*
 * Converts sticker image items back into Sticker models. It copies the id, title and pack id, and
 * flattens the nested Image into URL and size fields. A null item maps to null, and list mapping
 * skips nulls and returns an empty list for null input.
 */
package app.mapper;

import androidx.annotation.Nullable;

import app.core.mapper.Mapper;

import com.dorriren.preggie.data.model.chat.Sticker;
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class StickerItemMapper implements Mapper<StickerItem.StickerImageItem, Sticker> {

  @Override
  public List<Sticker> map(List<? extends StickerItem.StickerImageItem> entities) {
    List<Sticker> models = new ArrayList<>();
    // A null input list gives an empty list.
    if (entities != null) {
      for (StickerItem.StickerImageItem entity : entities) {
        Sticker model = toSticker(entity);
        if (model != null) {
          models.add(model);
        }
      }
    }
    return models;
  }

  @Override
  public Sticker map(StickerItem.StickerImageItem entity) {
    return toSticker(entity);
  }

  @Nullable
  public Sticker toSticker(@Nullable StickerItem.StickerImageItem entity) {
    Sticker mapped = null;

    if (entity != null) {
      mapped = new Sticker();

      mapped.id = entity.getId();
      mapped.title = entity.getTitle();
      // The pack id is copied as it is, so items built by RecentStickerMapper keep "RECENT_ID".
      mapped.stickerpackId = entity.getStickerPackId();
      // The four image fields all come from the item's Image, in the same order
      // RecentStickerMapper builds it.
      mapped.fullUrl = entity.getImage().fullUrl;
      mapped.thumbUrl = entity.getImage().thumbUrl;
      mapped.width = entity.getImage().width;
      mapped.height = entity.getImage().height;
    }

    return mapped;
  }

  @NotNull
  public Sticker toStickerNotNull(final StickerItem.StickerImageItem entity) {
    return Mapper.ItemMapperDefaults.mapNotNullOrThrow(this, entity);
  }

  @Override
  public Sticker mapNotNull(StickerItem.StickerImageItem entity) {
    return toStickerNotNull(entity);
  }
}
