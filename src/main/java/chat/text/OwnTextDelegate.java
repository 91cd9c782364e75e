/*
 * Renders chat text messages whose isMy flag is true, as one view type under the
 * ChatMessageAdapter base. bind fills the reply and share parts and wires tap and long-press
 * events into the constructor's subjects. It builds the bubble text with its time, enlarges text
 * by emojiCount, and shows a loading or failed marker from the send state. Link markup is applied
 * only in the SUCCESS state. bindShare also repositions the bubble through its ConstraintLayout
 * parameters, so the layout depends on whether a share card is present.
 */
package chat.text;

import chat.adapter.ChatMessageAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.domain.models.chat.one.ChatItem;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageBase;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageReply;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageShare;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageState;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageText;
import com.dorriren.preggie.util.CustomTextAppearanceSpan;
import com.dorriren.preggie.util.DimensionUtils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import app.helpers.ImageUtils;
import app.helpers.TextMarkupHelper;

import viewevents.ViewEvents;

public class OwnTextDelegate extends ChatMessageAdapter {

    private final events.ActionSubject<ChatMessageText> viewDisposables;
    private final events.ActionSubject<ChatMessageShare> shareDisposables;
    private final events.ActionSubject<ChatMessageReply> replyDisposables;
    private final events.ActionSubject<String> linkClickHandler;
    private final int textColor;
    /**
     * Target sizes in pixels for one, two, three, or four or more emoji, compared against the
     * TextView's pixel size in emojiScale.
     */
    private final float defaultEmojiSize;
    private final float mediumEmojiSize;
    private final float largeEmojiSize;
    private final float bigEmojiSize;
    private final Typeface typeface;

    /**
     * The emoji sizes are converted from dp to pixels once here, because getTextSize later returns
     * pixels.
     */
    public OwnTextDelegate(
            Context context,
            events.ActionSubject<ChatMessageText> viewDisposables,
            events.ActionSubject<ChatMessageShare> shareDisposables,
            events.ActionSubject<ChatMessageReply> replyDisposables,
            events.ActionSubject<String> linkClickHandler,
            events.ActionSubject passThroughDisposable
    ) {
        super(passThroughDisposable);
        this.textColor = ContextCompat.getColor(context, R.color.textPrimary);
        this.typeface = ResourcesCompat.getFont(context, R.font.montserrat_medium);
        this.viewDisposables = viewDisposables;
        this.shareDisposables = shareDisposables;
        this.replyDisposables = replyDisposables;
        this.linkClickHandler = linkClickHandler;

        this.defaultEmojiSize = DimensionUtils.dpToPx(20f, context);
        this.mediumEmojiSize = DimensionUtils.dpToPx(24f, context);
        this.largeEmojiSize = DimensionUtils.dpToPx(36f, context);
        this.bigEmojiSize = DimensionUtils.dpToPx(48f, context);
    }

