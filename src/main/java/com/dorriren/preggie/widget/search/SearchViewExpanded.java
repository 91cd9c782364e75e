/*
 * Restyles a CustomSearchView into an open search bar: a back arrow leads, the text field gets
 * fixed styling, the close icon is hidden, and a search icon that submits the typed text is
 * appended. setupViews first lets the base class do its setup, then each block adjusts only a
 * child view that is non-null.
 */
package com.dorriren.preggie.widget.search;

import searchview.CustomSearchView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dorriren.preggie.R;

public class SearchViewExpanded extends CustomSearchView {

    public SearchViewExpanded(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The restyling runs once the base constructor has returned.
        setupViews();
    }

    private void onBackClick(View view) {
        setExpanded(true);
    }

    private void onSubmitClick(View view) {

        // The text is read as a String at click time; an empty field submits an empty string.
        if (queryInput != null) {
            submitQuery(queryInput.getText().toString());
        }

    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setIconifiedByDefault(false);

        setBackgroundResource(R.drawable.bg_search_view_expanded);
        // Padding is zeroed so that the margins and icon sizes set below decide the spacing on
        // their own.
        setPadding(0, 0, 0, 0);

        if (rightContainer != null) {
            // The cast requires the container to sit in a LinearLayout; other layout params would
            // throw ClassCastException.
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
            int iconSize = getResources().getDimensionPixelSize(R.dimen.space_20);
            // New params replace the base ones entirely, so any margin or weight the base set is
            // dropped.
            LinearLayout.LayoutParams leadingIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            leadingIconParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.space_15);
            leadingIconParams.gravity = Gravity.CENTER_VERTICAL;
            leadingIcon.setLayoutParams(leadingIconParams);
            leadingIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back));
            // CENTER draws the arrow at its own size inside the square, without scaling.
            leadingIcon.setScaleType(ImageView.ScaleType.CENTER);
            leadingIcon.setPadding(0, 0, 0, 0);
            leadingIcon.setOnClickListener(this::onBackClick);
        }

        if (queryInput != null) {
            queryInput.setTextAppearance(R.style.Text_Regular);
            queryInput.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlack));
            queryInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Only the left padding changes; the other three are read back from the field.
            queryInput.setPadding(getResources().getDimensionPixelSize(R.dimen.space_10), queryInput.getPaddingTop(), queryInput.getPaddingRight(), queryInput.getPaddingBottom());
        }

        if (closeIcon != null) {
            closeIcon.setImageDrawable(null);
            // Set to GONE, not just given an empty image, so the icon takes no room in the row.
            closeIcon.setVisibility(View.GONE);
        }

        if (actionContainer != null) {
            actionContainer.setBackground(null);
            // A new icon is made and appended after the container's current children on each
            // setupViews call.
            ImageView submitIcon = new ImageView(getContext());
            int iconSize = getResources().getDimensionPixelSize(R.dimen.space_20);
            LinearLayout.LayoutParams trailingIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            trailingIconParams.rightMargin = getResources().getDimensionPixelSize(2131166435);
            trailingIconParams.gravity = Gravity.CENTER_VERTICAL;
            submitIcon.setLayoutParams(trailingIconParams);
            submitIcon.setImageResource(R.drawable.ic_search);
            submitIcon.setScaleType(ImageView.ScaleType.CENTER);

            actionContainer.addView(submitIcon);

            submitIcon.setOnClickListener(this::onSubmitClick);
        }
    }
}
