/*
 * Restyles a CustomSearchView into a bar with a rounded, colour-filled background that replaces
 * the base one. A back arrow leads, the text field gets fixed styling, the close icon is hidden,
 * and a search icon with its own background that submits the typed text is appended. The layout
 * steps follow SearchViewExpanded, but the icons use space_30 and the trailing icon gets small
 * margins.
 */
package com.dorriren.preggie.widget.search;

import searchview.CustomSearchView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dorriren.preggie.R;
import com.dorriren.preggie.util.RoundedBackgroundDrawable;
import com.dorriren.preggie.util.DimensionUtils;

public class SearchViewRounded extends CustomSearchView {

    public SearchViewRounded(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The restyling runs once the base constructor has returned.
        setupViews();
    }

    private void onBackClick(View view) {
        setExpanded(true);
    }

    private void onSubmitClick(View view) {

        // An empty field submits an empty string.
        if (queryInput != null) {
            submitQuery(queryInput.getText().toString());
        }

    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setIconifiedByDefault(false);

        RoundedBackgroundDrawable viewBackground = new RoundedBackgroundDrawable();
        viewBackground.setCornerRadius(50f);
        // ColorStateList.valueOf gives one colour for every view state, so the background does not
        // change when pressed or focused.
        viewBackground.setColor(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorPrimary1)));
        setBackground(viewBackground);
        // Zero padding lets the container margins and icon sizes below decide the spacing.
        setPadding(0, 0, 0, 0);

        if (rightContainer != null) {
            // The cast requires LinearLayout params; other types would throw ClassCastException.
            LinearLayout.LayoutParams rightContainerParams = (LinearLayout.LayoutParams) rightContainer.getLayoutParams();
            rightContainerParams.rightMargin = 0;
            rightContainer.setLayoutParams(rightContainerParams);
        }

        if (leftContainer != null) {
            LinearLayout.LayoutParams leftContainerParams = (LinearLayout.LayoutParams) leftContainer.getLayoutParams();
            leftContainerParams.leftMargin = 0;
            leftContainer.setLayoutParams(leftContainerParams);
        }

        if (leadingIcon != null) {
            int iconSize = getResources().getDimensionPixelSize(R.dimen.space_30);
            // New params replace the base ones entirely, dropping any margin or weight they had.
            LinearLayout.LayoutParams leadingIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            leadingIconParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.space_15);
            leadingIconParams.gravity = Gravity.CENTER_VERTICAL;
            leadingIcon.setLayoutParams(leadingIconParams);
            leadingIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back));
            leadingIcon.setScaleType(ImageView.ScaleType.CENTER);
            leadingIcon.setPadding(0, 0, 0, 0);
            leadingIcon.setOnClickListener(this::onBackClick);
        }

        if (queryInput != null) {
            queryInput.setTextAppearance(R.style.Text_Regular);
            queryInput.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlack));
            queryInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Only the left padding changes; the other sides keep their current values.
            queryInput.setPadding(getResources().getDimensionPixelSize(R.dimen.space_10), queryInput.getPaddingTop(), queryInput.getPaddingRight(), queryInput.getPaddingBottom());
        }

        if (closeIcon != null) {
            closeIcon.setImageDrawable(null);
            // Set to GONE so the icon takes no room in the row.
            closeIcon.setVisibility(View.GONE);
        }

        if (actionContainer != null) {
            actionContainer.setBackground(null);
            // A new icon is made and appended after the container's current children on each
            // setupViews call.
            ImageView submitIcon = new ImageView(getContext());
            int iconSize = getResources().getDimensionPixelSize(R.dimen.space_30);
            LinearLayout.LayoutParams trailingIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            trailingIconParams.gravity = Gravity.CENTER_VERTICAL;
            // The same 2 dp margin goes on the top, right and bottom but not the left, so the
            // icon's background stays inset from those three edges of the bar.
            int margin = DimensionUtils.dpToPx(2, getContext());
            trailingIconParams.topMargin = margin;
            trailingIconParams.rightMargin = margin;
            trailingIconParams.bottomMargin = margin;
            submitIcon.setLayoutParams(trailingIconParams);
            // The drawable background sits behind the image, and CENTER keeps the image unscaled
            // inside it.
            submitIcon.setBackgroundResource(R.drawable.bg_search_view_send);
            submitIcon.setImageResource(2131231356);
            submitIcon.setScaleType(ImageView.ScaleType.CENTER);

            actionContainer.addView(submitIcon);

            submitIcon.setOnClickListener(this::onSubmitClick);
        }
    }
}
