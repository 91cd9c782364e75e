/*
 * Helpers for chat list display: a preview line for the last message, a shortened counter, checks
 * for specific integer codes in a flag list, and a test for unconfirmed messages. Every method is
 * static and reads only its arguments and app resources.
 */
package app.helpers;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.chat.ChatListItem;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageBase;

import java.util.List;

public abstract class ChatMessageUtils {

    /**
     * An empty last-message login gives an empty preview, a private chat shows only the text, and
     * any other chat prefixes the sender's login in the highlight colour.
     */
    public static SpannableString buildLastMessageText(ChatListItem chat, Context context) {
        if (TextUtils.isEmpty(chat.lastMessageLogin)) {
            return new SpannableString("");
        } else if (chat.isPrivate) {
            return new SpannableString(chat.lastMessageText);
        } else {
            SpannableString login = new SpannableString(String.format(
                "%s: %s",
                chat.lastMessageLogin,
                chat.lastMessageText
            ));
            // The span end is exclusive, so the colour covers the login and its colon: login "ann"
            // gives 3 + 2 - 1 = 4, colouring "ann:" but not the space after it.
            int length = chat.lastMessageLogin.length() + ": ".length() - 1;
            login.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.chat_text_highlight)), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return login;
        }
    }

    public static String formatCount(int count, Context context) {
        // From 1000 up the count is cut to whole thousands by integer division, so 1999 becomes
        // "1" plus the K suffix.
        if (count < 1000) return String.valueOf(count);
        return (count / 1000) + context.getString(R.string.K);
    }

    public static boolean containsCode32(List<Integer> flags) {
        // A null list counts as not containing the code, and the three checks below keep the same
        // rule.
        if (flags == null) return false;
        for (int flag : flags) {
            if (flag == 32) return true;
        }
        return false;
    }

    public static boolean containsCode8(List<Integer> flags) {
        if (flags == null) return false;
        for (int flag : flags) {
            if (flag == 8) return true;
        }
        return false;
    }

    public static boolean containsCode16(List<Integer> flags) {
        if (flags == null) return false;
        for (int flag : flags) {
            if (flag == 16) return true;
        }
        return false;
    }

    public static boolean containsCode64(List<Integer> flags) {
        if (flags == null) return false;
        for (int flag : flags) {
            if (flag == 64) return true;
        }
        return false;
    }

    public static boolean isPending(ChatMessageBase message) {
        // A message is pending while it has a local pending id and its server id is still zero or
        // negative.
        return !TextUtils.isEmpty(message.pendingId) && message.id <= 0;
    }
}
