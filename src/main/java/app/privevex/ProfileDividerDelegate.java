/*
 * Inflates and binds the thanks-and-invites card rows and wires each new holder to two click
 * streams owned by the delegate. Every holder gets the same two PublishSubjects, so one
 * subscription on either stream sees taps from all rows. Because they are publish subjects, they
 * only pass on taps that happen after the subscription is made. Each stream is exposed under two
 * getter names that return the same subject.
 */
package app.privevex;

import app.thanks.AdapterDelegate;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.profile.ProfileThanksAndInvites;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import ui.holders.ThanksAndInvitesViewHolder;

/**
 * Thanks and invites cards of a profile. A tap on the thanks card comes out of the top stream, a
 * tap on the invites card out of the bottom one, each carrying the bound ProfileThanksAndInvites.
 */
public class ProfileDividerDelegate extends AdapterDelegate {
    /**
     * Both subjects are created with the delegate and never replaced, so subscriptions stay valid
     * while holders are recycled.
     */
    private final PublishSubject topClicks = PublishSubject.create();
    private final PublishSubject bottomClicks = PublishSubject.create();

    public Observable getTopDecoration() {
        return topClicks;
    }

    public Observable getBottomDecoration() {
        return bottomClicks;
    }

    public Observable getTopDividerObservable() {
        return topClicks;
    }

    public Observable getBottomDividerObservable() {
        return bottomClicks;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position, List payloads) {
        ((ThanksAndInvitesViewHolder) viewHolder).bind((ProfileThanksAndInvites) data);
    }

    @Override
    public ThanksAndInvitesViewHolder createViewHolder(ViewGroup parent) {
        return new ThanksAndInvitesViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item_thanks_invites, parent, false),
                topClicks,
                bottomClicks);
    }
}
