/*
 * Creates and binds header rows in the suggestion list. onCreateViewHolder inflates the header
 * layout into a HeaderViewHolder, and onBindViewHolder narrows the generic holder and item before
 * bindHeader copies the header text into the title.
 */
package app.search.suggest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.search.SearchSuggestsHeader;

import java.util.List;

import app.thanks.AdapterDelegate;

public class SuggestHeaderDelegate extends AdapterDelegate {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int position, List payloads) {
        // The casts hold only if the adapter routes header view types to this delegate, as
        // SearchFragment does by registering it under the HEADER type value.
        bindHeader((HeaderViewHolder) holder, (SearchSuggestsHeader) item, position, payloads);
    }

    public void bindHeader(HeaderViewHolder holder, SearchSuggestsHeader item, int position, List payloads) {
        holder.titleView.setText(item.text);
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the layout's params resolve against the
        // RecyclerView without adding the view, which the RecyclerView does itself.
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggests_header, parent, false);
        return new HeaderViewHolder(holder);
    }
}
