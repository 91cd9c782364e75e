/*
 * Creates button rows for the complaint list and turns each click into an emission of the bound
 * ComplainButton on one shared subject. bindButton subscribes that subject to the button's click
 * stream, and callers watch the clicks through getDisposables.
 */
package ui.complain.adapter;

import io.reactivex.rxjava3.core.Observable;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.domain.models.complain.ComplainButton;

import java.util.List;

import io.reactivex.rxjava3.subjects.PublishSubject;
import app.thanks.AdapterDelegate;

public class ComplainButtonAdapter extends AdapterDelegate {
    /**
     * Receives clicks from the bound buttons; a PublishSubject keeps no past values, so only
     * current subscribers see a click.
     */
    private final PublishSubject disposables = PublishSubject.create();

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position, List payloads) {
        bindButton((ComplainButtonViewHolder) holder, (ComplainButton) item, position, payloads);
    }

    public Observable getDisposables() {
        // hide() exposes the subject as a plain Observable, so callers can observe clicks but
        // cannot push values into it.
        return this.disposables.hide();
    }

    public void bindButton(ComplainButtonViewHolder viewHolder, ComplainButton complainButton, int position, List payloads) {
        viewHolder.button.setText(complainButton.caption);
        // Each click emits the bound button.
        com.jakewharton.rxbinding4.view.RxView.clicks(viewHolder.button).map(click -> complainButton).subscribe(this.disposables);
    }

    @Override
    public ComplainButtonViewHolder createViewHolder(ViewGroup parent) {
        return new ComplainButtonViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558690, parent, false));
    }
}
