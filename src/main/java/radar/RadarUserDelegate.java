/*
 * Configures the shared user-row delegate for RadarUser items with avatar, title, subtitle, badge
 * and divider, routing taps and long taps to the given relays. Only the item-type test is
 * overridden; layout and binding come from the ItemDelegate built here.
 */
package radar;

import com.dorriren.preggie.domain.models.radar.RadarUser;

import java.util.List;

import io.reactivex.rxjava3.subjects.PublishSubject;
import app.articles.DiffableListItem;
import items.ItemDelegate;

public class RadarUserDelegate extends ItemDelegate {

  protected RadarUserDelegate(ItemDelegate itemDelegate) {
    super(itemDelegate);
  }

  public static RadarUserDelegate create(
      String currentUserId,
      final PublishSubject userTapRelay,
      PublishSubject userLongTapRelay) {
    return new RadarUserDelegate(
        new Builder(currentUserId)
            .withAvatar(true)
            .withTitle(true)
            .withSubtitle(true)
            .withBadge(true)
            .withDivider(true)
            .onTap(userTapRelay)
            .onLongTap(userLongTapRelay)
            .build()
    );
  }

  @Override protected boolean isForViewType(
      Object item, List items, int position) {

    // The cast assumes every feed item is a DiffableListItem.
    return isUser((DiffableListItem) item, items, position);
  }

  @Override
  protected boolean isUser(DiffableListItem item, List items, int position) {
    return item instanceof RadarUser;
  }

}
