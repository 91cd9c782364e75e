/*
 * Binds the card shown for a blocked profile, which has an optional icon, title and description.
 * Part of the description can be a clickable link. Clicking that link submits the item's deeplink
 * to an ActionSubject, which getBlockedRepository exposes as an Observable. Each part is hidden
 * when its data is missing.
 */
package app.privevex;

import app.thanks.AdapterDelegate;
import events.ActionSubject;
import io.reactivex.rxjava3.core.Observable;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.domain.models.profile.ProfileBlocked;
import com.dorriren.preggie.util.ColoredClickableSpan;

import java.util.List;

import ui.holders.CountViewHolder;

public class ProfileEmptyDelegate extends AdapterDelegate {
    /**
     * One subject per delegate, so link clicks from every card this delegate binds are submitted
     * to the same stream.
     */
    private final ActionSubject blockService = ActionSubject.create();

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position, List payloads) {
        bindBlocked((CountViewHolder) viewHolder, (ProfileBlocked) data, position, payloads);
    }

    public Observable getBlockedRepository() {
        return this.blockService.observe();
    }

    public void bindBlocked(final CountViewHolder viewHolder, final ProfileBlocked data, int position, List payload) {
        // data.icon is a drawable resource id. A null drawable hides the divider view, which is
        // the view that shows the icon.
        Drawable icon = ContextCompat.getDrawable(viewHolder.itemView.getContext(), data.icon);
        if (icon == null) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.divider.setBackground(icon);
        }
        if (TextUtils.isEmpty(data.title)) {
            viewHolder.valueText.setVisibility(View.GONE);
        } else {
            viewHolder.valueText.setVisibility(View.VISIBLE);
            viewHolder.valueText.setText(data.title);
        }
        if (TextUtils.isEmpty(data.description)) {
            viewHolder.labelText.setVisibility(View.GONE);
            return;
        }
        viewHolder.labelText.setVisibility(View.VISIBLE);
        // Without a deeplink the description is plain text. With one, the link span runs from
        // startSpan to endSpan, which must lie within the description or setSpan throws.
        if (TextUtils.isEmpty(data.deeplink)) {
            viewHolder.labelText.setText(data.description);
            return;
        }
        SpannableString descriptionText = new SpannableString(data.description);
        descriptionText.setSpan(new ColoredClickableSpan(Integer.valueOf(ContextCompat.getColor(viewHolder.itemView.getContext(), 2131099725)), false, null) {
            @Override
            public void onClick(View view) {
                // The deeplink comes from the item captured at bind time.
                ProfileEmptyDelegate.this.blockService.submit(data.deeplink);
            }
        }, data.startSpan, data.endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.labelText.setText(descriptionText);
    }

    @Override
    public CountViewHolder createViewHolder(ViewGroup parent) {
        return new CountViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131559040, parent, false));
    }
}
