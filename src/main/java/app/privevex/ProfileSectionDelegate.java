/*
 * Provides a profile row of three clickable areas that carry no item data. createViewHolder
 * inflates the layout and wires each area to its own ProfileEventListener method. Binding does
 * nothing, so the row looks the same for every ProfileActivities item.
 */
package app.privevex;

import app.thanks.AdapterDelegate;
import app.profile.ProfileEventListener;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.domain.models.profile.ProfileActivities;

import java.util.List;

import ui.holders.SpacerViewHolder;

public class ProfileSectionDelegate extends AdapterDelegate {
    private final ProfileEventListener callbacks;

    public ProfileSectionDelegate(ProfileEventListener callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Each of the three handlers ignores the view and does nothing when no listener was supplied.
     */
    private void onFirstActionClicked(View view) {
        if (this.callbacks != null) {
            this.callbacks.onLinkClicked();
        }
    }

    private void onSecondActionClicked(View view) {
        if (this.callbacks != null) {
            this.callbacks.onSaveClicked();
        }
    }

    private void onThirdActionClicked(View view) {
        if (this.callbacks != null) {
            this.callbacks.onMenuOpened();
        }
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position, List payloads) {
        bindActivities((SpacerViewHolder) viewHolder, (ProfileActivities) data, position, payloads);
    }

    /**
     * Empty on purpose in effect: the row's content comes from the layout and the click wiring in
     * createViewHolder.
     */
    public void bindActivities(SpacerViewHolder viewHolder, ProfileActivities data, int position, List payloads) {
    }

    @Override
    public SpacerViewHolder createViewHolder(ViewGroup parent) {
        SpacerViewHolder spacerViewHolder = new SpacerViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131559044, parent, false));
        // The top, middle and bottom areas map to onLinkClicked, onSaveClicked and onMenuOpened.
        spacerViewHolder.topSpacer.setOnClickListener(view -> onFirstActionClicked(view));
        spacerViewHolder.middleSpacer.setOnClickListener(view -> onSecondActionClicked(view));
        spacerViewHolder.bottomSpacer.setOnClickListener(view -> onThirdActionClicked(view));
        return spacerViewHolder;
    }
}
