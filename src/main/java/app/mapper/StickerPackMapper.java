/*
 * Converts stored sticker pack entities into sticker pack models. It copies the id, image and
 * stickers, and stores the entity's title in the model's name field. A null entity maps to null.
 * List mapping skips nulls and returns an empty list for null input, and the not-null path uses
 * Mapper.ItemMapperDefaults.mapNotNullOrThrow.
 */
package app.mapper;

import androidx.annotation.Nullable;

import app.core.mapper.Mapper;

import com.dorriren.preggie.data.model.chat.StickerPack;
import com.dorriren.preggie.data.model.room.entity.StickerPackEntity;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class StickerPackMapper implements Mapper<StickerPackEntity, StickerPack> {

  @Override
  public List<StickerPack> map(List<? extends StickerPackEntity> entities) {
    List<StickerPack> models = new ArrayList<>();
    // A null input list gives an empty list rather than null.
    if (entities != null) {
      for (StickerPackEntity entity : entities) {
        StickerPack model = toStickerPack(entity);
        if (model != null) {
          models.add(model);
        }
      }
    }
    return models;
  }

  @Override
  public StickerPack map(StickerPackEntity entity) {
    return toStickerPack(entity);
  }

  @Nullable
  public StickerPack toStickerPack(@Nullable StickerPackEntity entity) {
    StickerPack mapped = null;

    if (entity != null) {
      mapped = new StickerPack();

      mapped.id = entity.getId();
      // The entity's title is stored under the model's name field.
      mapped.name = entity.getTitle();
      mapped.image = entity.getImage();
      mapped.stickers = entity.getStickers();
    }

    return mapped;
  }

  @NotNull
  public StickerPack toStickerPackNotNull(StickerPackEntity entity) {
    return Mapper.ItemMapperDefaults.mapNotNullOrThrow(this, entity);
  }

  @Override
  public StickerPack mapNotNull(StickerPackEntity entity) {
    return toStickerPackNotNull(entity);
  }
}
