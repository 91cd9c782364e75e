/*
 * Contract the fragment calls into. The argument setters are called from onCreate, and attachView
 * is called from onViewCreated with the saved state. Tab, switch and publish events arrive after
 * that, and list row clicks come through the ItemClickListener it extends.
 */
package app.createpost;

import android.os.Bundle;

import com.dorriren.preggie.data.model.CreatePostParams;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.remote.answer.AnswerPublishGroups;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.ItemClickHelper;

public interface CreatePostPresenter extends BaseFragmentPresenter, ItemClickHelper.ItemClickListener {
    void onDisableCommentsChanged(boolean checked);

    void onPublishClicked();

    void setEditablePost(BasePost editablePost);

    void setForcedGroupId(String groupId);

    void onPrivateFollowersChanged(boolean checked);

    void onHideCommentsChanged(boolean checked);

    void setAnswerGroups(AnswerPublishGroups answerGroups);

    void attachView(CreatePostView view, Bundle savedInstanceState);

    void selectTab(CreatePostParams.SelectedTab selectedTab);
}
