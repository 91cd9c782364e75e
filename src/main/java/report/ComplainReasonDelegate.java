/*
 * Builds and binds the reason rows of the complaint list in code, without a layout file.
 * createViewHolder assembles a padded vertical container with a title and a subtitle text view,
 * and the holder keeps both. bindViewHolder fills them from a ComplainReason and attaches a click
 * listener that pushes that reason into a subject. ReportFragment subscribes to getClicks and
 * forwards each reason to the presenter.
 */
package report;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.domain.models.complain.ComplainReason;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.List;

import app.thanks.AdapterDelegate;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Reason row of the complaint list: title and subtitle; clicks are emitted as the reason.
 */
public class ComplainReasonDelegate extends AdapterDelegate {
    /**
     * Raw-typed subject shared by every row of this delegate; it emits ComplainReason objects, so
     * subscribers must cast, as ReportFragment does.
     */
    private final PublishSubject clicks = PublishSubject.create();

    public Observable getClicks() {
        return this.clicks.hide();
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position, List payloads) {
        ReasonViewHolder viewHolder = (ReasonViewHolder) holder;
        ComplainReason reason = (ComplainReason) item;
        viewHolder.titleView.setText(reason.title);
        viewHolder.subtitleView.setText(reason.subtitle);
        // Rows are recycled, so visibility is set on every bind; GONE, not INVISIBLE, so a reason
        // with a null or empty subtitle takes no space under its title.
        viewHolder.subtitleView.setVisibility(reason.subtitle == null || reason.subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        // The listener is replaced on each bind, so a recycled row reports the reason it shows now
        // rather than one bound earlier.
        viewHolder.itemView.setOnClickListener(v -> clicks.onNext(reason));
    }

    @Override
    public ReasonViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        int padding = DimensionUtils.dpToPx(16, context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Vertical padding is half the horizontal one, 16dp at the sides and 8dp at top and
        // bottom, taken by integer division of the pixel value.
        container.setPadding(padding, padding / 2, padding, padding / 2);
        TypedValue background = new TypedValue();
        // Resolving the theme attribute with resolveRefs set to true yields a drawable resource
        // id, which gives the row the theme's press feedback.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
        container.setBackgroundResource(background.resourceId);
        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        container.addView(titleView);
        container.addView(subtitleView);
        return new ReasonViewHolder(container, titleView, subtitleView);
    }

    static class ReasonViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView subtitleView;

        ReasonViewHolder(View itemView, TextView titleView, TextView subtitleView) {
            super(itemView);
            this.titleView = titleView;
            this.subtitleView = subtitleView;
        }
    }
}
