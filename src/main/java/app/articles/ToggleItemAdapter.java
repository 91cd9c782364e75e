/*
 * Single-row adapter that shows or hides one placeholder view; the row count is 1 while visible is
 * true, else 0.
 */
package app.articles;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;

import app.holder.EmptyViewHolder;

public class ToggleItemAdapter extends RecyclerView.Adapter<EmptyViewHolder> {

    public boolean visible;

    /**
     * Does nothing; rows show the inflated placeholder as is.
     */
    public void bindPlaceholder(EmptyViewHolder viewHolder, int position) {
    }

    @Override
    public EmptyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EmptyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.placeholder_view, viewGroup, false));
    }


    public void setVisible(boolean visible) {
        // Acts only on a real change, so repeated calls with the same value send no notifications.
        if ((visible && !this.visible) || (!visible && this.visible)) {
            try {
                if (visible) {
                    notifyItemInserted(0);
                } else {
                    notifyItemRemoved(0);
                }
                // Set after the notification; if notifying throws, the exception is recorded and
                // visible keeps its old value.
                this.visible = visible;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(EmptyViewHolder viewHolder, int position) {
        bindPlaceholder(viewHolder, position);
    }
}
