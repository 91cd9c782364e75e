/*
 * Declares what the comment screen's display must do for the code that drives it: read and edit
 * the text input and its caret, show or hide the keyboard, suggestions, mentions and the reply
 * panel, scroll the comment list and report which rows are visible, pass item-level changes on to
 * the list, and take the methods named for comment, user and link events. It holds no state of its
 * own, since every method is left to the implementing screen. The raw Observable, List and
 * ArrayList types leave their element types unchecked at compile time.
 */
package app.postdetail;

import android.text.SpannableString;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The post comments screen.
 */
public interface PostCommentsView {

    /**
     * Where the comments screen scrolls to when it opens: the post itself, the last comment, or
     * the comment whose id it was given.
     */
    enum FocusTarget {
        POST,
        COMMENT_LAST,
        COMMENT_BY_ID
    }

    void setInputText(String text);

    void setInputTextEditable(String text);

    String getInputText();

    /**
     * Together with getInputText and setInputSelection, this lets a caller read the current text
     * and caret end and then put the caret somewhere else.
     */
    int getInputSelectionEnd();

    void onCommentShared(PostComment comment);

    void setInputSelection(int position);

    void clearInputFocus();

    void setSwipeAnimationVisible(boolean visible);

    void scrollToBottomDelayed();

    void setEndless(boolean endless);

    /**
     * Emits true once the input has focus, the keyboard was asked for and the list sits at its
     * bottom.
     */
    Observable requestKeyboardFocus();

    void setLoadingVisible(boolean loading);

    void setLoading(boolean loading);

    void setSendEnabled(boolean enabled, boolean textInput);

    void showInputKeyboard();

    void allowStateRestoration();

    void openStore();

    void showLoadingState();

    void setBottomPadding(boolean needed);

    void onCommentChanged(int position);

    void showMentionList(List suggests);

    void onCommentMenuOpened(PostComment comment);

    void showCommentMenu(PostComment comment, ArrayList menuItems);

    void onCommentRemoved(PostComment comment);

    void setAvatarImage(Image image, String name, boolean is_semi_public, Integer default_placeholder, String userName);

    void showDeleteDialog(PostComment comment);

    void smoothScrollToPositionDelayed(Integer position);

    void scrollToPositionDelayed(Integer position);

    void showSuggestion(String intentText, SpannableString spannableString, String linkImageUrl);

    void onUrlClicked(TextMarkupUrl url, PostComment comment);

    /**
     * These two give the positions that bound the visible part of the list. The second counts only
     * rows shown in full, so it can be smaller than the last row that is partly on screen.
     */
    int getFirstVisiblePosition();

    int getLastCompleteVisiblePosition();

    void onCommentVote(PostComment comment, int position);

    void onCommentActionClicked(PostComment comment);

    void onCommentFocused(PostComment comment, int index);

    void onCommentSwiped(PostComment comment, int pos);

    void onPostLoaded(BasePost post, UserShort user, boolean anonymous);

    void onUserOpened(UserShort user);

    void onUrlTagClicked(TextMarkupUrl url, String tag);

    /**
     * Item notifications of the attached-media strip.
     */
    void onItemChanged(int position);

    /**
     * Sends a payload along with the change so that a rebind can update just part of the row,
     * following RecyclerView's payload convention.
     */
    void notifyItemChangedPayload(int position, Object payload);

    void onItemRemoved(int position);

    /**
     * Range calls take a start position and an item count, so onRangeInserted(3, 2) covers
     * positions 3 and 4.
     */
    void onRangeChanged(int positionStart, int itemCount);

    void onRangeInserted(int positionStart, int itemCount);

    void onRangeRemoved(int positionStart, int itemCount);

    void updateList(ArrayList items, boolean attached);

    void setupAdapter();

    void showMentions(List suggests);

    void hideReplyPanel(boolean instantly, boolean showCommentBoxAfter);

    void setTagListVisible(boolean visible);

    void showSecondarySuggestion(SpannableString msg);

    void hideSuggestions();

    void setTitleState(String title, boolean usePrevious, ArrayList menuItems);

    void setHorizontalItems(ArrayList items);

    void setReplyState(boolean showEmptyList, boolean scrolledToRoot);

    void setSubtitleVisible(boolean visible);
}
