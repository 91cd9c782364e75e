/*
 * Renders chat text messages whose isMy flag is false, as one view type under the
 * ChatMessageAdapter base. isForViewType selects the item, and onCreateViewHolder inflates the
 * incoming-text layout into an IncomingTextViewHolder. onBindViewHolder casts the item and hands
 * it to bind. bind calls the base bindMessage, then fills the avatar, reply preview,
 * shared-content card and text bubble. Taps and long presses on the row, reply, share and avatar
 * areas become events pushed into the subjects given to the constructor. Text colour and typeface
 * are resolved once and reused by every link markup pass.
 */
package chat.text;

import chat.adapter.ChatMessageAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.chat.one.ChatItem;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageBase;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageReply;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageShare;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageText;
import com.dorriren.preggie.util.CustomTextAppearanceSpan;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.ImageUtils;
import app.helpers.TextMarkupHelper;

import viewevents.ViewEvents;

public class IncomingTextDelegate extends ChatMessageAdapter {

    /**
     * Receives the message itself on a tap of the whole row and on long presses of the reply or
     * share area.
     */
    private final events.ActionSubject<ChatMessageText> viewDisposables;

    /**
     * Receives the share only when the share card is tapped and the message actually has a share.
     */
    private final events.ActionSubject<ChatMessageShare> shareDisposables;

    /**
     * Receives the reply only when the reply area is tapped and the message has a reply.
     */
    private final events.ActionSubject<ChatMessageReply> replyDisposables;

    /**
     * Receives the link strings that TextMarkupHelper reports through its click callback.
     */
    private final events.ActionSubject<String> linkClickHandler;

    /**
     * Receives the sender on avatar taps, with thumbAvatar filled in just before emission.
     */
    private final events.ActionSubject<UserShort> avatarDisposables;

    /**
     * Resolved once from the context instead of on every bind; both this and the typeface are
     * handed to TextMarkupHelper.
     */
    private final int textColor;
    private final Typeface typeface;

    public IncomingTextDelegate(
            Context context,
            events.ActionSubject<ChatMessageText> viewDisposables,
            events.ActionSubject<ChatMessageShare> shareDisposables,
            events.ActionSubject<ChatMessageReply> replyDisposables,
            events.ActionSubject<String> linkClickHandler,
            events.ActionSubject<UserShort> avatarDisposables,
            events.ActionSubject passThroughDisposables
    ) {
        // The pass-through subject is owned by the base adapter; what it carries is decided there.
        super(passThroughDisposables);
        this.textColor = ContextCompat.getColor(context, R.color.textPrimary);
        this.typeface = ResourcesCompat.getFont(context, R.font.montserrat_medium);
        this.viewDisposables = viewDisposables;
        this.shareDisposables = shareDisposables;
        this.replyDisposables = replyDisposables;
        this.linkClickHandler = linkClickHandler;
        this.avatarDisposables = avatarDisposables;
    }

