/*
 * Turns stored mention suggestion entities into suggestion models. Each field is copied from the
 * entity's getters, except the initials, which are computed from the user name through
 * FamilyItemTypeMapper.initialsOf. A null entity maps to null. List mapping returns an empty list
 * for null input and skips null elements, and the not-null variant goes through
 * Mapper.ItemMapperDefaults.mapNotNullOrThrow.
 */
package app.mapper;

import androidx.annotation.Nullable;

import app.core.mapper.Mapper;
import app.helpers.FamilyItemTypeMapper;

import com.dorriren.preggie.data.model.room.entity.MentionSuggestEntity;
import com.dorriren.preggie.domain.models.MentionSuggest;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class MentionSuggestMapper implements Mapper<MentionSuggestEntity, MentionSuggest> {

  @Override
  public MentionSuggest map(MentionSuggestEntity entity) {
    return toMentionSuggest(entity);
  }

  @Override
  public List<MentionSuggest> map(List<? extends MentionSuggestEntity> entities) {
    // A new list is returned even for null input, so callers never get null back.
    List<MentionSuggest> models = new ArrayList<>();
    if (entities != null) {
      for (MentionSuggestEntity entity : entities) {
        MentionSuggest model = toMentionSuggest(entity);
        // Only null entities map to null, so only those are skipped.
        if (model != null) {
          models.add(model);
        }
      }
    }
    return models;
  }

  @Nullable
  public MentionSuggest toMentionSuggest(@Nullable MentionSuggestEntity entity) {
    MentionSuggest mapped = null;

    if (entity != null) {
      mapped = new MentionSuggest();

      mapped.userId = entity.getUserId();
      mapped.userLogin = entity.getUserLogin();
      mapped.userName = entity.getUserName();
      // The initials are worked out here rather than read from storage, so they always match the
      // stored user name.
      mapped.userInitials = FamilyItemTypeMapper.initialsOf(entity.getUserName());
      mapped.userAvatar = entity.getUserAvatar();
      mapped.userLocation = entity.getUserLocation();
      mapped.isFollower = entity.isFollower();
      mapped.isFollowing = entity.isFollowing();
      mapped.children = entity.getChildren();
      mapped.deadChildren = entity.getDeadChildren();
      mapped.relations = entity.getRelations();
      mapped.isMombassador = entity.isMombassador();
      mapped.isNewbie = entity.isNewbie();
      mapped.specialStatusLabel = entity.getSpecialStatusLabel();
      mapped.userNote = entity.getUserNote();
      mapped.pregnancy = entity.getPregnancy();
      mapped.fetusesCount = entity.getFetusesCount();
    }

    return mapped;
  }

  @NotNull
  public MentionSuggest toMentionSuggestNotNull(MentionSuggestEntity entity) {
    return Mapper.ItemMapperDefaults.mapNotNullOrThrow(this, entity);
  }

  @Override
  public MentionSuggest mapNotNull(MentionSuggestEntity entity) {
    return toMentionSuggestNotNull(entity);
  }
}
