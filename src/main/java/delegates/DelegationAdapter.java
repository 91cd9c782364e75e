package delegates;

import androidx.recyclerview.widget.DiffUtil;

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter;

import java.util.List;

/**
 * List adapter whose rows are drawn by the delegates added to delegatesManager; a new list is
 * diffed against the shown one off the main thread.
 */
public class DelegationAdapter extends AsyncListDifferDelegationAdapter {

    public DelegationAdapter(DiffUtil.ItemCallback diffCallback) {
        super(diffCallback);
    }

    public void submitItems(List items) {
        setItems(items);
    }
}
