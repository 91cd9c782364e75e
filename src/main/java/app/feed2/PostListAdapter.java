/*
 * Serves a list of posts, giving BasePost items view type 1 and anything else type 0.
 */
package app.feed2;

import com.dorriren.preggie.data.model.post.BasePost;

import java.util.ArrayList;

import app.thanks.BaseListAdapter;

public class PostListAdapter extends BaseListAdapter {

    private ArrayList items = new ArrayList();

    public void setItems(ArrayList items) {
        // A null list is replaced by an empty one, so getItemCount and getItem never see null.
        this.items = items == null ? new ArrayList() : items;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof BasePost) {
            return 1;
        }
        return 0;
    }
}
