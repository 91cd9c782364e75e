/*
 * Draws Group rows and reports taps through a PublishSubject handed in by the owner, who
 * subscribes to it. The types are raw, so the subject accepts any object and binding casts the
 * item to Group.
 */
package app.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.jakewharton.rxbinding4.view.RxView;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Group;

import java.util.List;

import app.articles.DiffableListItem;
import app.helpers.ImageUtils;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * One channel row (avatar and title); a tap sends the Group to the click subject.
 */
public class GroupDelegate extends AbsListItemAdapterDelegate {

    private final PublishSubject groupClicks;

    public GroupDelegate(PublishSubject groupClicks) {
        this.groupClicks = groupClicks;
    }

    @Override
    protected boolean isForViewType(Object item, List items, int position) {
        // Matches only Group items.
        return (DiffableListItem) item instanceof Group;
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
        final Group group = (Group) item;
        ImageView avatar = viewHolder.itemView.findViewById(R.id.extension_icon);
        TextView title = viewHolder.itemView.findViewById(R.id.extension_title);
        // Cleared first so a recycled row never keeps the previous group's avatar, either while
        // loading or when this group has none.
        avatar.setImageDrawable(null);
        if (group.avatar != null) {
            // Glide.with(view) ties the load to that view's lifecycle.
            Glide.with(avatar)
                    .load(ImageUtils.getSquareThumbUrl(group.avatar, avatar.getContext()))
                    .into(avatar);
        }
        title.setText(group.title);
        // Set on every bind so a recycled row emits the group it now shows.
        viewHolder.itemView.setOnClickListener(v -> groupClicks.onNext(group));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radar_extension, parent, false);
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
