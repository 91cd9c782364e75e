/*
 * Shows the complaint's editable description and reports typing to the TextChangeListener passed
 * in at construction.
 */
package ui.complain.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.domain.models.complain.ComplainDescription;

import java.util.List;

import textinput.TextChangeListener;
import app.thanks.AdapterDelegate;

public class ComplainDescriptionAdapter extends AdapterDelegate {
    private final TextChangeListener textWatcher;

    public ComplainDescriptionAdapter(TextChangeListener listener) {
        this.textWatcher = listener;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position, List payloads) {
        bindDescription((ComplainDescriptionViewHolder) holder, (ComplainDescription) item, position, payloads);
    }

    public void bindDescription(ComplainDescriptionViewHolder viewHolder, ComplainDescription complainDescription, int position, List payloads) {
        // setText also notifies the watcher attached in createViewHolder, so the listener sees the
        // bound description as a change.
        viewHolder.editText.setText(complainDescription.description);
        // Moves the cursor after the last character; the empty check also covers a null
        // description, on which length() would throw.
        if (!TextUtils.isEmpty(complainDescription.description)) {
            int length = complainDescription.description.length();
            viewHolder.editText.setSelection(length);
        }

    }

    @Override
    public ComplainDescriptionViewHolder createViewHolder(ViewGroup parent) {
        ComplainDescriptionViewHolder viewHolder = new ComplainDescriptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558691, parent, false));
        // Attached once per new holder rather than on each bind, so a recycled EditText does not
        // collect duplicate watchers.
        viewHolder.editText.addTextChangedListener(this.textWatcher);
        return viewHolder;
    }
}