    /**
     * bindShare runs before the text is set, so the bubble's constraints and the card's time label
     * already match this message.
     */
    protected void bind(
        ChatMessageText item, OwnTextViewHolder holder, List<Object> payloads) {
        super.bindMessage(item, holder, payloads);

        holder.message = item;
        final var context = holder.itemView.getContext();

        this.bindReply(item, holder, context);
        this.bindShare(item, holder, context);

        // Long presses on reply or share report the whole message; plain taps on them report only
        // the reply or the share, and the filters keep null from being sent.
        ViewEvents.clicks(holder.itemView)
                .map(ignored -> item)
                .subscribe(viewDisposables);

        ViewEvents.longClicks(holder.replyContainer)
                .map(ignored -> item)
                .subscribe(viewDisposables);


        ViewEvents.longClicks(holder.shareContainer)
                .map(ignored -> item)
                .subscribe(viewDisposables);

        ViewEvents.clicks(holder.replyContainer)
                .filter(ignored -> item.reply != null)
                .map(ignored -> item.reply)
                .subscribe(replyDisposables);

        ViewEvents.clicks(holder.shareContainer)
                .filter(ignored -> item.share != null)
                .map(ignored -> item.share)
                .subscribe(shareDisposables);

        // With no text the bubble is hidden, and the time appears beside the share card through
        // bindShare.
        if (TextUtils.isEmpty(item.messageText)) {
            holder.bubbleContainer.setVisibility(View.GONE);
        } else {
            holder.bubbleContainer.setVisibility(View.VISIBLE);

            var messageTime = formatTime(item.dateline);
            var textToPrint = messageTime;

            if (!TextUtils.isEmpty(item.messageText)) {
                textToPrint = item.messageText.concat("  ").concat(messageTime);
            }

            var spannable = new SpannableString(textToPrint);

            // Measured against the TextView's current size in pixels; see emojiScale for worked
            // numbers.
            var emojiScale = emojiScale(item.emojiCount, holder.messageText.getTextSize());

            // A scale of 1 adds no span, so ordinary text keeps its size. The span stops at the
            // end of the message text, so the time is not enlarged.
            if (emojiScale > 1) {
                spannable.setSpan(
                        new RelativeSizeSpan(emojiScale),
                        0,
                        item.messageText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }

            // Example: "Ok" sent at 09:30 gives "Ok  09:30", and this span styles indices 2 to 9.
            spannable.setSpan(
                    new CustomTextAppearanceSpan(context, R.style.OwnMessageTextMarkup),
                    item.messageText.length(),
                    textToPrint.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            );

            // if message was not successfully sent - don't apply any markup
            if (item.state == ChatMessageState.SUCCESS) {
                // An empty markup list is skipped as well as null, so TextMarkupHelper is called
                // only when there is something to apply.
                if (item.textMarkupUrls != null && !item.textMarkupUrls.isEmpty()) {
                    TextMarkupHelper.applyMarkup(spannable, item.textMarkupUrls, textColor, linkClickHandler::accept, typeface, context);
                }
            }

            holder.messageText.setText(spannable);
        }

        // Each listed state sets both markers, so a recycled row does not keep the other state's
        // marker.
        switch (item.state) {
            case LOADING -> {
                holder.statusLoading.setVisibility(View.VISIBLE);
                holder.statusFailed.setVisibility(View.GONE);
            }
            case FAILED -> {
                holder.statusLoading.setVisibility(View.GONE);
                holder.statusFailed.setVisibility(View.VISIBLE);
            }
            case SUCCESS -> {
                holder.statusLoading.setVisibility(View.GONE);
                holder.statusFailed.setVisibility(View.GONE);
            }
        }
    }

    // Scale factor that enlarges messages made of a few emoji
    private float emojiScale(int emojiCount, float defaultTextSize) {
        // Example on a screen where 1dp is 3px, with a 42px TextView: one emoji targets 144px,
        // scale about 3.43; two target 108px, about 2.57; three target 72px, about 1.71; four or
        // more fall back to 60px, about 1.43.
        var textSize = defaultEmojiSize;

        // A count of zero or less means no scaling.
        if (emojiCount < 1) {
            return 1f;
        }

        if (emojiCount == 1) {
            textSize = bigEmojiSize;
        } else if (emojiCount == 2) {
            textSize = largeEmojiSize;
        } else if (emojiCount == 3) {
            textSize = mediumEmojiSize;
        }

        // Never below 1, so text that is already larger than the target emoji size is never
        // shrunk.
        return Float.max(textSize / defaultTextSize, 1f);
    }

    @Override
    protected OwnTextViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        var view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_chat_message_own_text, parent, false);

