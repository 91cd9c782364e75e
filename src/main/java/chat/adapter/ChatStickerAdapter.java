/*
 * Binds sticker messages into item_chat_sticker rows. bindSticker first runs the shared message
 * binding from ChatMessageAdapter. It then positions the bubble with RelativeLayout rules that
 * depend on whether the message is the user's own and whether it failed, formats the send time,
 * and loads the sticker through Glide with a smaller preview as thumbnail. Finally it sets the top
 * margin and avatar. Taps, long taps and avatar taps become Rx streams, mapped to the message or
 * its sender and fed into subjects supplied at construction.
 */
package chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.chat.one.ChatItem;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageState;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageSticker;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.ImageUtils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import io.reactivex.rxjava3.subjects.PublishSubject;
import kotlin.Unit;

public class ChatStickerAdapter extends ChatMessageAdapter {

    private final PublishSubject itemClicks;
    private final PublishSubject imageClicks;
    private final PublishSubject avatarClicks;

    public ChatStickerAdapter(PublishSubject imageClicks, PublishSubject highlightSubject, PublishSubject itemClicks, PublishSubject lifecycleSubject) {
        super(lifecycleSubject);
        this.imageClicks = imageClicks;
        this.avatarClicks = highlightSubject;
        this.itemClicks = itemClicks;
    }

    @Override
    protected boolean isForViewType(Object items, List list, int position) {
        return isStickerItem((ChatItem) items, list, position);
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder holder, List payloads) {
        // Both casts depend on isStickerItem having matched a ChatMessageSticker and on
        // onCreateViewHolder having built a ChatStickerViewHolder.
        bindSticker((ChatMessageSticker) item, (ChatStickerViewHolder) holder, payloads);
    }

