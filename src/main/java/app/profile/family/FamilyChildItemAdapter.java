/*
 * A variant of FamilyItemAdapter that inflates the child-row layout and binds rows with its own
 * switch over children, deceased children and family members. It reuses the parent's date
 * formatting, bindText and loadItemImage. The item list, view holder creation and image sizing
 * come unchanged from the parent.
 */
package app.profile.family;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.profile.ProfileStatusAndFamily;

import app.helpers.ImageUtils;

/**
 * Family list that shows only children and family members; plans and pregnancies are skipped.
 */

public class FamilyChildItemAdapter extends FamilyItemAdapter {

    public FamilyChildItemAdapter(Context context) {
        super(context);
        imageOptions = ImageUtils.baseRequestOptions();
        this.layoutRes = R.layout.item_in_family_child;
    }

    @Override
    public void onBindViewHolder(FamilyItemViewHolder holder, int position) {
        ProfileStatusAndFamily.FamilyItem item = (ProfileStatusAndFamily.FamilyItem) items.get(position);

        // PLAN and PREGNANCY have no case here, so rows of those types get no text or image from
        // this bind.
        switch (item.getType()) {
            case CHILD:
                bindText(holder, item.getType(), item.getChild().name, formatBirthday(item.getChild().birthday));
                loadItemImage(holder, item);
                break;
            case DEAD_CHILD:
                bindText(holder, item.getType(), item.getChild().name, formatDateRange(item.getChild().birthday, item.getChild().deathDate));
                loadItemImage(holder, item);
                break;
            case CAT:
            case DOG:
            case HUSBAND:
            case FAMILY_MEMBER:
                bindText(holder, item.getType(), item.getFamilyMember().name, formatMemberAge(item.getFamilyMember().birthday, item.getType()));
                loadItemImage(holder, item);
                break;
        }
    }

    /**
     * Casts the holder and forwards to the typed bind above, so this override handles every row
     * instead of the parent's version.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((FamilyItemViewHolder) holder, position);
    }
}
