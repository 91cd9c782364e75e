/*
 * Static helpers. applyMarkup loops over the markup urls and puts one clickable span on each
 * usable range, calling the listener with that url on a tap; buildHighlightedText parses HTML into
 * a SpannableStringBuilder. The other apply and highlight methods only forward to these two, and a
 * password-length check shares the class.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.dorriren.preggie.data.model.SpanRange;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.util.ColoredClickableSpan;

import java.util.List;

/**
 * Turns the markup that comes with a text into spans: the server's markup urls (tags, links,
 * mentions, phones, emails given as ranges of the text) become clickable coloured spans, and a
 * search-highlighted text (the matched words marked with HTML tags) becomes styled text.
 */
public final class TextMarkupHelper {

    private TextMarkupHelper() {
    }

    /**
     * A password the server takes: at least 6 characters (shorter ones it refuses as too short).
     */
    public static boolean isValidPassword(String password) {
        // Null is never valid; "abcde" fails and "abcdef" passes.
        return password != null && password.length() >= 6;
    }

    /**
     * Gets the markup url a reader tapped.
     */
    public interface MarkupUrlListener {
        void onMarkupUrlClicked(TextMarkupUrl textMarkupUrl);
    }

    /**
     * The listener of post bodies; the same callback as {@link MarkupUrlListener}.
     */
    public interface UrlClickListener extends MarkupUrlListener {
    }

    /**
     * Sets a clickable span in the given colour and typeface over the range of each markup url;
     * a tap reports that url to the listener. A null list leaves the text as it is, and a range
     * that does not fit in the text is skipped.
     */
    public static void applyMarkup(Spannable text, List<TextMarkupUrl> markupUrls, int color,
                                   MarkupUrlListener listener, Typeface typeface, Context context) {
        // A null text or a null list leaves nothing to do; an empty list adds no spans.
        if (text == null || markupUrls == null) {
            return;
        }
        for (final TextMarkupUrl markupUrl : markupUrls) {
            SpanRange range = markupUrl.range;
            // A range must start inside the text and end no later than its length. With a text of
            // length 10, location 8 and length 3 would end at 11, so that url is skipped; a zero
            // length is skipped too.
            if (range == null || range.location < 0 || range.length <= 0
                    || range.location + range.length > text.length()) {
                continue;
            }
            // markupUrl is a final per-iteration variable, so each span reports its own url. With
            // a null listener the span is still coloured but a tap does nothing.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
            text.setSpan(new ColoredClickableSpan(color, false, typeface) {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onMarkupUrlClicked(markupUrl);
                    }
                }
            }, range.location, range.location + range.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Same as {@link #applyMarkup}, for post bodies.
     */
    public static void applyMarkupUrls(Spannable text, List<TextMarkupUrl> markupUrls, int color,
                                       UrlClickListener listener, Typeface typeface, Context context) {
        // UrlClickListener extends MarkupUrlListener, so the listener passes straight through.
        applyMarkup(text, markupUrls, color, listener, typeface, context);
    }

    /**
     * Builds the styled text of a search-highlighted text; null or empty gives an empty text.
     */
    public static SpannableStringBuilder buildHighlightedText(String highlightedText, Context context) {
        if (TextUtils.isEmpty(highlightedText)) {
            return new SpannableStringBuilder();
        }
        // Html.fromHtml returns a Spanned; copying it into a builder gives the caller a text it
        // can append to or span further.
        return new SpannableStringBuilder(Html.fromHtml(highlightedText, Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * The highlighted text of a user's about.
     */
    public static SpannableStringBuilder fromHighlightedText(String highlightedText, Context context) {
        return buildHighlightedText(highlightedText, context);
    }

    /**
     * The highlighted text of a comment.
     */
    public static CharSequence buildMarkupText(String highlightedText, Context context) {
        return buildHighlightedText(highlightedText, context);
    }
}
