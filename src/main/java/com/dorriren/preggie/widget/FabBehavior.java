/*
 * CoordinatorLayout behavior that keeps a view, such as a floating button, clear of a
 * BottomNavigationView. The behavior raises the view's bottom margin while the bar is shown and
 * follows the bar's vertical translation.
 */
package com.dorriren.preggie.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dorriren.preggie.R;

public class FabBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any BottomNavigationView in the same CoordinatorLayout triggers onDependentViewChanged.
        return dependency instanceof BottomNavigationView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int oldMargin = params.bottomMargin;
        // isShown also requires every ancestor to be visible, so a bar inside a hidden parent gets
        // the small margin.
        int newMargin = parent.getContext().getResources().getDimensionPixelOffset(dependency.getVisibility() == View.VISIBLE && dependency.isShown()
                ? R.dimen.fab_margin_bottom_big
                : R.dimen.fab_margin_bottom_small);
        // Layout params are reset only when the margin actually changes, which avoids a new layout
        // on every callback.
        if (oldMargin != newMargin) {
            params.bottomMargin = newMargin;
            child.setLayoutParams(params);
        }
        // The cast drops any fraction of the bar's translation.
        child.setTranslationY((int) dependency.getTranslationY());
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
