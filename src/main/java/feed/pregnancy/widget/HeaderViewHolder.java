/*
 * Holds direct references to the child views of one feed header row, so they need not be searched
 * for on each bind. The constructor looks up each child once by resource id, casts it to the
 * expected widget type and stores it in a public field. Nothing else runs after construction.
 */
package feed.pregnancy.widget;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dorriren.preggie.R.id;
import com.dorriren.preggie.widget.AvatarView;

public class HeaderViewHolder extends RecyclerView.ViewHolder{

    /**
     * Both avatar fields use the app's own AvatarView type, so the layout must hold that class at
     * id.title and id.paramTitle or the cast fails.
     */
    public AvatarView avatarPrimary;
    public AvatarView avatarSecondary;
    public CardView card;
    public TextView captionLabel;
    public TextView countLabel;
    public LinearLayout container;
    public ConstraintLayout demoRowNode;
    public TextView secondaryNameLabel;
    public View footerNode;
    public TextView footnoteLabel;
    public View header;
    public TextView label1;
    public TextView label2;
    public TextView label3;
    public TextView label4;
    public TextView label5;
    public View placeholder;
    public TextView priceLabel;
    public TextView rateLabel;
    /**
     * Nested RecyclerView found at id.root_footer. This holder only keeps the reference and sets
     * no adapter or layout manager on it.
     */
    public RecyclerView recycler;
    public View row5Wrapper;
    /**
     * Horizontal scroller at id.gp_mock. The thumbnail image views assigned after it are looked up
     * from itemView, not from this scroller.
     */
    public HorizontalScrollView scroller;
    /**
     * Cast to the shimmer library's ShimmerFrameLayout and found under id.fake_speed_button.
     */
    public ShimmerFrameLayout shimmerLayout;
    public ImageView thumbnailCenter;
    public ImageView thumbnailExtra;
    public ImageView thumbnailLeft;

    public TextView titleLabel;

    public TextView subtitleLabel;

    public View sectionOne;

    public ImageView icon;

    public View sectionTwo;

    /**
     * Views are looked up only once, when the holder is created. If an id is absent from
     * itemView's tree, findViewById returns null and the field stays null. A view of a different
     * widget type makes the cast throw ClassCastException.
     */
    public HeaderViewHolder(View itemView) {
        super(itemView);
        container = (LinearLayout)itemView.findViewById(id.freeze_button);
        card = (CardView)itemView.findViewById(id.dharma);
        header = itemView.findViewById(id.root);
        this.header = itemView.findViewById(id.root);
        recycler = (RecyclerView)itemView.findViewById(id.root_footer);
        titleLabel = (TextView)itemView.findViewById(id.resolution);
        subtitleLabel = (TextView)itemView.findViewById(id.dynamic_current_boosters_first);
        icon = (ImageView)itemView.findViewById(id.plus_page);
        sectionOne = itemView.findViewById(id.sw_screen_size);
        shimmerLayout = (ShimmerFrameLayout)itemView.findViewById(id.fake_speed_button);
        placeholder = itemView.findViewById(id.remove_iconpack_skin_preview);
        demoRowNode = (ConstraintLayout)itemView.findViewById(id.demo_text);
        scroller = (HorizontalScrollView)itemView.findViewById(id.gp_mock);
        thumbnailLeft = (ImageView)itemView.findViewById(id.gas_station);
        thumbnailCenter = (ImageView)itemView.findViewById(id.mobile_meter);
        // thumbnailRight and several other fields assigned here are declared below the
        // constructor. Java instance fields need not be declared before a constructor uses them,
        // so the order of declaration does not matter.
        thumbnailRight = (ImageView)itemView.findViewById(id.signal_strength);
        thumbnailExtra = (ImageView)itemView.findViewById(id.google_watermark);
        // The five labels come from separate ids, so each one is found independently in the whole
        // item tree.
        label1 = (TextView)itemView.findViewById(id.language_top);
        label2 = (TextView)itemView.findViewById(id.keyboard_download);
        label3 = (TextView)itemView.findViewById(id.keyboard_update);
        label4 = (TextView)itemView.findViewById(id.history);
        label5 = (TextView)itemView.findViewById(id.language_bottom);
        sectionTwo = itemView.findViewById(id.feedback);
        row5Wrapper = itemView.findViewById(id.row_5);
        divider = itemView.findViewById(id.language_bottom_guide);
        footerDivider = itemView.findViewById(id.language_guide);
        avatarPrimary = (AvatarView)itemView.findViewById(id.title);
        avatarSecondary = (AvatarView)itemView.findViewById(id.paramTitle);
        sectionThree = itemView.findViewById(id.twoLinePara);
        sectionFour = itemView.findViewById(id.url);
        nameLabel = (TextView)itemView.findViewById(id.twoLineURL);
        secondaryNameLabel = (TextView)itemView.findViewById(id.shadow_only_enabled);
        statusLabel = (TextView)itemView.findViewById(id.space_zero);
        priceLabel = (TextView)itemView.findViewById(id.swipe_input_disabled);
        countLabel = (TextView)itemView.findViewById(id.style);
        rateLabel = (TextView)itemView.findViewById(id.style_text);
        sectionFive = itemView.findViewById(id.large);
        sectionSix = itemView.findViewById(id.stylePress);
        footer = itemView.findViewById(id.theme_text_mode);
        footerNode = itemView.findViewById(id.install_text_begin);
        timeLabel = (TextView)itemView.findViewById(id.iconpack_skin_name);
        dateLabel = (TextView)itemView.findViewById(id.iconpack_default);
        captionLabel = (TextView)itemView.findViewById(id.install_text_permission);
        footnoteLabel = (TextView)itemView.findViewById(id.feedback_action_subtitle);
        footerSpacer = itemView.findViewById(id.iconpack_recommended_peekFrame);
    }

    /**
     * Declared after the constructor but set inside it, like thumbnailRight and the label fields
     * below.
     */
    public View footerDivider;
    public View divider;
    public View footerSpacer;
    public View sectionFive;
    public View sectionFour;
    public View sectionSix;
    public View sectionThree;
    public TextView statusLabel;
    public TextView timeLabel;
    public ImageView thumbnailRight;
    public TextView nameLabel;
    public TextView dateLabel;
    public View footer;
}
