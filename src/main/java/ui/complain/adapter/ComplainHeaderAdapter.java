/*
 * Binds a ComplainHeader row: the title always, and a subtitle only when it is non-empty.
 */
package ui.complain.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.domain.models.complain.ComplainHeader;

import java.util.List;

import app.thanks.AdapterDelegate;

public class ComplainHeaderAdapter extends AdapterDelegate {

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position, List payloads) {
        bindHeader((ComplainHeaderViewHolder) holder, (ComplainHeader) item, position, payloads);
    }

    public void bindHeader(ComplainHeaderViewHolder viewHolder, ComplainHeader complainHeader, int position, List payloads) {
        viewHolder.titleView.setText(complainHeader.title);
        // Visibility is set on both branches, since a recycled holder may still carry the subtitle
        // state of an earlier item.
        if (TextUtils.isEmpty(complainHeader.subtitle)) {
            viewHolder.subtitleView.setVisibility(View.GONE);
        } else {
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.subtitleView.setText(complainHeader.subtitle);
            // isBlack picks between two color resources; the same pair marks normal and
            // placeholder text in the post and comment adapters.
            viewHolder.subtitleView.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), complainHeader.isBlack ? 2131099714 : 2131099846));
        }

    }

    @Override
    public ComplainHeaderViewHolder createViewHolder(ViewGroup parent) {
        return new ComplainHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558692, parent, false));
    }
}
