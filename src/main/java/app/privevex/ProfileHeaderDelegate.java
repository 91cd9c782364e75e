/*
 * Builds and fills the profile header row. createViewHolder inflates the layout and attaches the
 * count click listeners once per holder, picking the follower-count handler from isMyProfile.
 * bindHeader then only writes text and visibility, so rebinding a recycled holder leaves its
 * listeners in place. Each handler forwards to the listener and does nothing when it is null.
 */
package app.privevex;

import app.thanks.AdapterDelegate;
import app.profile.ProfileEventListener;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.profile.ProfileUserInfo;

import java.util.List;

import ui.holders.ProfileStatsViewHolder;

/**
 * Header row of a profile: name, login, locality and note, the mombassador mark and the post,
 * follower and following counts. The follower count opens the followers (on one's own profile as a
 * tap on the header), and the following count opens the followings.
 */
public class ProfileHeaderDelegate extends AdapterDelegate {
    private final Context context;
    private final boolean isMyProfile;
    private final ProfileEventListener callbacks;

    public ProfileHeaderDelegate(Context context, boolean isMyProfile, ProfileEventListener callbacks) {
        this.context = context;
        this.isMyProfile = isMyProfile;
        this.callbacks = callbacks;
    }

    private void onHeaderClicked(View view) {
        if (this.callbacks != null) {
            this.callbacks.onLikeClicked();
        }
    }

    private void onFollowersClicked(View view) {
        if (this.callbacks != null) {
            this.callbacks.onEditClicked();
        }
    }

    private void onFollowingsClicked(View view) {
        if (this.callbacks != null) {
            this.callbacks.onSaveClicked();
        }
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position, List payloads) {
        bindHeader((ProfileStatsViewHolder) viewHolder, (ProfileUserInfo) data);
    }

    public void bindHeader(ProfileStatsViewHolder viewHolder, ProfileUserInfo data) {
        setText(viewHolder.statFourText, data.name);
        setText(viewHolder.statFiveText, TextUtils.isEmpty(data.login) ? null : "@" + data.login);
        setText(viewHolder.statSixText, data.locality);
        // The note is private to the viewer and is not shown on one's own profile.
        setText(viewHolder.statSevenText, isMyProfile ? null : data.note);
        // GONE rather than INVISIBLE, so the mark takes up no space when it is absent.
        viewHolder.statEightText.setVisibility(data.isMombassador ? View.VISIBLE : View.GONE);
        if (data.counters != null) {
            viewHolder.statOne.setText(String.valueOf(data.counters.posts));
            viewHolder.statTwo.setText(String.valueOf(data.counters.followers));
            viewHolder.statThree.setText(String.valueOf(data.counters.whitelist));
        } else {
            viewHolder.statOne.setText("0");
            viewHolder.statTwo.setText("0");
            viewHolder.statThree.setText("0");
        }
    }

    /**
     * Sets visibility in both directions, because a recycled view may have been hidden by an
     * earlier empty value.
     */
    private static void setText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    @Override
    public ProfileStatsViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item_header, parent, false);
        ProfileStatsViewHolder holder = new ProfileStatsViewHolder(view);
        // isMyProfile is fixed for each delegate, so every holder it creates routes follower-count
        // taps the same way.
        if (isMyProfile) {
            holder.statTwo.setOnClickListener(this::onHeaderClicked);
        } else {
            holder.statTwo.setOnClickListener(this::onFollowersClicked);
        }
        holder.statThree.setOnClickListener(this::onFollowingsClicked);
        return holder;
    }
}
