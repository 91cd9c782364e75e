/*
 * Shows a reorderable list of language tags. Each string becomes a Locale whose localized names
 * fill a LanguageViewHolder, and onItemMove swaps entries in the backing list. A touch-down on a
 * row's handle icon reports that holder to the TouchSelectListener, while onItemMove keeps the
 * list and the displayed rows in step.
 */
package app.ui.language;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import itemtouch.ItemMoveListener;
import itemtouch.TouchSelectListener;

public class LanguageAdapter extends RecyclerView.Adapter implements ItemMoveListener {
    /**
     * setLanguages replaces this with the caller's own list, not a copy, so swaps from onItemMove
     * also reorder that list.
     */
    private List items = new ArrayList();
    private final TouchSelectListener selectListener;

    public LanguageAdapter(TouchSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    private boolean onItemTouch(LanguageViewHolder holder, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.selectListener.onTouchSelect(holder);
        }

        // Returning false leaves the event unconsumed, so other touch handling still sees it.
        return false;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Exchanges the two entries in place before notifying, so the next bind reads the new
        // order.
        Collections.swap(this.items, fromPosition, toPosition);
        this.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void bindHolder(LanguageViewHolder holder, int position) {
        // The one-argument constructor takes the whole string as the language. For "en" under an
        // English default locale, both text views show "English".
        Locale locale = new Locale((String) this.items.get(position));
        holder.nameView.setText(locale.getDisplayName());
        holder.codeView.setText(locale.getDisplayLanguage());
        holder.iconView.setOnTouchListener((view, event) -> this.onItemTouch(holder, view, event));
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.l_language, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public void setLanguages(List languages) {
        this.items = languages;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((LanguageViewHolder) holder, position);
    }
}
