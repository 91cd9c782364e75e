/*
 * Configures the shared user-row delegate for UserShort items with avatar, badge and divider but
 * no title or subtitle. Taps and long taps go to the same relays that RadarAdapter gives
 * RadarUserDelegate. Only the type test is overridden.
 */
package radar;

import com.dorriren.preggie.data.model.user.UserShort;

import java.util.List;

import io.reactivex.rxjava3.subjects.PublishSubject;
import app.articles.DiffableListItem;
import items.ItemDelegate;

public class UserShortDelegate extends ItemDelegate {

  protected UserShortDelegate(ItemDelegate itemDelegate) {
    super(itemDelegate);
  }

  public static UserShortDelegate create(
      String currentUserId,
      final PublishSubject userTapRelay,
      PublishSubject userLongTapRelay) {
    return new UserShortDelegate(
        new Builder(currentUserId)
            .withAvatar(true)
            .withBadge(true)
            .withDivider(true)
            .onTap(userTapRelay)
            .onLongTap(userLongTapRelay)
            .build()
    );
  }

  @Override protected boolean isForViewType(
      Object item, List items, int position) {

    return isUser((DiffableListItem) item, items, position);
  }

  @Override
  protected boolean isUser(DiffableListItem item, List items, int position) {
    // Claims only UserShort instances; RadarUser items go to RadarUserDelegate, which is
    // registered just before this delegate.
    return item instanceof UserShort;
  }

}