        return new OwnTextViewHolder(view);
    }

    /**
     * The reply image is converted to a square thumbnail URL before loading. The reply text is
     * scaled by the reply's own emojiCount against the main message TextView's size, so it matches
     * how the bubble would size the same emoji.
     */
    public void bindReply(ChatMessageText item, OwnTextViewHolder holder, Context context) {
        if (item.reply == null) {
            holder.replyContainer.setVisibility(View.GONE);
        } else {
            holder.replyContainer.setVisibility(View.VISIBLE);
            holder.replyLogin.setText(String.format("@%s", item.reply.replyLogin));

            if (item.reply.replyImage != null) {
                holder.replyImage.setVisibility(View.VISIBLE);

                var imageUrl = ImageUtils.getSquareThumbUrl(item.reply.replyImage, context);

                Glide.with(context)
                        .load(imageUrl)
                        .apply(ImageUtils.roundedRequestOptions(context.getResources().getDimensionPixelOffset(R.dimen.shape_corner_radius_medium)))
                        .into(holder.replyImage);
            } else {
                holder.replyImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.reply.replyText)) {
                holder.replyText.setVisibility(View.VISIBLE);

                var text = item.reply.replyText;
                var spannable = new SpannableString(text);

                var emojiScale = emojiScale(item.reply.emojiCount, holder.messageText.getTextSize());

                if (emojiScale > 1) {
                    spannable.setSpan(
                            new RelativeSizeSpan(emojiScale),
                            0,
                            text.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }

                holder.replyText.setText(spannable);
            } else {
                holder.replyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the bubble's ConstraintLayout params, changes them in both branches and writes them
     * back at the end, so a recycled row never keeps the previous message's placement.
     */
    public void bindShare(ChatMessageText item, OwnTextViewHolder holder, Context context) {

        ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) holder.bubbleContainer.getLayoutParams();

        if (item.share != null || item.collection != null) {
            // Without text there is no bubble time, so the label beside the card shows it;
            // otherwise it is hidden, keeping one time on screen.
            if (TextUtils.isEmpty(item.messageText))    {
                holder.timeLabel.setVisibility(View.VISIBLE);
                holder.timeLabel.setText(formatTime(item.dateline));
            } else {
                holder.timeLabel.setVisibility(View.GONE);
            }

            // With a card present, the bubble's start is tied to shareTimeAnchor, and a bias of 0
            // places it at the start side of its constraints.
            constraintParams.startToStart = R.id.shareTimeAnchor;
            constraintParams.horizontalBias = 0f;

            Image photo;
            String text;
            String caption;
            // When both share and collection are set, the share wins. A collection takes its
            // caption from a string resource.
            if (item.share == null) {
                 photo = item.collection.image;
                 text = item.collection.title;
                 caption = holder.itemView.getContext().getString(R.string.collection_chat_title);
            } else {
                photo = item.share.image;
                text = item.share.text;
                caption = item.share.caption;
            }

            holder.shareContainer.setVisibility(View.VISIBLE);

            // Without an image the placeholder is set directly, replacing any picture left from a
            // recycled row.
            if (photo != null) {

                Glide.with(holder.itemView.getContext())
                        .load(ImageUtils.getSquareThumbUrl(photo, context))
                        .apply(ImageUtils.roundedRequestOptions(holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.shape_corner_radius_medium)))
                        .placeholder(R.drawable.placeholder)
                        .into(holder.shareImage);
            } else {
                holder.shareImage.setImageResource(R.drawable.placeholder);
            }

            if (TextUtils.isEmpty(text)) {
                holder.shareTitle.setVisibility(View.GONE);
            } else {
                holder.shareTitle.setVisibility(View.VISIBLE);
                holder.shareTitle.setText(text);
            }

            holder.shareCaption.setText(caption);
        } else {
            holder.shareContainer.setVisibility(View.GONE);
            holder.timeLabel.setVisibility(View.GONE);
            // -1 is ConstraintLayout.LayoutParams.UNSET, which removes the start constraint; a
            // bias of 1 moves the bubble to the end side.
            constraintParams.startToStart = -1;
            constraintParams.horizontalBias = 1.0f;
        }

        // Setting the params again requests a new layout so the constraint changes take effect.
        holder.bubbleContainer.setLayoutParams(constraintParams);
    }

    /**
     * Formats epoch milliseconds as 24-hour HH:mm in the device's default zone. Example: 0 ms in a
     * UTC zone gives 00:00.
     */
    private String formatTime(long timestamp) {
        return LocalDateTime
                .ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    @Override
    protected boolean isForViewType(Object item, List items, int position) {
        return isOwnTextItem((ChatItem) item, items, position);
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder holder, List payloads) {
        bind((ChatMessageText) item, (OwnTextViewHolder) holder, payloads);
    }

    /**
     * The choice rests on the item alone: it must be a ChatMessageText whose isMy is true.
     */
    protected boolean isOwnTextItem(ChatItem chatItem, List<Object> items, int position) {
        return chatItem instanceof ChatMessageText && ((ChatMessageBase) chatItem).isMy;
    }
}
