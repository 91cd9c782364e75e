/*
 * Adapter delegate for the AdapterDelegates library. It claims Application items in a mixed list,
 * inflates the application row and binds it. The owner passes in the two PublishSubjects and
 * subscribes to them. The delegate only emits into them, from the row's click and long-click
 * listeners. Raw types are used throughout, so the casts in isForViewType and onBindViewHolder
 * carry the type checks.
 */
package extensionlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Application;

import java.util.List;

import app.articles.DiffableListItem;
import app.helpers.ImageUtils;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * One application row (icon and name). A tap sends the Application to the open subject, a long
 * press sends it to the install subject (the menu of an installed app).
 */
public class ExtensionView extends AbsListItemAdapterDelegate {

    private final PublishSubject openEvents;
    private final PublishSubject installEvents;

    public ExtensionView(PublishSubject openEvents, PublishSubject installEvents) {
        this.openEvents = openEvents;
        this.installEvents = installEvents;
    }

    @Override
    protected boolean isForViewType(Object item, List items, int position) {
        // The cast to DiffableListItem runs before instanceof. An item that is not a
        // DiffableListItem therefore throws ClassCastException here instead of returning false.
        return (DiffableListItem) item instanceof Application;
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
        final Application application = (Application) item;
        ImageView icon = viewHolder.itemView.findViewById(R.id.extension_icon);
        TextView title = viewHolder.itemView.findViewById(R.id.extension_title);
        // Clears the recycled image first, so a row without an icon never shows the previous
        // application's icon.
        icon.setImageDrawable(null);
        if (application.icon != null) {
            // Glide ties the request to the view and cancels any earlier request still loading
            // into it. getSquareThumbUrl picks the thumbnail URL for the icon.
            Glide.with(icon)
                    .load(ImageUtils.getSquareThumbUrl(application.icon, icon.getContext()))
                    .into(icon);
        }
        title.setText(application.name);
        // Listeners are replaced on every bind so they capture this application, not the one the
        // recycled row showed before.
        viewHolder.itemView.setOnClickListener(v -> openEvents.onNext(application));
        viewHolder.itemView.setOnLongClickListener(v -> {
            installEvents.onNext(application);
            // Returning true consumes the long press, so the click listener does not fire as well.
            return true;
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radar_extension, parent, false);
        // An anonymous subclass because RecyclerView.ViewHolder is abstract; the row's views are
        // looked up again on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
