/*
 * Adapts a CustomSearchView for use as a collapsible action view: the leading icon becomes a close
 * icon that empties the query, and the base close icon shrinks to nothing. The hint stays blank
 * until the view expands, and expanding restores it and clicks the submit button.
 */
package com.dorriren.preggie.widget.search;

import searchview.CustomSearchView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorriren.preggie.R;
import com.dorriren.preggie.util.DimensionUtils;

public class ToolbarSearchView extends CustomSearchView {

    public ToolbarSearchView(Context context) {
        super(context);
        setupViews();
    }

    public ToolbarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    private void onClearClick(View view) {
        setQuery(null, false);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        if (leftContainer != null) {
            LinearLayout.LayoutParams leftContainerParams = (LinearLayout.LayoutParams) leftContainer.getLayoutParams();
            leftContainerParams.leftMargin = 0;
            leftContainerParams.rightMargin = 0;
            leftContainer.setLayoutParams(leftContainerParams);
        }

        if (leadingIcon != null) {
            leadingIcon.setImageResource(R.drawable.ic_close);
            leadingIcon.setOnClickListener(this::onClearClick);
        }

        if (queryInput != null) {
            // Top, right and bottom padding become 0; only the left gets 10 dp.
            queryInput.setPadding(DimensionUtils.dpToPx(10, getContext()), 0, 0,0);
            // Blank while collapsed; onActionViewExpanded puts the real hint back.
            queryInput.setHint("");
        }

        if (actionContainer != null) {
            actionContainer.setBackground(null);
        }

        if (closeIcon != null) {
            closeIcon.setImageDrawable(null);
            // Params of 0 by 0 keep the icon in the row but give it no size.
            closeIcon.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }

    }

    @Override
    public void onActionViewCollapsed() {
        setExpanded(false);
        super.onActionViewCollapsed();
    }

    @Override
    public void onActionViewExpanded() {
        super.onActionViewExpanded();

        CharSequence hint = getQueryHint();
        // Requires queryInput to be set. A null hint becomes empty; otherwise a space is
        // prepended, so "Search" shows as " Search".
        queryInput.setHint(hint == null ? "" : " " + hint);

        if (submitButton != null) {
            // Fires the submit button's click handling once, and only if the button exists.
            submitButton.callOnClick();
        }
    }
}
