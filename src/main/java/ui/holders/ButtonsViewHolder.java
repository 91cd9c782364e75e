/*
 * Holds a row's primary and secondary buttons, a material button and an info text, looked up once
 * when the holder is built. A field is null if the layout lacks that id.
 */
package ui.holders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.dorriren.preggie.R;

public class ButtonsViewHolder extends RecyclerView.ViewHolder {
    public Button primaryButton;
    public Button secondaryButton;
    public MaterialButton materialButton;
    public TextView infoText;

    public ButtonsViewHolder(View view) {
        super(view);
        primaryButton = view.findViewById(R.id.primary_button);
        secondaryButton = view.findViewById(R.id.secondary_button);
        materialButton = view.findViewById(R.id.button);
        infoText = view.findViewById(R.id.info_text);
    }
}
