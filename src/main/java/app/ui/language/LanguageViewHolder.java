/*
 * Holds the views of one language row and switches its background between two colours when the row
 * is highlighted or unhighlighted.
 */
package app.ui.language;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

import itemtouch.Highlightable;

public class LanguageViewHolder extends RecyclerView.ViewHolder implements Highlightable {
    public TextView nameView;
    public TextView codeView;
    public ImageView iconView;
    private final int selectedColor;
    private final int normalColor;

    public LanguageViewHolder(View view) {
        super(view);
        this.nameView = (TextView) view.findViewById(R.id.l_language_name);
        this.codeView = (TextView) view.findViewById(R.id.l_language_code);
        // This is the handle view: LanguageAdapter attaches its touch listener to it and
        // PlainLanguageAdapter hides it.
        this.iconView = (ImageView) view.findViewById(R.id.l_language__drag_handler);
        // Both colours are resolved once per holder from the view's context, so highlight and
        // unhighlight only set the background.
        this.selectedColor = ContextCompat.getColor(view.getContext(), R.color.color_white_15_transparent);
        this.normalColor = ContextCompat.getColor(view.getContext(), R.color.color_white);
    }

    @Override
    public void highlight() {
        this.itemView.setBackgroundColor(this.selectedColor);
    }

    @Override
    public void unhighlight() {
        this.itemView.setBackgroundColor(this.normalColor);
    }
}
