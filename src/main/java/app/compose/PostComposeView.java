/*
 * Lists the display operations the presenter calls on the compose screen: toolbar and send state,
 * text and caret, tag or mention suggestions, the discard dialog, and media list updates. In the
 * fragment, media positions index the media adapter rather than the combined list.
 */
package app.compose;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface PostComposeView extends BaseView {

    void setToolbarState(int actionIcon, String firstText, boolean showArrow);

    void setSendEnabled(boolean sendEnabled);

    void setLargeText(boolean largeText);

    void showTagSuggestions(List tagSuggests);

    void prependNewLine(String content);

    void showDiscardDialog();

    void allowStateRestoration();

    void setMediaItems(ArrayList mediaItems);

    void showMentionSuggestions(List mentionSuggests);

    void notifyMediaItemChanged(int position);

    void setText(String text);

    void setFooterVisible(boolean footerVisible);

    void notifyMediaRemoved(int position);

    void notifyMediaInserted(int startPosition, int itemCount);

    void setCursorPosition(int start);
}
