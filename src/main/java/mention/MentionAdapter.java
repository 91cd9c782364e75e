/*
 * Shows mention suggestions as two-line rows and reports taps. setItems swaps in a new list and
 * redraws every row. onCreateViewHolder sets one click handler per row, and that handler looks up
 * the row's position when the tap happens. onBindViewHolder fills the name and login lines. Clicks
 * and binding both index the items field, which only setItems replaces.
 */
package mention;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.domain.models.MentionSuggest;

import java.util.ArrayList;
import java.util.List;

/**
 * Users that can be mentioned while typing "@"; a tap hands the suggestion to the listener.
 */
public class MentionAdapter extends RecyclerView.Adapter<MentionAdapter.MentionViewHolder> {

    public interface Listener {
        void onMentionSelected(MentionSuggest suggest);
    }

    private final Listener listener;
    /**
     * Starts empty so getItemCount and binding work before the first setItems call.
     */
    private List<MentionSuggest> items = new ArrayList<>();

    public MentionAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setItems(List items) {
        // A null list clears the adapter. The copy means later changes to the caller's list reach
        // the rows only through another setItems call.
        this.items = items == null ? new ArrayList<>() : new ArrayList<MentionSuggest>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MentionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        MentionViewHolder holder = new MentionViewHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at tap time rather than bind time, so the tap reports the
            // suggestion now at that row. NO_POSITION comes up while the row is being removed or
            // right after the data was reset.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onMentionSelected(items.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MentionViewHolder holder, int position) {
        MentionSuggest suggest = items.get(position);
        // Falls back to the login when the display name is null or empty; for example, userName ""
        // and userLogin "user42" shows "user42".
        holder.nameView.setText(TextUtils.isEmpty(suggest.userName) ? suggest.userLogin : suggest.userName);
        // The "@" is added only when there is a login, so an empty login leaves this line blank
        // instead of showing a lone "@".
        holder.loginView.setText(TextUtils.isEmpty(suggest.userLogin) ? "" : "@" + suggest.userLogin);
    }

    static class MentionViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView loginView;

        MentionViewHolder(View itemView) {
            super(itemView);
            // text1 and text2 are the two TextViews of the platform layout simple_list_item_2
            // inflated in onCreateViewHolder.
            nameView = itemView.findViewById(android.R.id.text1);
            loginView = itemView.findViewById(android.R.id.text2);
        }
    }
}
