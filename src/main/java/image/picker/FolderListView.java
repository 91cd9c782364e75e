/*
 * Callbacks the folder list presenter uses for loading state and folder rows.
 */
package image.picker;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.List;

public interface FolderListView extends BaseView {
  void setLoading(boolean loading);

  void setItems(List items);
}
