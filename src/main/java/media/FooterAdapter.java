/*
 * Holds at most one item: a fixed 72 dp tile with the add icon and the given click listener.
 * setVisible switches the count between one and zero and notifies the matching insert or removal
 * at position 0.
 */
package media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.util.DimensionUtils;

/**
 * The "add media" tile in front of the attached media; it is shown while more media may be added.
 */
public class FooterAdapter extends RecyclerView.Adapter<FooterAdapter.FooterViewHolder> {

    private final View.OnClickListener clickListener;
    private boolean visible = true;

    public FooterAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setVisible(boolean visible) {
        // Returns early on no change, so an insert is never notified while the tile is already
        // counted.
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (visible) {
            notifyItemInserted(0);
        } else {
            notifyItemRemoved(0);
        }
    }

    @Override
    public int getItemCount() {
        // The tile starts visible, so the first layout shows it.
        return visible ? 1 : 0;
    }

    @NonNull
    @Override
    public FooterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        int size = DimensionUtils.dpToPx(72, parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setImageResource(R.drawable.ic_additem_editphoto_normal);
        // The listener is set once here, and binding does nothing because the tile never changes.
        view.setOnClickListener(clickListener);
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FooterViewHolder holder, int position) {
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
