/*
 * Converts recently used sticker entities into sticker image items, packing the stored URLs and
 * sizes into an Image. Every item gets the fixed pack id "RECENT_ID" instead of a stored pack id.
 * A null entity maps to null, and list mapping skips nulls and returns an empty list for null
 * input.
 */
package app.mapper;

import androidx.annotation.Nullable;

import app.core.mapper.Mapper;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.entity.RecentStickerEntity;
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class RecentStickerMapper implements Mapper<RecentStickerEntity, StickerItem.StickerImageItem> {

  @Override
  public StickerItem.StickerImageItem map(RecentStickerEntity entity) {
    return toStickerImageItem(entity);
  }

  @Override
  public List<StickerItem.StickerImageItem> map(List<? extends RecentStickerEntity> entities) {
    // A null list gives an empty result rather than null.
    List<StickerItem.StickerImageItem> models = new ArrayList<>();
    if (entities != null) {
      for (RecentStickerEntity entity : entities) {
        StickerItem.StickerImageItem model = toStickerImageItem(entity);
        if (model != null) {
          models.add(model);
        }
      }
    }
    return models;
  }

  @Nullable
  public StickerItem.StickerImageItem toStickerImageItem(@Nullable RecentStickerEntity entity) {
    // The Image arguments are full URL, thumb URL, width and height, in that order; every item
    // shares the same "RECENT_ID" pack id.
    return entity != null
        ? new StickerItem.StickerImageItem(
            entity.getId(), entity.getTitle(), "RECENT_ID",
            new Image(entity.getFullUrl(), entity.getThumbUrl(), entity.getWidth(), entity.getHeight())
        )
        : null;
  }

  @NotNull
  public StickerItem.StickerImageItem toStickerImageItemNotNull(RecentStickerEntity entity) {
    return Mapper.ItemMapperDefaults.mapNotNullOrThrow(this, entity);
  }

  @Override
  public StickerItem.StickerImageItem mapNotNull(RecentStickerEntity entity) {
    return toStickerImageItemNotNull(entity);
  }
}
