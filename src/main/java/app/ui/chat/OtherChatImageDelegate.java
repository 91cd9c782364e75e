/*
 * Binds chat image messages that are not the user's own into RecyclerView rows. The rows show a
 * name header with an adjusted top margin, an avatar, a local time and an image sized by
 * ImageUtils. The image is loaded through Glide, whose listener writes the result into
 * item.imageState and publishes a ChatImageState on stateRelay. Each bind subscribes RxBinding
 * click streams on the row's views and forwards them to the injected subjects. Image clicks, long
 * presses, avatar taps and error-icon retries each go to their own stream, and row clicks share
 * the long-click subject. The item is changed in place: a default sender may be filled in, and
 * imageState and the sender's thumbAvatar are overwritten.
 */
package app.ui.chat;

import com.bumptech.glide.load.DataSource;

import chat.adapter.ChatMessageAdapter;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.chat.one.ChatImageState;
import com.dorriren.preggie.domain.models.chat.one.ChatItem;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageBase;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageImage;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageState;
import com.dorriren.preggie.widget.AvatarView;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kotlin.Unit;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.ImageUtils;

public class OtherChatImageDelegate extends ChatMessageAdapter {

    /**
     * Receives the item for each tap on the image.
     */
    private final io.reactivex.rxjava3.subjects.PublishSubject imageClicks;
    /**
     * Receives the item both for long presses on the image and for plain clicks on the whole row.
     */
    private final io.reactivex.rxjava3.subjects.PublishSubject longClicks;
    private final io.reactivex.rxjava3.subjects.PublishSubject avatarClicks;
    /**
     * Gets ChatImageState values from two places: the Glide listener after each load, and the
     * error-icon retry stream.
     */
    private final io.reactivex.rxjava3.subjects.PublishSubject stateRelay;

    public OtherChatImageDelegate(
        io.reactivex.rxjava3.subjects.PublishSubject imageClicks,
        io.reactivex.rxjava3.subjects.PublishSubject longClicks,
        io.reactivex.rxjava3.subjects.PublishSubject avatarClicks,
        io.reactivex.rxjava3.subjects.PublishSubject stateRelay,
        io.reactivex.rxjava3.subjects.PublishSubject clickRelay
    ) {
        // clickRelay is only handed to the base adapter; this class does not use it directly.
        super(clickRelay);
        this.imageClicks = imageClicks;
        this.longClicks = longClicks;
        this.avatarClicks = avatarClicks;
        this.stateRelay = stateRelay;
    }

