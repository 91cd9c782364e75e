/*
 * Rendering callbacks the presenter drives: the full item list, single-row refresh, tab and switch
 * state, progress and publish button.
 */
package app.createpost;

import com.dorriren.preggie.data.model.CreatePostParams;
import com.dorriren.preggie.ui.base.BaseView;

import java.util.List;

public interface CreatePostView extends BaseView {
    void refreshItem(int position);

    void showItems(List<Object> items);

    void showSelectedTab(CreatePostParams params);

    void setProgressVisible(boolean visible);

    void setPublishButtonEnabled(boolean enabled);
}
