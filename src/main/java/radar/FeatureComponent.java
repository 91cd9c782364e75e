/*
 * Row delegate for the radar recap banner. The row is built in code as a full-width ImageView with
 * a fixed drawable, so binding has nothing to change. Every click on any created row goes into one
 * shared PublishSubject, and subscribers see only the clicks made after they subscribe.
 */
package radar;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.jakewharton.rxbinding4.view.RxView;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.radar.RadarRecabBlock;

import java.util.List;

import app.articles.DiffableListItem;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Draws the RadarRecabBlock row; each tap on it is sent through events().
 */
public class FeatureComponent extends AbsListItemAdapterDelegate {

  private final PublishSubject clicks = PublishSubject.create();

  public Observable events() {
    // hide() stops callers from casting back to the subject and pushing events of their own.
    return clicks.hide();
  }

  @Override
  protected boolean isForViewType(Object item, List items, int position) {
    return (DiffableListItem) item instanceof RadarRecabBlock;
  }

  @Override
  protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    ImageView banner = new ImageView(parent.getContext());
    banner.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // With adjustViewBounds and a wrap_content height, the row height follows the drawable's
    // aspect ratio at full width.
    banner.setAdjustViewBounds(true);
    banner.setImageResource(R.drawable.recab_girl);
    RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(banner) {
    };
    // One subscription per created row.
    RxView.clicks(viewHolder.itemView).subscribe(clicks);
    return viewHolder;
  }
}
