/*
 * Binds the profile "about" card, which has two parts: the about text with optional clickable
 * markup links, and a line naming up to three followers this profile shares with the viewer.
 * bindItem runs both parts on a full bind. When the first payload is a CommonFollowersPayload it
 * runs only the common-followers part. Clicks on the edit prompt, on a markup link or on a
 * follower name are forwarded to the ProfileEventListener.
 */
package app.privevex;

import app.thanks.AdapterDelegate;
import app.helpers.TextMarkupHelper;
import payloads.CommonFollowersPayload;
import app.profile.ProfileEventListener;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.profile.ProfileAbout;
import com.dorriren.preggie.util.ColoredClickableSpan;

import java.util.List;

import ui.holders.TextPairViewHolder;

public class ProfileCardDelegate extends AdapterDelegate {
    private final Context context;
    private final ProfileEventListener callbacks;

    public ProfileCardDelegate(Context context, ProfileEventListener callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    private void onEditClicked(View view) {
        this.callbacks.onEditClicked();
    }

    /**
     * With no listener, link clicks are dropped.
     */
    private void onUrlClicked(TextMarkupUrl textMarkupUrl) {
        if (this.callbacks != null) {
            this.callbacks.onUrlClicked(textMarkupUrl);
        }
    }

    /**
     * Empty text shows an edit prompt only to the profile owner (View.VISIBLE for them, View.GONE for
     * others).
     */
    private void bindAbout(TextPairViewHolder viewHolder, ProfileAbout data) {
        int visibility = View.VISIBLE;
        if (TextUtils.isEmpty(data.about)) {
            if (!data.isCurrentUser) {
                visibility = View.GONE;
            }
            viewHolder.countText.setVisibility(visibility);
            // The edit listener is attached even when the prompt is GONE for other users; a GONE
            // view receives no clicks.
            viewHolder.countText.setOnClickListener(view -> onEditClicked(view));
            viewHolder.titleText.setVisibility(View.GONE);
            return;
        }
        viewHolder.countText.setVisibility(View.GONE);
        viewHolder.titleText.setVisibility(View.VISIBLE);
        // Without markup ranges the text is set as plain text. With them, it is wrapped in a
        // SpannableString so TextMarkupHelper can attach clickable spans in the given color and
        // font.
        if (data.aboutMarkupUrls == null || data.aboutMarkupUrls.isEmpty()) {
            viewHolder.titleText.setText(data.about);
            return;
        }
        int markupColor = ContextCompat.getColor(this.context, 2131099725);
        SpannableString spannableString = new SpannableString(data.about);
        TextMarkupHelper.applyMarkup(spannableString, data.aboutMarkupUrls, markupColor, url -> onUrlClicked(url), ResourcesCompat.getFont(this.context, 2131296272), this.context);
        // BufferType.SPANNABLE keeps the attached spans on the TextView's text.
        viewHolder.titleText.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    private void bindCommonFollowers(TextPairViewHolder viewHolder, ProfileAbout data) {
        // Hidden on the owner's own profile, and whenever the list is null or empty.
        if (data.isCurrentUser || data.commonFollowers == null || data.commonFollowers.isEmpty()) {
            viewHolder.subtitleText.setVisibility(View.GONE);
            return;
        }
        viewHolder.subtitleText.setVisibility(View.VISIBLE);
        SpannableStringBuilder prefix = new SpannableStringBuilder();
        prefix.append(viewHolder.itemView.getResources().getString(2131952944)).append(": ");
        // Marks where the first name starts; any later name gets a ", " separator before it, so
        // the first name never has one.
        int spanStartIndex = prefix.length();
        // At most three names are shown. For example, with five followers the loop runs for
        // indexes 0, 1 and 2, giving "Label: a, b, c".
        for (int i = 0; i < 3 && i < data.commonFollowers.size(); i++) {
            int tmpStartIndex = prefix.length();
            if (tmpStartIndex != spanStartIndex) {
                prefix.append(", ");
                tmpStartIndex = prefix.length();
            }
            final UserShort follower = data.commonFollowers.get(i);
            String followerName = follower.getLogin();
            // Each name gets its own span instance that captures its follower, so a click reports
            // that exact user, and only when a listener exists.
            ColoredClickableSpan followerSpan = new ColoredClickableSpan(null, false, ResourcesCompat.getFont(this.context, 2131296268)) {
                @Override
                public void onClick(View view) {
                    if (ProfileCardDelegate.this.callbacks != null) {
                        ProfileCardDelegate.this.callbacks.onUserClicked(follower);
                    }
                }
            };
            // The span covers exactly the appended login, from tmpStartIndex to tmpStartIndex plus
            // the login's length.
            prefix.append(followerName);
            try {
                // A bad range is logged instead of failing the bind.
                prefix.setSpan(followerSpan, tmpStartIndex, followerName.length() + tmpStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // commonFollowersCount can be larger than the list. The remainder beyond three goes into a
        // formatted string: a count of 5 gives "2", and a count of 150 gives 147, shown as "99+".
        if (data.commonFollowersCount > 3) {
            int count = data.commonFollowersCount - 3;
            prefix.append(" ").append(viewHolder.itemView.getResources().getString(2131953446, new Object[]{count < 100 ? String.valueOf(count) : "99+"}));
        }
        viewHolder.subtitleText.setText(prefix, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position, List payloads) {
        bindItem((TextPairViewHolder) viewHolder, (ProfileAbout) data, position, payloads);
    }

    public void bindItem(TextPairViewHolder viewHolder, ProfileAbout data, int position, List payloads) {
        // Null or empty payloads mean a full bind; a first payload of any other type leaves the
        // card untouched.
        if (payloads == null || payloads.isEmpty()) {
            bindAbout(viewHolder, data);
            bindCommonFollowers(viewHolder, data);
        } else if (payloads.get(0) instanceof CommonFollowersPayload) {
            bindCommonFollowers(viewHolder, data);
        }
    }

    @Override
    public TextPairViewHolder createViewHolder(ViewGroup parent) {
        return new TextPairViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131559043, parent, false));
    }
}
