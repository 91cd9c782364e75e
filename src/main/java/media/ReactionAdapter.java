/*
 * Shows attached images as 72 dp tiles built in code, each with an image, a spinner for loading
 * items and a remove mark. Clicks find their item through the holder's current adapter position
 * and are pushed into one of three PublishSubjects. A long press hands the holder to the
 * DragListener, and moveItem applies the resulting moves to the shared list.
 */
package media;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.feed.CreatePostImage;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Media attached to a post being written. A tap on the remove mark comes out of the selection
 * stream, a tap on a failed image out of the attachment stream, a tap on any other image out of
 * the media stream. A long press starts dragging the image to another place.
 */
public class ReactionAdapter extends RecyclerView.Adapter<ReactionAdapter.MediaViewHolder> {

    /**
     * Called on a long press with the pressed holder; with no listener, the long press is still
     * consumed.
     */
    public interface DragListener {
        void onStartDrag(RecyclerView.ViewHolder holder);
    }

    private final DragListener dragListener;
    /**
     * Starts empty so getItemCount works before any items are set; setItems replaces it.
     */
    private List<CreatePostImage> items = new ArrayList<>();
    /**
     * A PublishSubject delivers only to current subscribers, so taps made before anyone subscribes
     * are lost.
     */
    private final PublishSubject<CreatePostImage> selectionStream = PublishSubject.create();
    private final PublishSubject<CreatePostImage> attachmentStream = PublishSubject.create();
    private final PublishSubject<CreatePostImage> mediaStream = PublishSubject.create();

    public ReactionAdapter(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * The list is kept as given, so moves made here are seen by its owner.
     */
    public void setItems(ArrayList items) {
        // Null becomes a new empty list. Otherwise the raw list is used unchecked and must hold
        // CreatePostImage items.
        this.items = items == null ? new ArrayList<>() : items;
        // Rebinds everything, since nothing tells which items changed.
        notifyDataSetChanged();
    }

    public Observable<CreatePostImage> getSelectionStream() {
        return selectionStream;
    }

    public Observable<CreatePostImage> getAttachmentStream() {
        return attachmentStream;
    }

    public Observable<CreatePostImage> getMediaStream() {
        return mediaStream;
    }

    public void moveItem(int from, int to) {
        // Both positions must lie inside the list; otherwise nothing moves and nothing is
        // notified.
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return;
        }
        // swap exchanges only the two items. Moving 0 to 2 turns A,B,C into C,B,A, while steps of
        // one position keep the others in order.
        Collections.swap(items, from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = DimensionUtils.dpToPx(72, parent.getContext());
        FrameLayout root = new FrameLayout(parent.getContext());
        root.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(image, new FrameLayout.LayoutParams(size, size));
        ProgressBar progress = new ProgressBar(parent.getContext());
        root.addView(progress, new FrameLayout.LayoutParams(size / 2, size / 2, android.view.Gravity.CENTER));
        ImageView remove = new ImageView(parent.getContext());
        remove.setImageResource(R.drawable.ic_additem_editphoto_error_normal);
        // At 2x density, 72 dp is 144 px, so the spinner is 72 px and the remove mark 48 px.
        int removeSize = size / 3;
        root.addView(remove, new FrameLayout.LayoutParams(removeSize, removeSize, android.view.Gravity.TOP | android.view.Gravity.END));
        MediaViewHolder holder = new MediaViewHolder(root, image, progress, remove);
        // Listeners are set once per holder and look up the item at click time, so a recycled
        // holder reports its current row.
        remove.setOnClickListener(v -> emit(holder, selectionStream));
        image.setOnClickListener(v -> {
            CreatePostImage item = itemOf(holder);
            if (item != null) {
                (item.state == CreatePostImage.State.ERROR ? attachmentStream : mediaStream).onNext(item);
            }
        });
        image.setOnLongClickListener(v -> {
            if (dragListener != null) {
                dragListener.onStartDrag(holder);
            }
            // Returning true consumes the long press, so it doesn't also fire the click.
            return true;
        });
        return holder;
    }

    private CreatePostImage itemOf(MediaViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        // NO_POSITION during layout changes, or a position past the end after setItems, gives null
        // and the tap is dropped.
        return position == RecyclerView.NO_POSITION || position >= items.size() ? null : items.get(position);
    }

    private void emit(MediaViewHolder holder, PublishSubject<CreatePostImage> stream) {
        CreatePostImage item = itemOf(holder);
        if (item != null) {
            stream.onNext(item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        CreatePostImage item = items.get(position);
        // A local path wins over the uploaded image's thumbnail URL; with neither, Glide receives
        // null.
        Object source = item.path != null ? item.path : item.image != null ? item.image.thumbUrl : null;
        Glide.with(holder.image).load(source).centerCrop().into(holder.image);
        // Spinner and alpha are set on every bind, so a recycled holder doesn't keep its last
        // item's look.
        holder.progress.setVisibility(item.state == CreatePostImage.State.LOADING ? View.VISIBLE : View.GONE);
        holder.image.setAlpha(item.state == CreatePostImage.State.ERROR ? 0.5f : 1f);
    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ProgressBar progress;
        final ImageView remove;

        MediaViewHolder(View itemView, ImageView image, ProgressBar progress, ImageView remove) {
            super(itemView);
            this.image = image;
            this.progress = progress;
            this.remove = remove;
        }
    }
}
