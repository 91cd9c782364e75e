/*
 * RecyclerView adapter listing image folders. Each row shows a thumbnail loaded by Glide, the
 * folder name and a pluralised image count. setFolders replaces the adapter's own list and redraws
 * every row.
 */
package app.imagepicker.adapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.image_picker.InLineFolder;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter. setFolders clears it and copies entries in, so later changes to the
     * caller's list don't reach it.
     */
    private final List<InLineFolder> folders = new ArrayList<>();

    public void bindFolder(FolderViewHolder holder, int position) {
        InLineFolder folder = folders.get(position);
        ((RequestBuilder) Glide.with(holder.itemView.getContext())
                .load(folder.image)
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.thumbnail);
        holder.nameView.setText(folder.name);
        // Count followed by the plural word chosen for that count, for example 3 gives "3 " plus
        // the pl_images quantity text for 3.
        holder.countView.setText(TextUtils.concat(String.valueOf(folder.count),
                " ", holder.countView.getContext().getResources().getQuantityText(R.plurals.pl_images, folder.count)));
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_directory_inline, parent, false));
    }

    public void setFolders(List<InLineFolder> folders) {
        this.folders.clear();
        // A null or empty argument leaves the list empty, and all rows are still redrawn.
        if (folders != null && !folders.isEmpty()) {
            this.folders.addAll(folders);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindFolder((FolderViewHolder) holder, position);
    }
}
