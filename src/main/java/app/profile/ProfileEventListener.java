/*
 * Declares the callbacks a profile screen raises for user actions, on top of the list button
 * listener. Implementers receive item positions as int indexes and tapped users or markup URLs as
 * objects.
 */
package app.profile;

import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.ListButtonClickListener;

public interface ProfileEventListener extends ListButtonClickListener {

  void onItemSelected(int index);

  void onUserClicked(UserShort user);

  void onUrlClicked(TextMarkupUrl url);

  void onLoadMore();

  void onRefresh();

  void onMenuOpened();

  void onItemDeleted(int index);

  void onClose();

  void onLikeClicked();

  void onSaveClicked();

  void onCommentClicked();

  void onShareClicked();

  void onHideClicked();

  void onReportClicked();

  void onDismissClicked();

  void onEditClicked();

  void onLinkClicked();
}
