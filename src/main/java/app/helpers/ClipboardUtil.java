/*
 * Builds share content: it copies plain text to the system clipboard, makes https links from the
 * app URL string resource plus a path and an id, and wraps text in an ACTION_SEND intent. The link
 * builders only concatenate, so an id goes into the path exactly as given, with no encoding. Their
 * results can be passed to copyToClipboard or createShareIntent.
 */
package app.helpers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorriren.preggie.R;

public abstract class ClipboardUtil {
    /**
     * Returns false only when the clipboard service is unavailable. The clip is created with a
     * null label, so the label argument has no effect.
     */
    public static boolean copyToClipboard(Context context, String label, String text) {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            final ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
            return true;
        }
        return false;
    }

    public static String groupLink(String groupId, Context context) {
        CharSequence shareTitle = "https://";
        String siteUrl = context.getResources().getString(R.string.preggie_app_url);
        CharSequence tmpShareTitle = TextUtils.concat(shareTitle, siteUrl, "/", "group", "/", groupId);
        return tmpShareTitle.toString();
    }
    /**
     * Same scheme as groupLink with the path /bookmarks/collection/<id>.
     */
    public static String bookmarksCollectionLink(String id, Context context) {
        CharSequence tmpShareTitle;
        CharSequence shareTitle = "https://";
        String siteUrl = context.getResources().getString(R.string.preggie_app_url);
        tmpShareTitle = TextUtils.concat(shareTitle, siteUrl, "/", "bookmarks", "/", "collection", "/", id);
        return tmpShareTitle.toString();
    }
    /**
     * Same scheme as groupLink with the path /chat/topic/<id>.
     */
    public static String chatTopicLink(String id, Context context) {
        CharSequence tmpShareTitle;
        CharSequence shareTitle = "https://";
        String siteUrl = context.getResources().getString(R.string.preggie_app_url);
        tmpShareTitle = TextUtils.concat(shareTitle, siteUrl, "/", "chat", "/", "topic", "/", id);
        return tmpShareTitle.toString();
    }
    /**
     * Same scheme as groupLink with the path /post/<id>.
     */
    public static String postLink(String postId, Context context) {
        CharSequence shareTitle = "https://";
        String siteUrl = context.getResources().getString(R.string.preggie_app_url);
        CharSequence tmpShareTitle = TextUtils.concat(shareTitle, siteUrl, "/", "post", "/", postId);
        return tmpShareTitle.toString();
    }
    /**
     * Same scheme as groupLink with the path /profile/<id>.
     */
    public static String profileLink(String profileId, Context context) {
        CharSequence shareTitle = "https://";
        String siteUrl = context.getResources().getString(R.string.preggie_app_url);
        CharSequence tmpShareTitle = TextUtils.concat(shareTitle, siteUrl, "/", "profile", "/", profileId);
        return tmpShareTitle.toString();
    }
    /**
     * Only sets the action, the text extra and the plain-text MIME type; wrapping the intent in a
     * chooser and starting it is up to the caller.
     */
    public static Intent createShareIntent(String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("text/plain");
        return share;
    }
}