    /**
     * Fills one row. bindMessage runs first so the base class has done its part before this class
     * sets the visibility of its own views. The holder keeps the message so code holding only the
     * holder can reach it.
     */
    protected void bind(
            ChatMessageText item,
            IncomingTextViewHolder holder,
            List<Object> payloads
    ) {
        super.bindMessage(item, holder, payloads);

        holder.message = item;

        final var context = holder.itemView.getContext();

        // The default user replaces a missing sender before sender.login and sender.avatar are
        // read below. This writes into the item itself, so the default stays on the model.
        if (item.sender == null) {
            item.sender = UserShort.getDefault();
        }

        for (var anything : payloads) {
        }

        // The lambdas capture the item of this bind, so each event carries this message rather
        // than a position.
        ViewEvents.clicks(holder.itemView)
                .map(ignored -> item)
                .subscribe(viewDisposables);

        // Long presses on the reply and share areas report the whole message, the same as a tap on
        // the row.
        ViewEvents.longClicks(holder.replyContainer)
                .map(ignored -> item)
                .subscribe(viewDisposables);

        ViewEvents.longClicks(holder.shareContainer)
                .map(ignored -> item)
                .subscribe(viewDisposables);

        // The filter drops taps when there is no reply, so replyDisposables never receives null.
        ViewEvents.clicks(holder.replyContainer)
                .filter(ignored -> item.reply != null)
                .map(ignored -> item.reply)
                .subscribe(replyDisposables);

        // A message that has only a collection has no share, so taps on its card are dropped here.
        ViewEvents.clicks(holder.shareContainer)
                .filter(ignored -> item.share != null)
                .map(ignored -> item.share)
                .subscribe(shareDisposables);

        // Example: a sender whose login is user1 is shown as @user1.
        if (item.showUserName) {
            holder.userLogin.setVisibility(View.VISIBLE);
            holder.userLogin.setText(String.format("@%s", item.sender.login));
        } else {
            holder.userLogin.setVisibility(View.GONE);
        }

        bindAvatar(item, holder, context);
        bindReply(item, holder, context);
        bindShare(item, holder, context);

        // With no text the bubble is hidden. The time is then shown by the label beside the share
        // card, which bindShare switched on when messageText was empty.
        if (TextUtils.isEmpty(item.messageText)) {
            holder.bubbleContainer.setVisibility(View.GONE);
        } else {
            holder.bubbleContainer.setVisibility(View.VISIBLE);

            var messageTime = LocalDateTime
                    .ofInstant(Instant.ofEpochMilli(item.dateline), ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("HH:mm"));

            // Two spaces separate the text from its HH:mm time. Example: "Hi" sent at 14:05 local
            // time gives "Hi  14:05" of length 9, so the span below covers indices 2 to 9: the
            // spaces and the time.
            var text = item.messageText.concat("  ").concat(messageTime);

            var spannable = new SpannableString(text);

            // SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end take the time style, while
            // text inserted before the range does not.
            spannable.setSpan(
                    new CustomTextAppearanceSpan(context, R.style.IncomingMessageTextMarkup),
                    item.messageText.length(),
                    text.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            );

            // Markup is applied on top of the time span in the same spannable, with link taps
            // forwarded to linkClickHandler. With null markup, only the time styling applies.
            if (item.textMarkupUrls != null) {
                TextMarkupHelper.applyMarkup(spannable, item.textMarkupUrls, textColor, linkClickHandler::accept, typeface, context);
            }

            holder.messageText.setText(spannable);
        }
    }

