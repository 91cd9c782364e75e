/*
 * Sorted set of string pairs whose toString joins each pair's second value with ", " in the
 * comparator's order. It puts that list into a localized title through the owning interactor's
 * resource provider. An empty set renders as an empty string, not as the title.
 */
package chat.interactor;

import android.util.Pair;

import com.dorriren.preggie.R;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

class NameSet extends TreeSet<Pair<String, String>> {
    /**
     * Owning interactor, used only to reach its resource provider when formatting.
     */
    final OneChatInteractorImpl this$0;

    NameSet(OneChatInteractorImpl oneChatInteractorImpl, Comparator comparator) {
        super(comparator);
        this.this$0 = oneChatInteractorImpl;
    }

    @Override
    public String toString() {
        Iterator<Pair<String, String>> it = iterator();
        if (!it.hasNext()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(it.next().second);
        // A single entry skips the separator loop; for example, entries with second values "Ann"
        // and "Bo" give "Ann, Bo" inside the title.
        if (!it.hasNext()) {
            return OneChatInteractorImpl.getResourceProvider(this.this$0).getString(R.string.chats_who_is_here_title, sb);
        }
        do {
            sb.append(',');
            sb.append(' ');
            sb.append(it.next().second);
        } while (it.hasNext());
        return OneChatInteractorImpl.getResourceProvider(this.this$0).getString(R.string.chats_who_is_here_title, sb);
    }
}