    @Override
    protected ChatStickerViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_sticker, parent, false);
        return new ChatStickerViewHolder(view);
    }

    /**
     * Protected methods
     */

    protected boolean isStickerItem(ChatItem items, List list, int position) {
        return (items instanceof ChatMessageSticker);
    }

    protected void bindSticker(ChatMessageSticker item, ChatStickerViewHolder holder, List payloads) {
        super.bindMessage(item, holder, payloads);

        holder.message = item;
        Context context = holder.itemView.getContext();

        RelativeLayout.LayoutParams bubbleLayoutParams = (RelativeLayout.LayoutParams) holder.bubbleContainer.getLayoutParams();

        // bubble setup
        if (item.isMy) {
            // state must be non-null for own messages, since equals is called on it.
            boolean isFailed = item.state.equals(ChatMessageState.FAILED);
            holder.failedIndicator.setVisibility(isFailed ? View.VISIBLE : View.GONE);
            // Rules are cleared as well as set because holders are reused: passing 0 removes a
            // rule left from an earlier bind. A failed message sits to the start of the failure
            // indicator; a sent one aligns to the parent end.
            if (isFailed) {
                bubbleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                bubbleLayoutParams.addRule(RelativeLayout.END_OF, 0);
                bubbleLayoutParams.addRule(RelativeLayout.START_OF, R.id.failedIndicator);
            } else {
                bubbleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
                bubbleLayoutParams.addRule(RelativeLayout.END_OF, 0);
                bubbleLayoutParams.addRule(RelativeLayout.START_OF, 0);
            }
            // Own and incoming stickers take different left margins from dimension resources.
            bubbleLayoutParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.chat_sticker_margin_left);
        } else {
            // Incoming message: the failure indicator is hidden, the end and start rules an
            // own-message bind may have left are removed, and the bubble is placed after the
            // avatar.
            holder.failedIndicator.setVisibility(View.GONE);
            bubbleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
            bubbleLayoutParams.addRule(RelativeLayout.START_OF, 0);
            bubbleLayoutParams.addRule(RelativeLayout.END_OF, R.id.avatar);
            bubbleLayoutParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.chat_sticker_margin_right);
        }
        // Setting the params back requests a new layout pass, so the changed rules and margin take
        // effect.
        holder.bubbleContainer.setLayoutParams(bubbleLayoutParams);

        // dateline is epoch milliseconds, shown in the device time zone as 24-hour time; for
        // example, 0 in a UTC zone gives 00:00.
        String time = LocalDateTime.ofInstant(Instant.ofEpochMilli(item.dateline), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("HH:mm"));
        holder.timeText.setText(time);

        // The size placeholder is filled from the image view's measured size, which is 0 by 0
        // until the view has been measured.
        String stringUrl = ImageUtils.replaceSizePlaceholder(item.image.fullUrl, holder.stickerImage.getMeasuredWidth(), holder.stickerImage.getMeasuredHeight());
        // TextUtils.isEmpty treats null like an empty string, so either one hides the image and
        // drops its click listener.
        if (!TextUtils.isEmpty(stringUrl)) {
            holder.stickerImage.setVisibility(View.VISIBLE);

            // The preview is a square of chat_sticker_image_preview_size pixels, loaded as Glide's
            // thumbnail so it shows until the full image arrives.
            int previewSize = context.getResources().getDimensionPixelSize(R.dimen.chat_sticker_image_preview_size);
            String previewUrl = ImageUtils.buildResizedUrl(item.image, previewSize, previewSize, context);

            Glide.with(context)
                    .load(stringUrl)
                    .apply(new com.bumptech.glide.request.RequestOptions()
                            .centerInside())
                    .thumbnail(Glide.with(holder.itemView).load(previewUrl))
                    .into(holder.stickerImage);

            // Short taps on the image go to imageClicks, while long taps on the image and taps on
            // the row go to itemClicks; each emits the message bound here.
            com.jakewharton.rxbinding4.view.RxView.clicks(holder.stickerImage)
                    .map(unit -> item)
                    .subscribe(imageClicks);

            com.jakewharton.rxbinding4.view.RxView.longClicks(holder.stickerImage)
                    .map(unit -> item)
                    .subscribe(itemClicks);

            com.jakewharton.rxbinding4.view.RxView.clicks(holder.itemView)
                    .map(unit -> item)
                    .subscribe(itemClicks);

        } else {
            holder.stickerImage.setVisibility(View.GONE);
            // Removes the listener an earlier bind of this reused holder may have set.
            holder.stickerImage.setOnClickListener(null);
        }

        // The top margin is the large dimension when the sender name is shown and the small one
        // otherwise.
        RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (item.showUserName) {
            itemLayoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.chat_sticker_top_margin_large);
        } else {
            itemLayoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.chat_sticker_top_margin_small);
        }
        holder.itemView.setLayoutParams(itemLayoutParams);

        // When avatars are shown, own messages still hide theirs and others show the sender's
        // avatar with initials. When avatars are not shown, incoming rows use INVISIBLE, which
        // keeps the avatar's space, while own rows use GONE.
        if (item.showUserAvatar) {
            if (item.isMy) holder.avatar.setVisibility(View.GONE);
            else {
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatar.setAvatar(item.sender.avatar, FamilyItemTypeMapper.getInitials(item.sender), true);
            }
            // Avatar taps emit the sender after loadThumbAndReturn has filled its thumbAvatar.
            com.jakewharton.rxbinding4.view.RxView.clicks(holder.avatar)
                    .map(unit -> loadThumbAndReturn(item, holder, unit))
                    .subscribe(avatarClicks);
        } else {
            holder.avatar.setVisibility(item.isMy ? View.GONE : View.INVISIBLE);
            holder.avatar.setOnClickListener(null);
        }
    }

    /**
     * Writes the square thumbnail URL onto the sender object before returning it, so subscribers
     * receive a sender whose thumbAvatar is set.
     */
    private static UserShort loadThumbAndReturn(ChatMessageSticker item, ChatStickerViewHolder holder, Unit unit) {
        item.sender.thumbAvatar = ImageUtils.getSquareThumbUrl(item.sender.avatar, holder.itemView.getContext());
        return item.sender;
    }
}
