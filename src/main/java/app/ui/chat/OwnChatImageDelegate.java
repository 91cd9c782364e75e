/*
 * Binds the user's own image messages, those with isMy true, into RecyclerView rows. The bind
 * takes one of two paths, chosen by ChatMessageUtils.isPending. A pending message shows its send
 * state (item.state) through the overlay and avatarFrame, has no time, and gets a load callback
 * that only toggles indicators. Any other message shows its image state, shows the time, and gets
 * a callback that stores imageState and publishes a ChatImageState. bindImage loads the resized
 * remote image. When a pendingId and a pendingImage are present, it also loads the pending image
 * as a Glide thumbnail. Each bind also subscribes click streams for retry, row clicks, image
 * clicks and long presses.
 */
package app.ui.chat;

import com.bumptech.glide.load.DataSource;

import chat.adapter.ChatMessageAdapter;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.chat.one.ChatImageState;
import com.dorriren.preggie.domain.models.chat.one.ChatItem;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageBase;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageImage;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageState;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kotlin.Unit;

import app.helpers.ChatMessageUtils;
import app.helpers.ImageUtils;

public class OwnChatImageDelegate extends ChatMessageAdapter {

    /**
     * Receives the item for each tap on the image.
     */
    private final io.reactivex.rxjava3.subjects.PublishSubject loadedRelay;
    private final io.reactivex.rxjava3.subjects.PublishSubject imageStateRelay;
    /**
     * Holds the subject passed in as failedRelay; row clicks in the FAILED and SUCCESS send states
     * and long presses on the image are all emitted here.
     */
    private final io.reactivex.rxjava3.subjects.PublishSubject disposables;

    public OwnChatImageDelegate(
        io.reactivex.rxjava3.subjects.PublishSubject loadedRelay,
        io.reactivex.rxjava3.subjects.PublishSubject failedRelay,
        io.reactivex.rxjava3.subjects.PublishSubject imageStateRelay,
        io.reactivex.rxjava3.subjects.PublishSubject clickRelay
    ) {
        super(clickRelay);
        this.loadedRelay = loadedRelay;
        this.disposables = failedRelay;
        this.imageStateRelay = imageStateRelay;
    }

