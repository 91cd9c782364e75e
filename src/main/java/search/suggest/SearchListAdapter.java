/*
 * Adds one view type on top of the post list adapter: a row holding a SearchResultCounter gets
 * type 2, and every other row keeps the type the superclass gives.
 */
package search.suggest;

import app.feed2.PostListAdapter;

import com.dorriren.preggie.domain.models.search.SearchResultCounter;

/**
 * The list of a search in bookmarks: the empty row is view type 0, posts 1 and the result counter 2.
 */
public class SearchListAdapter extends PostListAdapter {

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof SearchResultCounter ? 2 : super.getItemViewType(position);
    }
}