    /**
     * Runs on every bind and subscribes fresh click streams to the holder's views each time, after
     * the base class has bound the shared message parts.
     */
    protected void bindItem(ChatMessageImage item, OtherChatImageViewHolder holder, List payloads) {
        super.bindMessage(item, holder, payloads);
        holder.message = item;
        Context context = holder.itemView.getContext();
        // A missing sender is replaced on the item itself so later reads of sender.login and
        // sender.avatar have an object to use.
        if (item.sender == null) {
            item.sender = UserShort.getDefault();
        }
        if (!payloads.isEmpty()) {
            for (Object payload : payloads) {
            }
        }
        ViewGroup.MarginLayoutParams layoutParams =
            (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // With the name shown, the row gets the initial-message top margin and the header "@" plus
        // the login, so a login of demo shows "@demo". Otherwise it gets the common margin and the
        // name view is removed from layout.
        if (item.showUserName) {
            layoutParams.topMargin = holder.itemView.getResources()
                .getDimensionPixelOffset(R.dimen.message_initial_top_margin);
            holder.itemView.setLayoutParams(layoutParams);
            holder.nameText.setVisibility(View.VISIBLE);
            final String name = String.format("@%s", item.sender.login);
            holder.nameText.setText(name);
        } else {
            layoutParams.topMargin = holder.itemView.getResources()
                .getDimensionPixelOffset(R.dimen.message_common_top_margin);
            holder.itemView.setLayoutParams(layoutParams);
            holder.nameText.setVisibility(View.GONE);
        }
        bindAvatar(item, holder, context);

        // Sets the indicators from the stored image state; the progress bar is then shown again
        // before the reload below, and the load listener decides the final indicators.
        switch (item.imageState) {
            case FAILED:
                holder.progressBar.setVisibility(View.GONE);
                holder.errorIcon.setVisibility(View.VISIBLE);
                break;
            case LOADING:
                holder.errorIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                holder.errorIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                break;
        }

        // dateline is epoch milliseconds shown in the device zone as 24-hour time; for example 0
        // in a UTC zone shows "00:00".
        String time = LocalDateTime.ofInstant(Instant.ofEpochMilli(item.dateline), ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("HH:mm"));
        holder.timeText.setText(time);

        // size[0] is the width and size[1] the height; the same array later sizes the requested
        // image URL and any retry.
        int[] size = ImageUtils.getChatImageSize(context, item.image);
        holder.imageView.getLayoutParams().height = size[1];
        holder.imageView.getLayoutParams().width = size[0];

        holder.progressBar.setVisibility(View.VISIBLE);
        bindImage(holder, item, size);

        // Error-icon taps act only while the item's image state is FAILED. They restart the load
        // and at once emit a SUCCESS ChatImageState, and the Glide listener publishes the real
        // outcome once the load ends.
        com.jakewharton.rxbinding4.view.RxView.clicks(holder.errorIcon)
            .filter(e -> isFailed(item, e))
            .doOnNext(e -> startLoading(item, holder, size, e))
            .map(e -> successState(item, e))
            .subscribe(stateRelay);

        com.jakewharton.rxbinding4.view.RxView.clicks(holder.imageView)
            .map(e -> keepImageOnLoad(item, e))
            .subscribe(imageClicks);

        com.jakewharton.rxbinding4.view.RxView.longClicks(holder.imageView)
            .map(e -> keepImageOnRetry(item, e))
            .subscribe(longClicks);

        com.jakewharton.rxbinding4.view.RxView.clicks(holder.itemView)
            .map(e -> keepImageOnClick(item, e))
            .subscribe(longClicks);
    }

    /**
     * This and the mappers below drop the RxBinding Unit event and pass on only the bound item or
     * state.
     */
    private static ChatMessageImage keepImageOnClick(ChatMessageImage item, Unit unit) {
        return item;
    }

    private static ChatImageState successState(ChatMessageImage item, Unit unit) {
        return new ChatImageState(item.id, ChatMessageState.SUCCESS);
    }

    private static ChatMessageImage keepImageOnRetry(ChatMessageImage item, Unit unit) {
        return item;
    }

    private static ChatMessageImage keepImageOnLoad(ChatMessageImage item, Unit unit) {
        return item;
    }

    /**
     * Marks the item LOADING first, so further error-icon taps are filtered out until the listener
     * sets a new state, then swaps the indicators and reloads.
     */
    private void startLoading(ChatMessageImage item, OtherChatImageViewHolder holder, int[] size, Unit unit) {
        item.imageState = ChatMessageState.LOADING;
        holder.errorIcon.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        bindImage(holder, item, size);
    }

    private static boolean isFailed(ChatMessageImage item, Unit unit) {
        return item.imageState == ChatMessageState.FAILED;
    }

    /**
     * Rows without an avatar use INVISIBLE rather than GONE, so the avatar keeps its space in the
     * layout.
     */
    private void bindAvatar(ChatMessageImage item, OtherChatImageViewHolder holder, Context context) {
        if (item.showUserAvatar) {
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.avatarView.setAvatar(
                item.sender.avatar,
                FamilyItemTypeMapper.getInitials(item.sender),
                true
            );
            com.jakewharton.rxbinding4.view.RxView.clicks(holder.avatarView)
                .map(e -> withSenderThumb(item, context, e))
                .subscribe(avatarClicks);
        } else {
            holder.avatarView.setVisibility(View.INVISIBLE);
            // Clears the click listener that an earlier bind's RxBinding subscription left on the
            // avatar.
            holder.avatarView.setOnClickListener(null);
        }
    }

    /**
     * Computes the square thumbnail URL from the avatar at click time and stores it on the sender
     * before emitting it.
     */
    private static UserShort withSenderThumb(ChatMessageImage item, Context context, Unit e) {
        item.sender.thumbAvatar = ImageUtils.getSquareThumbUrl(item.sender.avatar, context);
        return item.sender;
    }

    private void bindImage(OtherChatImageViewHolder holder, ChatMessageImage item, int[] size) {
        // Clears the old drawable so a recycled row shows no earlier image while the new one
        // loads.
        holder.imageView.setImageDrawable(null);
        String imageUrl = ImageUtils.buildResizedUrl(item.image, size[0], size[1], holder.itemView.getContext());

        Glide.with(holder.itemView)
            .load(imageUrl)
            .apply(ImageUtils.roundedRequestOptions(
                holder.itemView.getContext()
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.image_radius_6dp))
            )
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Both callbacks record the outcome on the item and publish it, then return
                    // false so Glide goes on with its own handling of the result.
                    item.imageState = ChatMessageState.FAILED;
                    holder.progressBar.setVisibility(View.GONE);
                    holder.errorIcon.setVisibility(View.VISIBLE);
                    stateRelay.onNext(new ChatImageState(item.id, item.imageState));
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
                    item.imageState = ChatMessageState.SUCCESS;
                    holder.progressBar.setVisibility(View.GONE);
                    holder.errorIcon.setVisibility(View.GONE);
                    stateRelay.onNext(new ChatImageState(item.id, item.imageState));
                    return false;
                }
            })
            .into(holder.imageView);
    }

    @Override
    protected OtherChatImageViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        OtherChatImageViewHolder holder =
            new OtherChatImageViewHolder(inflater.inflate(R.layout.item_chat_other_image, parent, false));
        // A long press on the avatar is forwarded as a long press of the whole row, and true marks
        // the event as consumed.
        holder.avatarView.setOnLongClickListener(e -> onLongClick(holder, e));
        return holder;
    }

    private static boolean onLongClick(OtherChatImageViewHolder holder, View e) {
        holder.itemView.performLongClick();
        return true;
    }

    @Override
    protected boolean isForViewType(Object item, List payloads, int position) {
        return isOtherImageItem((ChatItem) item, payloads, position);
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder holder, List payloads) {
        bindItem((ChatMessageImage) item, (OtherChatImageViewHolder) holder, payloads);
    }

    protected boolean isOtherImageItem(ChatItem item, List payloads, int position) {
        // Takes only image messages whose isMy flag is false; own images go to
        // OwnChatImageDelegate.
        return item instanceof ChatMessageImage && !((ChatMessageBase) item).isMy;
    }
}
