/*
 * Binds a row of selectable buttons from a RadarButtons item. Binding first matches the layout's
 * child count to the button list, inflating missing buttons and hiding surplus ones. It then sets
 * selection, text and a click stream on each button in use. Clicks emit a Pair of the item's type
 * and the button's own type on the shared relay.
 */
package radar;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.radar.RadarButtons;
import com.dorriren.preggie.domain.models.radar.RadarTitleButton;
import com.dorriren.preggie.domain.models.radar.RadarTitleType;

import java.util.List;

import com.jakewharton.rxbinding4.view.RxView;
import io.reactivex.rxjava3.subjects.PublishSubject;
import app.articles.DiffableListItem;

public class RadarButtonsDelegate extends AbsListItemAdapterDelegate {

  private final PublishSubject tapRelay;

  public RadarButtonsDelegate(PublishSubject tapRelay) {
    this.tapRelay = tapRelay;
  }

  @Override
  protected boolean isForViewType(Object item, List items, int position) {
    return isButtons((DiffableListItem) item, items, position);
  }

  @Override
  protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
    bindButtons((RadarButtons) item, (ButtonsViewHolder) viewHolder, payloads);
  }

  protected boolean isButtons(DiffableListItem item, List items, int position) {
    return item instanceof RadarButtons;
  }

  protected void bindButtons(RadarButtons buttons, ButtonsViewHolder viewHolder, List payloads) {
    // Must run before the loop, because it ensures there are at least as many children as buttons,
    // so getChildAt(i) returns a view for each button index.
    setButtonCount(viewHolder.buttonsLayout, buttons.buttons.size());
    int maxI = viewHolder.buttonsLayout.getChildCount();
    // After setButtonCount the child count is at least the button count, so the loop covers every
    // button and leaves the hidden surplus children untouched.
    for (int i = 0; i < maxI && i < buttons.buttons.size(); i++) {
      bindButton((Button) viewHolder.buttonsLayout.getChildAt(i), buttons.buttons.get(i), buttons.type);
    }
  }

  @Override
  protected ButtonsViewHolder onCreateViewHolder(ViewGroup parent) {
    return new ButtonsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.radar_buttons, parent, false));
  }

  private void setButtonCount(LinearLayout layout, int count) {
    int childCount = layout.getChildCount();
    // Surplus children are hidden rather than removed, so they can be reused. For example, with 5
    // children and 3 buttons, children 4 and 3 become GONE; a later list of 4 buttons makes child
    // 3 visible again in bindButton.
    if (childCount > count) {
      for (int i = childCount - 1; i >= count; i--) {
        layout.getChildAt(i).setVisibility(View.GONE);
      }
    } else if (childCount < count) {
      // Only the shortfall is inflated, so with 2 children and 5 buttons three new buttons are
      // appended at indices 2 to 4.
      for (int i = childCount; i < count; i++) {
        layout.addView(LayoutInflater.from(layout.getContext()).inflate(R.layout.radar_button, layout, false));
      }
    }
  }

  private void bindButton(Button button, RadarTitleButton radarTitleButton, RadarTitleType type) {
    button.setVisibility(View.VISIBLE);
    button.setSelected(radarTitleButton.selected);
    button.setText(radarTitleButton.name);
    RxView.clicks(button)
        .map(unit -> Pair.create(type, radarTitleButton.type))
        .subscribe(tapRelay);
  }

}
