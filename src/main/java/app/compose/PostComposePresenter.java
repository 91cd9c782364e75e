/*
 * Declares the presenter side of the compose screen, driven by the fragment. During onCreate it
 * receives setMode, then mode setup through initForGroup, loadGroupById, loadPostForEdit,
 * initForCommentEdit or initFromDeepLink, along with setMaxMedia, setForceImage and
 * prependNewLine. In onViewCreated the three bind calls hand over the media adapter's streams
 * before attachView supplies the view. After that it gets text edits, suggestion picks with the
 * caret index, and toolbar, options, discard and lifecycle events, and it supplies CreatePostInfo
 * for navigation.
 */
package app.compose;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.TagSuggest;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.domain.models.CreatePostInfo;
import com.dorriren.preggie.domain.models.MentionSuggest;
import com.dorriren.preggie.domain.models.feed.CreatePostImage;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface PostComposePresenter extends BaseFragmentPresenter {
    void setForceImage(boolean forceImage);

    void loadPostForEdit(BasePost post);

    void onViewResumed();

    void bindMediaAdapter(Observable<CreatePostImage> dataStream);

    void onTagSuggestionPicked(TagSuggest tagSuggest, int currentIndex);

    void bindSelectionAdapter(Observable<CreatePostImage> dataStream);

    void loadGroupById(String groupId);

    void bindAttachmentAdapter(Observable<CreatePostImage> dataStream);

    void onMentionSuggestionPicked(MentionSuggest mentionSuggest, int currentIndex);

    void initFromDeepLink(String groupId, String hashtag, String childId, String text);

    /**
     * The fragment passes either an inserted count or a removed count, never both nonzero,
     * followed by the caret end after the edit.
     */
    void onTextEdited(String s, int lengthDif, int i, int selectionEnd);

    void initForGroup(Group group);

    void attachView(PostComposeView view, Bundle savedInstanceState);

    void prependNewLine(String content);

    void setMaxMedia(int maxMedia);

    void onOptionsSelected();

    void onSaveClicked();

    void initForCommentEdit(PostComment comment, BasePost post);

    void setMode(PostComposeFragment.ComposeMode mode);

    void onMenuAction();

    void onTextChanged(String toString);

    void onDiscardConfirmed();

    void onViewPaused();

    CreatePostInfo getCreatePostInfo();
}
