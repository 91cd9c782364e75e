/*
 * Setters hand in the offered groups, an edited post and a forced group id, and attachView reads
 * them, so they must be called before it. attachView settles params and builds a flat row list: a
 * TitleItem header for each group, followed by that group's PublishItems. Taps and switches then
 * change params in place. showParams redraws the tab and the publish button after each tab change.
 */
package app.createpost;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.data.model.CreatePostParams;
import com.dorriren.preggie.data.model.PublishGroup;
import com.dorriren.preggie.data.model.PublishItem;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.remote.answer.AnswerPublishGroups;
import com.dorriren.preggie.domain.models.TitleItem;
import com.dorriren.preggie.ui.base.ModalPresenter;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

/**
 * The publish settings of a post: where it goes (the feed, one of the groups offered, or only the
 * author) and how its comments behave. Publishing hands the chosen params back to the composer.
 */
public class CreatePostPresenterImpl extends ModalPresenter<CreatePostView> implements CreatePostPresenter {

    /**
     * Used both for saved state and for the result bundle, so the caller reads the published
     * params under this same key.
     */
    private static final String ARG_PUBLISH_PARAMS = "arg_publish_params";

    private AnswerPublishGroups answerGroups;
    private BasePost editablePost;
    private String forcedGroupId;
    private CreatePostParams params;
    /**
     * Mixes TitleItem and PublishItem rows; onItemClick indexes it with adapter positions and
     * refreshItem uses the same indices, so it has to keep the order shown.
     */
    private final List<Object> items = new ArrayList<>();

    public CreatePostPresenterImpl(DeeplinkHandler deeplinkHandler, UserRepository userRepository,
                                   DimensionUtils dimensionUtils) {
        super(deeplinkHandler, userRepository, dimensionUtils);
    }

    @Override
    public void setAnswerGroups(AnswerPublishGroups answerGroups) {
        this.answerGroups = answerGroups;
    }

    @Override
    public void setEditablePost(BasePost editablePost) {
        this.editablePost = editablePost;
    }

    @Override
    public void setForcedGroupId(String groupId) {
        this.forcedGroupId = groupId;
    }

    /** Params come from the saved state, else from the edited post, else a forced group, else the feed. */
    @Override
    public void attachView(CreatePostView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // A restored bundle overrides everything else. With no bundle, params already built by an
        // earlier attach are kept. A bundle without the key leaves params null, so it is rebuilt
        // below.
        if (savedInstanceState != null) {
            params = (CreatePostParams) savedInstanceState.getSerializable(ARG_PUBLISH_PARAMS);
        }
        if (params == null) {
            params = new CreatePostParams();
            // An edited post takes precedence, and a forced group id is then ignored. Example: a
            // PRIVATE post opens on TAB_PRIVATE, while a FOLLOWERS post only sets privateFollowers
            // and keeps the default tab.
            if (editablePost != null) {
                params.disableComments = editablePost.denyComments;
                params.hideComments = editablePost.hiddenComments;
                params.privateFollowers = editablePost.accessLevel == BasePost.AccessLevel.FOLLOWERS;
                if (editablePost.accessLevel == BasePost.AccessLevel.PRIVATE) {
                    params.selectedTab = CreatePostParams.SelectedTab.TAB_PRIVATE;
                }
            } else if (!TextUtils.isEmpty(forcedGroupId)) {
                params.selectedTab = CreatePostParams.SelectedTab.TAB_CHANNEL;
                params.selectedGroupId = forcedGroupId;
            }
        }
        // Cleared first so a second attach does not append the groups twice.
        items.clear();
        if (answerGroups != null && answerGroups.publicGroups != null) {
            for (PublishGroup group : answerGroups.publicGroups) {
                items.add(new TitleItem(group.name));
                if (group.items != null) {
                    for (PublishItem item : group.items) {
                        // Check marks are recomputed from params on every attach, so a restored
                        // selection shows; TextUtils.equals also matches an item with a null id to
                        // a null selectedGroupId.
                        item.isChecked = TextUtils.equals(item.id, params.selectedGroupId);
                        items.add(item);
                    }
                }
            }
        }
        view.setProgressVisible(false);
        view.showItems(items);
        showParams();
    }

    @Override
    public void selectTab(CreatePostParams.SelectedTab selectedTab) {
        params.selectedTab = selectedTab;
        showParams();
    }

    /** A tap on a group chooses it, and with it the channel tab. */
    @Override
    public void onItemClick(RecyclerView recyclerView, int position, View view) {
        // Header rows are not selectable.
        if (!(items.get(position) instanceof PublishItem)) {
            return;
        }
        PublishItem chosen = (PublishItem) items.get(position);
        // Only rows whose check mark flips are refreshed. Moving the choice from row 3 to row 5
        // refreshes those two rows. Tapping the already checked row refreshes none but still
        // switches to the channel tab.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof PublishItem) {
                PublishItem item = (PublishItem) items.get(i);
                if (item.isChecked != (item == chosen)) {
                    item.isChecked = item == chosen;
                    getAttachedView().refreshItem(i);
                }
            }
        }
        params.selectedGroupId = chosen.id;
        params.selectedTab = CreatePostParams.SelectedTab.TAB_CHANNEL;
        showParams();
    }

    @Override
    public void onDisableCommentsChanged(boolean checked) {
        // The three comment switches only write params; nothing is redrawn.
        params.disableComments = checked;
    }

    @Override
    public void onHideCommentsChanged(boolean checked) {
        params.hideComments = checked;
    }

    @Override
    public void onPrivateFollowersChanged(boolean checked) {
        params.privateFollowers = checked;
    }

    @Override
    public void onPublishClicked() {
        Bundle result = new Bundle();
        // The whole params object goes back, including the values of tabs other than the selected
        // one.
        result.putSerializable(ARG_PUBLISH_PARAMS, params);
        getAttachedView().finish(true, result);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(ARG_PUBLISH_PARAMS, params);
        super.onSaveInstanceState(outState);
    }

    /** The channel tab can publish only once a group is chosen. */
    private void showParams() {
        getAttachedView().showSelectedTab(params);
        // Example: TAB_CHANNEL with a null or empty selectedGroupId disables the button; any other
        // tab leaves it enabled whatever the group.
        getAttachedView().setPublishButtonEnabled(params.selectedTab != CreatePostParams.SelectedTab.TAB_CHANNEL
                || !TextUtils.isEmpty(params.selectedGroupId));
    }
}