    @Override
    protected IncomingTextViewHolder onCreateViewHolder(ViewGroup parent) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        var view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_chat_message_incoming_text, parent, false);

        var holder = new IncomingTextViewHolder(view);

        // Set once per holder, not per bind. A long press on the avatar is replayed on the row,
        // and returning true consumes it at the avatar.
        holder.avatar.setOnLongClickListener(v -> {
            holder.itemView.performLongClick();
            return true;
        });

        return holder;
    }

    /**
     * Shows the quoted message or hides the whole reply block. The image and text inside are
     * hidden one by one, so a reply with only an image shows the login and the image.
     */
    public void bindReply(ChatMessageText item, IncomingTextViewHolder holder, Context context) {
        if (item.reply == null) {
            holder.replyContainer.setVisibility(View.GONE);
        } else {
            holder.replyContainer.setVisibility(View.VISIBLE);
            holder.replyLogin.setText(String.format("@%s", item.reply.replyLogin));

            if (item.reply.replyImage != null) {
                holder.replyImage.setVisibility(View.VISIBLE);

                // The reply image source is passed to Glide as it is, with rounded corners from
                // the medium corner radius.
                Glide
                    .with(context)
                    .load(item.reply.replyImage)
                    .apply(ImageUtils.roundedRequestOptions(context.getResources().getDimensionPixelOffset(R.dimen.shape_corner_radius_medium)))
                    .into(holder.replyImage);
            } else {
                holder.replyImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.reply.replyText)) {
                holder.replyText.setVisibility(View.VISIBLE);
                holder.replyText.setText(item.reply.replyText);
            } else {
                holder.replyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a card for either a share or a collection; when both are set, the share wins. A
     * collection's caption comes from a string resource, and a share's caption from the share
     * itself.
     */
    public void bindShare(ChatMessageText item, IncomingTextViewHolder holder, Context context) {
        if (item.share != null || item.collection != null) {
            holder.shareContainer.setVisibility(View.VISIBLE);


            // A message with no text has no bubble to hold the time, so this label shows it.
            // Otherwise the bubble shows the time and this label is hidden, keeping exactly one
            // time on screen.
            if (TextUtils.isEmpty(item.messageText))    {
                holder.timeLabel.setVisibility(View.VISIBLE);
                holder.timeLabel.setText(formatTime(item.dateline));
            } else {
                holder.timeLabel.setVisibility(View.GONE);
            }

            Image photo;
            String text;
            String caption;
            if (item.share == null) {
                photo = item.collection.image;
                text = item.collection.title;
                caption = holder.itemView.getContext().getString(R.string.collection_chat_title);
            } else {
                photo = item.share.image;
                text = item.share.text;
                caption = item.share.caption;
            }

            // Without an image the placeholder is set directly, so a recycled row does not keep
            // the previous card's picture.
            if (photo != null) {

                Glide
                        .with(holder.itemView.getContext())
                        .load(ImageUtils.getSquareThumbUrl(photo, context))
                        .apply(ImageUtils.roundedRequestOptions(holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.shape_corner_radius_medium)))
                        .placeholder(R.drawable.placeholder)
                        .into(holder.shareImage);
            } else {
                holder.shareImage.setImageResource(R.drawable.placeholder);
            }

            // An empty or null title hides the title view instead of leaving a blank line.
            if (TextUtils.isEmpty(text)) {
                holder.shareTitle.setVisibility(View.GONE);
            } else {
                holder.shareTitle.setVisibility(View.VISIBLE);
                holder.shareTitle.setText(text);
            }

            holder.shareCaption.setText(caption);
        } else {
            holder.shareContainer.setVisibility(View.GONE);
        }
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

    /**
     * A hidden avatar is made INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void bindAvatar(ChatMessageBase item, IncomingTextViewHolder holder, Context context) {

        if (item.showUserAvatar) {
            holder.avatar.setVisibility(View.VISIBLE);

            holder.avatar.setAvatar(
                    item.sender.avatar,
                    FamilyItemTypeMapper.getInitials(item.sender),
                    true
            );

            // On each tap, the sender's thumbAvatar is set to a square thumbnail URL of its avatar
            // before the sender is emitted.
            ViewEvents.clicks(holder.avatar)
                    .map(ignored -> {
                        item.sender.thumbAvatar = ImageUtils.getSquareThumbUrl(item.sender.avatar, context);
                        return item.sender;
                    })
                    .subscribe(avatarDisposables);
        } else {
            holder.avatar.setVisibility(View.INVISIBLE);
            // Removes any click listener on the avatar, so a hidden avatar does not respond to
            // taps.
            holder.avatar.setOnClickListener(null);
        }
    }

    @Override
    protected boolean isForViewType(Object item, List items, int position) {
        // The cast requires every item in the list to be a ChatItem.
        return isIncomingTextItem((ChatItem) item, items, position);
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder holder, List payloads) {
        bind((ChatMessageText) item, (IncomingTextViewHolder) holder, payloads);
    }

    /**
     * The choice rests on the item alone: it must be a ChatMessageText whose isMy is false.
     */
    protected boolean isIncomingTextItem(ChatItem chatItem, List<Object> items, int position) {
        return chatItem instanceof ChatMessageText && !((ChatMessageBase) chatItem).isMy;
    }
}
