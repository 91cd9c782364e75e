/*
 * Search helpers parse a block descriptor into parts, build the suggestion list with the typed
 * text highlighted inside each matching phrase, and turn a radar filter into a week or month age
 * range. buildSearchSuggestions walks the found phrases and keeps those that contain the typed
 * text, ignoring case. It styles each occurrence through applyHighlightSpans and puts a header at
 * the front of a non-empty list.
 */
package app.helpers;

import app.tabs.RadarFilter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.search.SearchPostUserRequest;
import com.dorriren.preggie.domain.models.search.SearchSuggestItem;
import com.dorriren.preggie.domain.models.search.SearchSuggestsHeader;
import com.dorriren.preggie.domain.models.search.root.SearchBlockPart;
import com.dorriren.preggie.util.CustomTextAppearanceSpan;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public abstract class SearchUtils {
    /**
     * Splits on the literal "_and_" and keeps the parts SearchBlockPart recognises; unknown parts
     * are dropped. A null or empty string gives an immutable empty list.
     */
    public static List<SearchBlockPart> parseBlockParts(String raw) {
        if (TextUtils.isEmpty(raw)) return Collections.emptyList();
        final String[] parts = raw.split("_and_");
        final List<SearchBlockPart> res = new ArrayList<>();
        for (String part : parts) {
            final SearchBlockPart from = SearchBlockPart.Companion.from(part);
            if (from != null) {
                res.add(from);
            }
        }
        return res;
    }
    /**
     * Returns a raw list: a SearchSuggestsHeader followed by SearchSuggestItems, or an empty list
     * when nothing matches. The first item is flagged isFirst and the last isLast. When newText is
     * empty, every phrase is kept unstyled.
     */
    public static ArrayList buildSearchSuggestions(
            String newText,
            List<SearchPostUserRequest> foundPhrases,
            Context context) {
        ArrayList items = new ArrayList();
        SearchSuggestItem item = null;
        if (!foundPhrases.isEmpty()) {
            for(int i = 0; i < foundPhrases.size(); ++i) {
                SearchPostUserRequest hit = foundPhrases.get(i);
                String foundQuery = hit.query;
                Spannable suggestion;
                if (TextUtils.isEmpty(newText)) {
                    suggestion = new SpannableString(foundQuery);
                } else {
                    String lowerSearchText = newText.toLowerCase();
                    String lowerQuery = foundQuery.toLowerCase();
                    // Splitting on the quoted lower-case text lets the loop below rebuild the
                    // phrase around each match. split drops trailing empty strings, so a phrase
                    // that ends with the text loses its final gap, and the endsWith check restores
                    // it.
                    String[] queryParts = lowerQuery.split(Pattern.quote(lowerSearchText));
                    Spannable foundItem;
                    if (!lowerQuery.contains(lowerSearchText)) continue;

                    // An empty split result means the phrase is nothing but repeats of the text,
                    // e.g. "ab" in "abab". It is then shown as the typed text once, fully
                    // highlighted.
                    if (queryParts.length == 0) {
                        foundItem = new SpannableString(newText);
                        applyHighlightSpans(foundItem, 0, foundItem.length(), context);
                    } else {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        foundItem = builder;
                        int from = 0;
                        for (int partIndex = 0; partIndex < queryParts.length; ++partIndex) {
                            String part = queryParts[partIndex];
                            // Plain pieces are copied from the original phrase, so their case is
                            // kept, while each match shows newText exactly as typed.
                            String noSearchPart = foundQuery.substring(from, from + part.length());
                            from += part.length();
                            builder.append(noSearchPart);
                            // A match follows every piece except the last, and follows the last
                            // only when the phrase ends with the text. Typing "B" against "abc"
                            // splits into ["a", "c"] and yields a, a highlighted B, then c.
                            if (partIndex < queryParts.length - 1 || lowerQuery.endsWith(lowerSearchText)) {
                                builder.append(newText);
                                applyHighlightSpans(foundItem, from, builder.length(), context);
                                from += newText.length();
                            }
                        }
                    }
                    suggestion = foundItem;
                }
                item = new SearchSuggestItem(suggestion);
                if (items.isEmpty()) {
                    item.isFirst = true;
                }

                items.add(item);
            }

            // item is non-null only if at least one suggestion was added, so the header goes in
            // only for a non-empty list.
            if (item != null) {
                item.isLast = true;
                String title = context.getString(R.string.search_postfix);
                items.add(0, new SearchSuggestsHeader(title));
            }
        }

        return items;
    }
    /**
     * Nullable bounds; getMomsAgeRange fills either the week pair or the month pair and leaves the
     * other null.
     */
    public static class AgeRange {
        public Integer weekFrom;
        public Integer weekTo;
        public Integer monthFrom;
        public Integer monthTo;

        public AgeRange(Integer weekFrom, Integer weekTo, Integer monthFrom, Integer monthTo) {
            this.weekFrom = weekFrom;
            this.weekTo = weekTo;
            this.monthFrom = monthFrom;
            this.monthTo = monthTo;
        }
    }
    /**
     * The month bands meet without gaps: each ends one below where the next begins, e.g. 3 to 5
     * then 6 to 11. This matches the monthsOld thresholds in getChildMomsAround. The third
     * trimester has no upper week, and a filter without a case gives an all-null range.
     */
    public static AgeRange getMomsAgeRange(RadarFilter filter) {
        Integer weekFrom = null;
        Integer weekTo = null;
        Integer monthFrom = null;
        Integer monthTo = null;
        switch (filter) {
            case MOMS_AROUND_FIRST_TRIMESTER:
                weekFrom = 1;
                weekTo = 13;
                break;
            case MOMS_AROUND_0_3_MONTH:
                monthFrom = 0;
                monthTo = 2;
                break;
            case MOMS_AROUND_3_6_MONTH:
                monthFrom = 3;
                monthTo = 5;
                break;
            case MOMS_AROUND_SECOND_TRIMESTER:
                weekFrom = 14;
                weekTo = 26;
                break;
            case MOMS_AROUND_6_12_MONTH:
                monthFrom = 6;
                monthTo = 11;
                break;
            case MOMS_AROUND_THIRD_TRIMESTER:
                weekFrom = 27;
                break;
            case MOMS_AROUND_1_YEAR:
                monthFrom = 12;
                monthTo = 23;
                break;
            case MOMS_AROUND_2_YEAR:
                monthFrom = 24;
                monthTo = 35;
                break;
            case MOMS_AROUND_3_YEAR:
                monthFrom = 36;
                monthTo = 47;
                break;
            case MOMS_AROUND_4_YEAR:
                monthFrom = 48;
                monthTo = 59;
                break;
            case MOMS_AROUND_5_YEAR:
                monthFrom = 60;
                monthTo = 71;
                break;
            case MOMS_AROUND_6_YEAR:
                monthFrom = 72;
                monthTo = 83;
                break;
        }
        return new AgeRange(weekFrom, weekTo, monthFrom, monthTo);
    }
    private static void applyHighlightSpans(Spannable stringBuilder, int from, int to, Context context) {
        // Empty or reversed ranges are skipped.
        if (from >= to) return;

        // All three spans cover the same range. SPAN_INCLUSIVE_EXCLUSIVE keeps text appended later
        // at the range's end unstyled, so the plain pieces that follow a match stay plain.
        stringBuilder.setSpan(new CustomTextAppearanceSpan(context, R.style.FullBlack), from, to, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan(DimensionUtils.dpToPx(17f, context)), from, to, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent)), from, to, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}
