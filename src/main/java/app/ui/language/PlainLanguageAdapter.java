/*
 * Shows a fixed list of language tags with the same row layout and holder as LanguageAdapter, but
 * without reordering or touch selection.
 */
package app.ui.language;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlainLanguageAdapter extends RecyclerView.Adapter {
    private List languages = new ArrayList();

    public void bindHolder(LanguageViewHolder holder, int position) {
        // The handle is hidden on every bind so recycled rows stay consistent, and nothing here
        // makes it visible again.
        holder.iconView.setVisibility(View.GONE);
        // Each entry is cast to String, so the list must hold language tags only.
        Locale locale = new Locale((String) this.languages.get(position));
        holder.nameView.setText(locale.getDisplayName());
        holder.codeView.setText(locale.getDisplayLanguage());
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.l_language, parent, false);
        return new LanguageViewHolder(view);
    }

    public void setLanguages(List languages) {
        // Keeps the caller's list by reference, and a null list shows as zero rows.
        this.languages = languages;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.languages == null ? 0 : this.languages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((LanguageViewHolder) holder, position);
    }
}