    protected void bindItem(ChatMessageImage item, OwnChatImageViewHolder holder, List payloads) {
        super.bindMessage(item, holder, payloads);
        holder.message = item;
        // size[0] is the width and size[1] the height; the same array is passed on to bindImage
        // and to retries.
        int[] size = ImageUtils.getChatImageSize(holder.itemView.getContext(), item.image);
        holder.imageView.getLayoutParams().height = size[1];
        holder.imageView.getLayoutParams().width = size[0];

        ImageLoadCallback imageLoadCallback;
        // Stays null on the pending path, so the time text is cleared for messages still being
        // sent.
        String time = null;
        if (ChatMessageUtils.isPending(item)) {
            holder.errorIcon.setVisibility(View.GONE);
            // Pending messages show the overlay with a translucent background, and the switch then
            // picks overlay or avatarFrame from the send state.
            holder.overlayLayout.setBackgroundResource(R.drawable.semi_transparent_bg_15);
            switch (item.state) {
                case FAILED:
                    holder.overlayLayout.setVisibility(View.GONE);
                    holder.avatarFrame.setVisibility(View.VISIBLE);
                    break;
                case LOADING:
                    holder.overlayLayout.setVisibility(View.VISIBLE);
                    holder.avatarFrame.setVisibility(View.GONE);
                    break;
                case SUCCESS:
                    holder.overlayLayout.setVisibility(View.GONE);
                    holder.avatarFrame.setVisibility(View.GONE);
                    break;
            }
            // The pending callback only toggles views and leaves item.imageState and
            // imageStateRelay untouched.
            imageLoadCallback = new ImageLoadCallback() {
                @Override
                public void onError() {
                    holder.overlayLayout.setVisibility(View.GONE);
                    holder.errorIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoaded() {
                    holder.errorIcon.setVisibility(View.GONE);
                }
            };
        } else {
            holder.overlayLayout.setBackground(null);
            holder.avatarFrame.setVisibility(View.GONE);
            switch (item.imageState) {
                case FAILED:
                    holder.overlayLayout.setVisibility(View.GONE);
                    holder.errorIcon.setVisibility(View.VISIBLE);
                    break;
                case LOADING:
                    // While loading with a local pending copy, the overlay is hidden because
                    // bindImage shows that copy as a thumbnail under the same condition.
                    if (TextUtils.isEmpty(item.pendingId) || item.pendingImage == null) {
                        holder.errorIcon.setVisibility(View.GONE);
                        holder.overlayLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.errorIcon.setVisibility(View.GONE);
                        holder.overlayLayout.setVisibility(View.GONE);
                    }
                    break;
                case SUCCESS:
                    holder.errorIcon.setVisibility(View.GONE);
                    holder.overlayLayout.setVisibility(View.GONE);
                    break;
            }
            // dateline is epoch milliseconds shown in the device zone as 24-hour time; for example
            // 0 in a UTC zone shows "00:00".
            time = LocalDateTime.ofInstant(Instant.ofEpochMilli(item.dateline), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("HH:mm"));
            // The sent-message callback stores the load result on the item and publishes it, so
            // the stored state is right on later binds.
            imageLoadCallback = new ImageLoadCallback() {
                @Override
                public void onError() {
                    item.imageState = ChatMessageState.FAILED;
                    holder.overlayLayout.setVisibility(View.GONE);
                    holder.errorIcon.setVisibility(View.VISIBLE);
                    imageStateRelay.onNext(new ChatImageState(item.id, item.imageState));
                }

                @Override
                public void onLoaded() {
                    item.imageState = ChatMessageState.SUCCESS;
                    holder.overlayLayout.setVisibility(View.GONE);
                    holder.errorIcon.setVisibility(View.GONE);
                    imageStateRelay.onNext(new ChatImageState(item.id, item.imageState));
                }
            };
        }
        holder.timeText.setText(time);

        // The load starts only after every view state and callback for the chosen path has been
        // set.
        bindImage(holder, item, size, imageLoadCallback);
        ImageLoadCallback finalImageLoadCallback = imageLoadCallback;

        // Retry runs only when the message was sent (state SUCCESS) but its image failed, and
        // reuses the callback chosen above so the new result is handled the same way.
        com.jakewharton.rxbinding4.view.RxView.clicks(holder.errorIcon)
            .filter(e -> isSuccessAndFailed(item, e))
            .subscribe(e -> retryImage(holder, item, size, finalImageLoadCallback, e), Throwable::printStackTrace);

        // share() lets both filtered chains below run off a single click listener on the row.
        io.reactivex.rxjava3.core.Observable<Unit> itemClicks =
            com.jakewharton.rxbinding4.view.RxView.clicks(holder.itemView).share();

        // Clicks emit for FAILED and SUCCESS send states, both to the same subject; a click in
        // LOADING state emits nothing.
        itemClicks
            .filter(e -> isFailedImage(item, e))
            .map(e -> keepImageOnLoad(item, e))
            .subscribe(disposables);

        itemClicks
            .filter(e -> isSuccessImage(item, e))
            .map(e -> keepImageOnRetry(item, e))
            .subscribe(disposables);

        com.jakewharton.rxbinding4.view.RxView.clicks(holder.imageView)
            .map(e -> keepImageOnClick(item, e))
            .subscribe(loadedRelay);

        com.jakewharton.rxbinding4.view.RxView.longClicks(holder.imageView)
            .map(e -> keepImageOnFailure(item, e))
            .subscribe(disposables);
    }

    private static ChatMessageImage keepImageOnFailure(ChatMessageImage item, Unit unit) {
        return item;
    }

    private void retryImage(
        OwnChatImageViewHolder holder,
        ChatMessageImage item,
        int[] size,
        ImageLoadCallback finalImageLoadCallback,
        Unit unit
    ) {
        bindImage(holder, item, size, finalImageLoadCallback);
    }

    private static boolean isSuccessAndFailed(ChatMessageImage item, Unit e) {
        return item.state == ChatMessageState.SUCCESS && item.imageState == ChatMessageState.FAILED;
    }

    private static ChatMessageImage keepImageOnClick(ChatMessageImage item, Unit e) {
        return item;
    }

    private static ChatMessageImage keepImageOnRetry(ChatMessageImage item, Unit e) {
        return item;
    }

    private static boolean isSuccessImage(ChatMessageImage item, Unit e) {
        return item.state == ChatMessageState.SUCCESS;
    }

    private static ChatMessageImage keepImageOnLoad(ChatMessageImage item, Unit e) {
        return item;
    }

    private static boolean isFailedImage(ChatMessageImage item, Unit e) {
        return item.state == ChatMessageState.FAILED;
    }

    private void bindImage(
        OwnChatImageViewHolder holder,
        ChatMessageImage item,
        int[] size,
        ImageLoadCallback imageLoadCallback
    ) {
        String imageUrl = ImageUtils.buildResizedUrl(item.image, size[0], size[1], holder.itemView.getContext());
        // With no pendingId or no pendingImage, the image is cleared and only the remote URL is
        // loaded. Otherwise the current drawable is kept and the pending copy loads as a thumbnail
        // beside the full request.
        if (TextUtils.isEmpty(item.pendingId) || item.pendingImage == null) {
            holder.imageView.setImageDrawable(null);
            Glide.with(holder.itemView)
                .load(imageUrl)
                .apply(ImageUtils.roundedRequestOptions(
                    holder.itemView.getContext()
                        .getResources()
                        .getDimensionPixelOffset(R.dimen.image_radius_6dp)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(
                        GlideException e,
                        Object model,
                        Target<Drawable> target,
                        boolean isFirstResource
                    ) {
                        // Outcomes go through the callback, so the caller decides whether state is
                        // stored and published; returning false leaves Glide's default handling in
                        // place.
                        imageLoadCallback.onError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                        Drawable resource,
                        Object model,
                        Target<Drawable> target,
                        DataSource dataSource,
                        boolean isFirstResource
                    ) {
                        imageLoadCallback.onLoaded();
                        return false;
                    }
                })
                .into(holder.imageView);

        } else {
            String pendingUrl =
                ImageUtils.buildResizedUrl(item.pendingImage, size[0], size[1], holder.itemView.getContext());

            // The thumbnail request runs in parallel and its image shows until the full image
            // arrives; the listener is attached to the full request only.
            Glide.with(holder.itemView)
                .load(imageUrl)
                .apply(ImageUtils.roundedRequestOptions(
                    holder.itemView.getContext()
                        .getResources()
                        .getDimensionPixelOffset(R.dimen.image_radius_6dp)))
                .thumbnail(Glide
                    .with(holder.itemView.getContext())
                    .load(pendingUrl)
                    .apply(ImageUtils.roundedRequestOptions(
                        holder.itemView.getContext()
                            .getResources()
                            .getDimensionPixelOffset(R.dimen.image_radius_6dp)))
                )
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(
                        GlideException e,
                        Object model,
                        Target<Drawable> target,
                        boolean isFirstResource
                    ) {
                        imageLoadCallback.onError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                        Drawable resource,
                        Object model,
                        Target<Drawable> target,
                        DataSource dataSource,
                        boolean isFirstResource
                    ) {
                        imageLoadCallback.onLoaded();
                        return false;
                    }
                })
                .into(holder.imageView);
        }
    }

    @Override
    protected OwnChatImageViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new OwnChatImageViewHolder(inflater.inflate(R.layout.item_chat_own_image, parent, false));
    }

    @Override
    protected boolean isForViewType(Object item, List payloads, int position) {
        return isOwnImageItem((ChatItem) item, payloads, position);
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder holder, List payloads) {
        bindItem((ChatMessageImage) item, (OwnChatImageViewHolder) holder, payloads);
    }

    protected boolean isOwnImageItem(ChatItem item, List payloads, int position) {
        // Takes only image messages whose isMy flag is true; other users' images go to
        // OtherChatImageDelegate.
        return item instanceof ChatMessageImage && ((ChatMessageBase) item).isMy;
    }

    /**
     * Lets bindImage report success or failure while bindItem decides, per path, what each outcome
     * changes.
     */
    private interface ImageLoadCallback {

        void onError();

        void onLoaded();
    }
}
