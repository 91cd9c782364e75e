/*
 * Maps a chat message's attachment metadata to the preview line of the chat list.
 * getAttachmentText tests the attachment class in a fixed order and returns either text carried on
 * the attachment or a string resource; getImageText gives the fixed image preview. The class is
 * static-only and holds no state.
 */
package app.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaBase;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaBookmarksCollection;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaReply;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaShare;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaSticker;

/**
 * The text the chat list shows as the last message of a chat when that message is not plain text.
 */
public final class MessageHelper {

    /**
     * Private so the helper is never instantiated.
     */
    private MessageHelper() {
    }

    /**
     * A reply shows the user's own text, a share the user's text or else the shared caption, a
     * collection and a sticker their kind. Other attachments give null.
     */
    public static String getAttachmentText(Context context, ChatMessageAttachMetaBase attachMeta) {
        if (attachMeta instanceof ChatMessageAttachMetaReply) {
            return ((ChatMessageAttachMetaReply) attachMeta).getUserText();
        }
        if (attachMeta instanceof ChatMessageAttachMetaShare) {
            ChatMessageAttachMetaShare share = (ChatMessageAttachMetaShare) attachMeta;
            // TextUtils.isEmpty covers both null and "", so a share with no note of its own shows
            // the caption, which may itself be null.
            return TextUtils.isEmpty(share.userText) ? share.caption : share.userText;
        }
        if (attachMeta instanceof ChatMessageAttachMetaBookmarksCollection) {
            return context.getString(R.string.collection_chat_title);
        }
        if (attachMeta instanceof ChatMessageAttachMetaSticker) {
            return context.getString(R.string.chat_last_message_sticker);
        }
        // Null tells the caller there is no attachment preview to show.
        return null;
    }

    public static String getImageText(Context context) {
        return context.getString(R.string.chat_last_message_image);
    }
}
