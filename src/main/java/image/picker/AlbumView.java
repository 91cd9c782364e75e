/*
 * Callbacks the album presenter uses to drive its screen: titles, items and item changes, loading
 * and paging, the selection count and scroll restoration.
 */
package image.picker;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.List;

public interface AlbumView extends BaseView {
  void updateTitle(String title, int count);

  void allowStateRestoration();

  void notifyItemsInserted(int start, int itemCount);

  void notifyItemChanged(int position, Object payload);

  void setItems(List images);

  void setLoading(boolean loading);

  void updateCount(int currentSelectedCount, int maxImageCount);

  void setEndless(boolean endless);

  }
