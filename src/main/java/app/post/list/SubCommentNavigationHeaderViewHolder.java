/*
 * Caches the views of the sub-comment navigation row and makes its load button ignore taps itself.
 */
package app.post.list;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class SubCommentNavigationHeaderViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;
    public Button loadButton;
    public View topView;
    public View bottomView;

    public SubCommentNavigationHeaderViewHolder(View itemView) {
        super(itemView);

        progressBar = itemView.findViewById(R.id.progress_bar);
        loadButton = itemView.findViewById(R.id.load_btn);
        topView = itemView.findViewById(R.id.top_view);
        bottomView = itemView.findViewById(R.id.bottom_view);

        // Not clickable and not focusable in touch mode, so the button does not consume taps and
        // they reach its parent views.
        loadButton.setClickable(false);
        loadButton.setFocusableInTouchMode(false);
    }
}
