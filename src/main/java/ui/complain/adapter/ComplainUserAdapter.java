/*
 * Shows the user named in a complaint in a UserListItemView built in code rather than inflated,
 * and binds the item's UserShort into it.
 */
package ui.complain.adapter;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.complain.ComplainUser;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.UserListItemView;

import java.util.List;

import app.thanks.AdapterDelegate;

public class ComplainUserAdapter extends AdapterDelegate {

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position, List payloads) {
        bindUser((ComplainUserViewHolder) holder, (ComplainUser) item, position, payloads);
    }

    public void bindUser(ComplainUserViewHolder viewHolder, ComplainUser complainUser, int position, List payloads) {
        UserShort user = complainUser.user;
        viewHolder.userView.setUser(user);
    }

    @Override
    public ComplainUserViewHolder createViewHolder(ViewGroup parent) {
        UserListItemView view = new UserListItemView(parent.getContext(), "", false, false, false, true, false, false, false, false);
        view.setBackgroundResource(2131232087);
        // One 16 dp value, converted to pixels once, serves as the inner view's top and bottom
        // padding and as the container's padding on all four sides.
        int padding = DimensionUtils.dpToPx(16, parent.getContext());
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);
        // The container becomes itemView while binding goes through the inner view, so both are
        // handed to the holder.
        FrameLayout containerView = new FrameLayout(parent.getContext());
        containerView.setPadding(padding, padding, padding, padding);
        containerView.addView(view);
        return new ComplainUserViewHolder(containerView, view);
    }
}
