package com.dorriren.preggie.widget.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.dorriren.preggie.R;

public class ProfileNestedScrollView extends NestedScrollView {

    public ProfileNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports a touch as handled only when it falls inside the recycler's visible area, so touches
     * elsewhere can reach the views behind.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        ProfileRecyclerView recyclerView = findViewById(R.id.profile_nested_recycler);
        // getX and getY are relative to this view while the rect is in window coordinates, so the
        // point is moved by this view's place in the window.
        int[] origin = new int[2];
        getLocationInWindow(origin);
        return recyclerView.containsPoint((int) ev.getX() + origin[0], (int) ev.getY() + origin[1]) && handled;
    }
}
