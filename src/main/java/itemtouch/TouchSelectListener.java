/*
 * Passes the touched row's holder to the code that starts its drag.
 */
package itemtouch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row's drag handle is touched, so that a drag of that row can start.
 */
public interface TouchSelectListener {

    void onTouchSelect(RecyclerView.ViewHolder holder);
}
