/*
 * Renders branding rows in the feed. A bind fills the title, the optional logo and the optional ad
 * client block, then colors the text, background, ad label and arrow from the item's decor. Each
 * bound item is recorded in a weak map keyed by its row view. An attach listener, added once per
 * created view, reads that map to report the item as visible and to request its pixel URL when it
 * has not been tracked. A click on the row forwards the bound item to the listener.
 */
package feed.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageUtils;
import app.thanks.AdapterDelegate;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.feed.FeedBranding;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FeedPostDelegate extends AdapterDelegate {

    /**
     * Callbacks for row clicks, visibility reports and pixel URL requests. The listener may be
     * null.
     */
    public interface FeedPostDelegateListener {
        void onBrandingHeaderPressed(FeedBranding item);

        void onTrackableObjectBecomeVisible(FeedBranding branding, String actionPlacement);

        void requestAdFoxUrl(String url);
    }

    /**
     * The last bound item. The attach callback reads the item bound to its own view instead.
     */
    private FeedBranding branding;

    /**
     * Maps each row view to the item last bound to it. Weak keys let entries disappear with their
     * views. The attach callback relies on this lookup to report the right item after recycling.
     */
    private final Map<View, FeedBranding> boundBrandings = new WeakHashMap<>();

    private final FeedPostDelegateListener listener;

    public FeedPostDelegate(FeedPostDelegateListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item, int pos, @NonNull List payloads) {
        bindBranding((FeedBrandingViewHolder) viewHolder, (FeedBranding) item, pos, payloads);
    }

    private void onBrandingClick(FeedBranding item, View v) {
        if (listener != null) {
            listener.onBrandingHeaderPressed(item);
        }
    }

    public void bindBranding(FeedBrandingViewHolder viewHolder, FeedBranding feedBranding, int pos, List<Object> layloads) {

        branding = feedBranding;
        // This must be set on every bind before the view attaches. Otherwise the attach callback
        // finds no item and only records an error.
        boundBrandings.put(viewHolder.itemView, feedBranding);

        final Context context = viewHolder.itemView.getContext();
        final FeedBranding item = feedBranding;

        // The click listener is reset on every bind, so a click sends this item and not one from
        // an earlier bind of the recycled view.
        viewHolder.itemView.setOnClickListener(view -> onBrandingClick(item, view));

        viewHolder.titleView.setText(item.text);

        if (item.logo != null) {
            viewHolder.logoView.setVisibility(View.VISIBLE);
            // Width and height come from dimension resources and go to ImageUtils.buildResizedUrl
            // to build the URL that Glide loads into logoView.
            int height = context.getResources().getDimensionPixelSize(R.dimen.float_12);
            int width = context.getResources().getDimensionPixelSize(R.dimen.float_47);

            Glide.with(viewHolder.itemView.getContext())
                .load(ImageUtils.buildResizedUrl(item.logo, width, height, context))
                .into(viewHolder.logoView);
        } else {
            viewHolder.logoView.setVisibility(View.GONE);
        }

        // All three ad views show or hide together. A null or empty adClient hides them.
        if (TextUtils.isEmpty(item.adClient)) {
            viewHolder.adLabelView.setVisibility(View.GONE);
            viewHolder.adClientView.setVisibility(View.GONE);
            viewHolder.adButtonView.setVisibility(View.GONE);
        } else {
            viewHolder.adLabelView.setVisibility(View.VISIBLE);
            viewHolder.adClientView.setVisibility(View.VISIBLE);
            viewHolder.adButtonView.setVisibility(View.VISIBLE);
            viewHolder.adClientView.setText(item.adClient);

            // This fallback is kept if decor or its textColor is missing or unparsable, because
            // the catch below swallows the error.
            int adLabelColor = ContextCompat.getColor(context, R.color.preggieBlack_40);

            try {
                // A 7-character color such as #336699 becomes #80336699, which adds an alpha byte
                // of 0x80, about half opacity. Any other length, such as 8-digit ARGB, is parsed
                // as given.
                if (item.decor.textColor.length() == 7) {
                    adLabelColor = Color.parseColor(item.decor.textColor.replace("#", "#80"));
                } else {
                    adLabelColor = Color.parseColor(item.decor.textColor);
                }
            } catch (Exception ex) {

            }

            viewHolder.adClientView.setTextColor(adLabelColor);

            // mutate() gives this row its own drawable state, so the tint does not spread to other
            // users of ic_cookie.
            Drawable adLabelBackground = ContextCompat.getDrawable(context, R.drawable.ic_cookie).mutate();
            adLabelBackground.setTint(adLabelColor);

            viewHolder.adLabelView.setTextColor(adLabelColor);
            viewHolder.adButtonView.setBackground(adLabelBackground);
        }

        // These defaults are used when decor is missing or a color fails to parse.
        int textColor = ContextCompat.getColor(context, R.color.preggieBlack);
        int backgroundColor = ContextCompat.getColor(context, R.color.preggieWhite);
        boolean highlightArrowColor = false;

        // The three reads share one try. If textColor parses but backgroundColor fails, the parsed
        // text color is kept, the background stays at the default and the arrow is not
        // highlighted.
        try {
            textColor = Color.parseColor(item.decor.textColor);
            backgroundColor = Color.parseColor(item.decor.backgroundColor);
            highlightArrowColor = item.decor.needToHighlightArrow;
        } catch (Exception ex) {

        }

        viewHolder.titleView.setTextColor(textColor);
        viewHolder.root.setBackgroundColor(backgroundColor);

        int arrowColor;
        // arrowColor holds a color resource id, which is resolved to a color value below.
        if (highlightArrowColor) {
            arrowColor = R.color.preggieOrange;
        } else {
            arrowColor = R.color.preggieBlack_50;
        }

        // This builds a one-entry ColorStateList carrying the single arrow color, because
        // setIconTint takes a state list rather than a color int.
        final int[][] states = new int[][]{
            new int[]{android.R.attr.state_enabled}
        };

        final int[] colors = new int[]{
            ContextCompat.getColor(context, arrowColor)
        };

        ColorStateList arrowTint = new ColorStateList(states, colors);
        viewHolder.arrowButton.setIconTint(arrowTint);

    }

    @Override
    public FeedBrandingViewHolder createViewHolder(@NonNull ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_branding_view, parent, false);

        // The listener is added once per created view. Each attach looks up whichever item is
        // currently bound to that view.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                FeedBranding branding = boundBrandings.get(view);
                // If the listener is null or no item was recorded, a NullPointerException is
                // recorded to Crashlytics and nothing is reported.
                if (listener == null || branding == null) {
                    FirebaseCrashlytics.getInstance().recordException(new NullPointerException("feedBranding = null"));
                    return;
                }
                // Only untracked items are reported. The pixel URL request additionally needs a
                // non-empty pixelView.
                if (!branding.isTracked()) {
                    listener.onTrackableObjectBecomeVisible(branding, "SCREEN_FEED_MAIN");
                    if (!TextUtils.isEmpty(branding.pixelView)) {
                        listener.requestAdFoxUrl(branding.pixelView);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });

        return new FeedBrandingViewHolder(itemView);
    }
}
