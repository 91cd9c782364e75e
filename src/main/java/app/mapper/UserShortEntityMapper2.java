/*
 * Converts short user models into database entities for storage. A user maps only if it has an id.
 * The profile, family, status and privacy fields are copied. The optional pregnancy info is
 * flattened into days, fetuses, image and link columns. List mapping and not-null mapping use
 * Mapper.ItemMapperDefaults.
 */
package app.mapper;

import androidx.annotation.Nullable;

import app.core.mapper.Mapper;

import com.dorriren.preggie.data.model.room.entity.UserShortEntity;
import com.dorriren.preggie.data.model.user.UserShort;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class UserShortEntityMapper2 implements Mapper<UserShort, UserShortEntity> {

  @Override
  public List<UserShortEntity> map(List<? extends UserShort> reposUserlist) {
    // List conversion is handed to the shared default helper, which calls back into map for each
    // user.
    return Mapper.ItemMapperDefaults.mapList(this, reposUserlist);
  }

  @Override
  public UserShortEntity map(UserShort from) {
    return toUserShortEntity(from);
  }

  @Nullable
  public UserShortEntity toUserShortEntity(@Nullable UserShort do_not_mapping) {
    // A null user, or a user with a null id, gives null. When getPregnancyInfo() returns null, the
    // flattened fields become 0 days, 0 fetuses, a null image and a null link. So a user with no
    // pregnancy info is stored with zeros instead of failing. The argument order must match the
    // UserShortEntity constructor, because neighbouring fields such as the strings and booleans
    // would still compile if swapped.
    return do_not_mapping != null && do_not_mapping.id != null
        ? new UserShortEntity(
            do_not_mapping.id,
            do_not_mapping.name,
            do_not_mapping.login,
            do_not_mapping.email,
            do_not_mapping.type,
            do_not_mapping.avatar,
            do_not_mapping.locality,
            do_not_mapping.countryCode,
            do_not_mapping.about,
            do_not_mapping.getRelations(),
            do_not_mapping.getChildren(),
            do_not_mapping.getDeceasedChildren(),
            do_not_mapping.getFamilyMembers(),
            do_not_mapping.isMombassador(),
            do_not_mapping.isNewbie(),
            do_not_mapping.getSpecialStatusLabel(),
            do_not_mapping.userNote,
            do_not_mapping.isPostsNotificationEnabled,
            do_not_mapping.getPregnancy(),
            do_not_mapping.getPregnancyInfo() != null ? do_not_mapping.getPregnancyInfo().days : 0,
            do_not_mapping.getPregnancyInfo() != null ? do_not_mapping.getPregnancyInfo().fetuses : 0,
            do_not_mapping.getPregnancyInfo() != null
                ? do_not_mapping.getPregnancyInfo().pregnancyImage : null,
            do_not_mapping.getPregnancyInfo() != null
                ? do_not_mapping.getPregnancyInfo().pregnancyLink : null,
            do_not_mapping.isPrivateUser(),
            do_not_mapping.isWebHidden(),
            do_not_mapping.isMessagingAllowed(),
            do_not_mapping.isAllowedToAddToGroup(),
            do_not_mapping.thumbAvatar,
            do_not_mapping.initials
        )
        : null;
  }

  @NotNull
  public UserShortEntity toUserShortEntityNotNull(UserShort from) {
    return Mapper.ItemMapperDefaults.mapNotNullOrThrow(this, from);
  }

  @Override
  public UserShortEntity mapNotNull(UserShort from) {
    return toUserShortEntityNotNull(from);
  }
}
