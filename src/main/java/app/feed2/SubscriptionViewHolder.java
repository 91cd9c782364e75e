/*
 * Holds the views of one subscription row for CollectionSubscriptionAdapter, which reads these
 * package-private fields directly.
 */
package app.feed2;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class SubscriptionViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView counts;
    /**
     * The adapter leaves at most one of these three buttons visible at a time.
     */
    Button subscribeButton;
    Button unsubscribeButton;
    Button manageButton;

    public SubscriptionViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.item_subscription_title);
        counts = itemView.findViewById(R.id.item_subscription_information);
        subscribeButton = itemView.findViewById(R.id.item_subscription_subscribe_button);
        unsubscribeButton = itemView.findViewById(R.id.item_subscription_unsubscribe_button);
        manageButton = itemView.findViewById(R.id.item_subscription_manage_button);
    }
}
