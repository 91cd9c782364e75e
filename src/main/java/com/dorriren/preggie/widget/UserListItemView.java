/*
 * Shows one user row: avatar, login, a name and location subtitle, an optional about text, a
 * UserStatusView strip and up to two buttons. Boolean flags, given as constructor arguments or XML
 * attributes, decide which parts may appear. initView applies the flags once, and bindUserFields
 * re-applies them on every bind together with the profile data. setUser and bindWithNote feed a
 * UserProfile into bindUserFields, while updateRelationState and setListeners drive the action
 * button. withUserId sets the id that marks the current user's own row, and both buttons are
 * hidden on that row.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.TextMarkupHelper;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.List;

import app.userlist2.UserProfile;

public class UserListItemView extends RelativeLayout {
    private AvatarView avatar;
    private TextView loginView;
    private TextView subtitleView;
    private TextView aboutView;
    private ButtonWithState actionButton;
    private ImageButton optionalButton;
    private UserStatusView statusView;

    /**
     * Id of the viewing user. A bound profile with the same id counts as self: both buttons are
     * hidden, no relation state is set, and related pregnancy is allowed in the status strip.
     */
    private String userId;

    /**
     * When true, the action button shows the profile's relation state and switches to progress on
     * each change. When false, it is checkable and reflects isSelected.
     */
    private boolean relationMode;
    private boolean optionalButtonIcon;
    private boolean actionButtonVisible;
    private boolean optionalButtonVisible;
    private boolean aboutVisible;
    /**
     * When true, the subtitle is shown only if the about text is hidden.
     */
    private boolean subtitleExclusive;
    private boolean statusVisible;
    /**
     * When true, a non-empty highlighted about text is preferred over the plain one and alone is
     * enough to show the about view.
     */
    private boolean aboutHighlightEnabled;


    /**
     * With no attributes every flag stays false, so the about text, both buttons and the status
     * strip start hidden and stay hidden on every bind.
     */
    public UserListItemView(Context context) {
        super(context);
        initView(null);
    }


    /**
     * Flags come from XML attributes. initView reads them only after the children have been
     * hidden, so apart from the status strip and the optional button icon they affect binding but
     * not that first hiding.
     */
    public UserListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public UserListItemView(Context context,
                            String userId,
                            boolean optionalButtonVisible,
                            boolean optionalButtonIcon,
                            boolean actionButtonVisible,
                            boolean statusVisible,
                            boolean aboutVisible,
                            boolean subtitleExclusive,
                            boolean aboutHighlightEnabled,
                            boolean relationMode
    ) {
        super(context);
        this.userId = userId;
        this.optionalButtonVisible = optionalButtonVisible;
        this.optionalButtonIcon = optionalButtonIcon;
        this.actionButtonVisible = actionButtonVisible;
        this.statusVisible = statusVisible;
        this.aboutVisible = aboutVisible;
        this.subtitleExclusive = subtitleExclusive;
        this.aboutHighlightEnabled = aboutHighlightEnabled;
        this.relationMode = relationMode;

        initView(null);
    }

    /**
     * Order matters: the visibility of the children is decided from the flags as they stand on
     * entry, and XML attributes are read afterwards. Attributes therefore change later binding but
     * not this first pass, except for the status strip and the optional button icon.
     */
    private void initView(AttributeSet attrs) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_user_list_item, this, true);
        // This fixed color is applied first; a background attribute read below replaces it.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.audio_recorder_background));

        avatar = view.findViewById(R.id.avatar);
        loginView = view.findViewById(R.id.login);
        subtitleView = view.findViewById(R.id.user_subtitle);
        aboutView = view.findViewById(R.id.about);
        if (!aboutVisible) {
            aboutView.setVisibility(View.GONE);
        }

        actionButton = view.findViewById(R.id.user_relation_button);

        if (!actionButtonVisible) {
            actionButton.setVisibility(View.GONE);
        } else {
            // The action button is checkable only outside relation mode; here relationMode still
            // has its value from the constructor.
            actionButton.setCheckable(!relationMode);
        }

        optionalButton = view.findViewById(R.id.user_optional_button);
        if (!optionalButtonVisible) {
            optionalButton.setVisibility(View.GONE);
        } else {
            optionalButton.setVisibility(View.VISIBLE);
            if (optionalButtonIcon) {
                optionalButton.setImageResource(R.drawable.ic_user_list_check);
            }
        }

        statusView = view.findViewById(R.id.status_layout);
        if (!statusVisible) {
            statusView.setVisibility(View.GONE);
        }

        int verticalPadding = DimensionUtils.dpToPx(10, getContext());
        int startPadding = 0;
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.UserListItemView);
            if (attributes.hasValue(R.styleable.UserListItemView_background)) {
                setBackgroundResource(attributes.getResourceId(R.styleable.UserListItemView_background, 0));
            }
            if (attributes.hasValue(R.styleable.UserListItemView_paddingHorizontal)) {
                startPadding = attributes.getDimensionPixelSize(R.styleable.UserListItemView_paddingHorizontal, -1);
            }
            if (attributes.hasValue(R.styleable.UserListItemView_paddingVertical)) {
                verticalPadding = attributes.getDimensionPixelSize(R.styleable.UserListItemView_paddingVertical, verticalPadding);
            }
            if (attributes.hasValue(R.styleable.UserListItemView_relationMode)) {
                relationMode = attributes.getBoolean(R.styleable.UserListItemView_relationMode, false);
            }
            if (attributes.hasValue(R.styleable.UserListItemView_actionButtonVisible)) {
                actionButtonVisible = attributes.getBoolean(R.styleable.UserListItemView_actionButtonVisible, false);
            }
            if (attributes.hasValue(R.styleable.UserListItemView_optionalButtonVisible)) {
                optionalButtonVisible = attributes.getBoolean(R.styleable.UserListItemView_optionalButtonVisible, false);
            }
            if (attributes.hasValue(R.styleable.UserListItemView_optionalButtonIcon)) {
                // The icon attribute swaps the image at once, even when the optional button was
                // hidden in the pass above.
                optionalButtonIcon = attributes.getBoolean(R.styleable.UserListItemView_optionalButtonIcon, false);
                if (optionalButtonIcon) {
                    optionalButton.setImageResource(R.drawable.ic_user_list_check);
                }
            }
            if (attributes.hasValue(R.styleable.UserListItemView_aboutVisible)) {
                aboutVisible = attributes.getBoolean(R.styleable.UserListItemView_aboutVisible, false);
            }
            if (attributes.hasValue(R.styleable.UserListItemView_statusVisible)) {
                statusVisible = attributes.getBoolean(R.styleable.UserListItemView_statusVisible, false);
                // The status attribute sets visibility in both directions, so XML can show a strip
                // that the constructor flag had hidden.
                statusView.setVisibility(statusVisible ? View.VISIBLE : View.GONE);
            }
            if (attributes.hasValue(R.styleable.UserListItemView_subtitleExclusive)) {
                subtitleExclusive = attributes.getBoolean(R.styleable.UserListItemView_subtitleExclusive, false);
            }
            if (attributes.hasValue(R.styleable.UserListItemView_aboutHighlightEnabled)) {
                aboutHighlightEnabled = attributes.getBoolean(R.styleable.UserListItemView_aboutHighlightEnabled, false);
            }
            // Recycled once all attributes are read, so no attribute can be read after this line.
            attributes.recycle();
        }
        // Horizontal padding defaults to 0, because startPadding starts at 0 and passes the > -1
        // test. The view's existing side padding is kept only when the horizontal attribute
        // resolves to a negative size. Example without attributes: setPadding(0, 10dp, 0, 10dp).
        setPadding(
                startPadding > -1 ? startPadding : getPaddingLeft(),
                verticalPadding,
                startPadding > -1 ? startPadding : getPaddingRight(),
                verticalPadding);

    }

    /**
     * Used only in relation mode. The button first switches to IN_PROGRESS, or is hidden if
     * actionButtonVisible is false, and then the listener gets the state the button reported.
     */
    private void handleAction(ButtonWithState.StateListener listener,
            ButtonWithState.RelationButtonState relationButtonState) {
        setActionState(ButtonWithState.RelationButtonState.IN_PROGRESS);
        if (listener != null) {
            listener.onStateChanged(relationButtonState);
        }
    }

    /**
     * The view argument is ignored. listener is non-null here because setListeners installs this
     * lambda only for a non-null listener.
     */
    private static void notifyOptionalClick(
            OptionalClickListener listener, View v) {
        listener.onClick();
    }

    /**
     * Same as bindUserFields with an empty bio note, so the status strip adds no trailing label
     * chip.
     */
    private void bindFields(String userId,
            final Image avatarUrl,
            final String login,
            final String name,
            final String initials,
            final String location,
            int pregnancyWeek,
            int fetusesCount,
            final List children,
            final List deceasedChildren,
            final List relations,
            boolean isMombassador,
            boolean isNewbie,
            String specialStatusLabel,
            String note,
            String about, String aboutHighlighted,
            boolean privateProfile
    ) {
        bindUserFields(userId,
                avatarUrl,
                login,
                name,
                initials,
                location,
                pregnancyWeek,
                fetusesCount,
                children,
                deceasedChildren,
                relations,
                isMombassador,
                isNewbie,
                specialStatusLabel,
                note,
                about,
                aboutHighlighted,
                privateProfile,
                "");
    }

    private void bindUserFields(
            String userId,
            final Image avatarUrl,
            final String login,
            final String name,
            final String initials,
            final String location,
            int pregnancyWeek,
            int fetusesCount,
            final List children,
            final List deceasedChildren,
            final List relations,
            boolean isMombassador,
            boolean isNewbie,
            String specialStatusLabel,
            String note,
            String about,
            String aboutHighlighted,
            boolean privateProfile,
            String bioNote) {

        // TextUtils.equals accepts nulls, so two null ids also count as the same user.
        boolean userWithSelf = TextUtils.equals(userId, this.userId);

        avatar.setAvatar(avatarUrl, initials, true);
        loginView.setText(login);

        // && binds tighter than ||, so the about text is hidden when the flag is off, or
        // highlighting is on and both texts are empty, or highlighting is off and the plain text
        // is empty, or the profile is private. Example: with highlighting on, about empty and
        // aboutHighlighted non-empty, the result is false, and the highlighted text is shown
        // below.
        boolean hideAbout = !aboutVisible
                || aboutHighlightEnabled
                && TextUtils.isEmpty(about)
                && TextUtils.isEmpty(aboutHighlighted)
                || !aboutHighlightEnabled && TextUtils.isEmpty(about)
                || privateProfile;

        String subtitle = FamilyItemTypeMapper.joinWithBullet(name, location);
        // With subtitleExclusive set, the subtitle and the about text never show together; an
        // empty joined subtitle is always hidden.
        if (!TextUtils.isEmpty(subtitle) && (!subtitleExclusive || hideAbout)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        // The strip is refreshed only when it is allowed. userWithSelf is passed as the
        // related-pregnancy permission, and bioNote becomes the strip's trailing label.
        if (statusVisible) {
            statusView.updateContent(pregnancyWeek, fetusesCount, children, deceasedChildren, relations, userWithSelf, isMombassador, isNewbie, specialStatusLabel, note,
                    bioNote);
        }

        if (hideAbout) {
            aboutView.setVisibility(View.GONE);
        } else {
            aboutView.setVisibility(View.VISIBLE);
            if (aboutHighlightEnabled && !TextUtils.isEmpty(aboutHighlighted)) {
                SpannableStringBuilder helpText =
                        TextMarkupHelper.fromHighlightedText(aboutHighlighted, getContext());
                aboutView.setText(helpText);
            } else {
                aboutView.setText(about);
            }
        }

        // Both buttons are decided again on each bind from the flags as they stand now, so XML
        // flags read after the first pass take effect here. Both buttons are hidden on the user's
        // own row.
        if (!optionalButtonVisible || userWithSelf) {
            optionalButton.setVisibility(View.GONE);
        } else {
            optionalButton.setVisibility(View.VISIBLE);
        }
        if (!actionButtonVisible || userWithSelf) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null state, or actionButtonVisible being false, leaves the button GONE; otherwise the
     * button is made visible with the new state.
     */
    private void setActionState(ButtonWithState.RelationButtonState state) {
        if (actionButtonVisible && state != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setState(state);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    public void setListeners(
            ButtonWithState.StateListener actionListener,
            OptionalClickListener optionalListener) {

        // In relation mode the listener is wrapped, so each state change shows progress first;
        // otherwise the listener is attached as it is.
        actionButton.setListener(relationMode
                ? stateGroup -> handleAction(actionListener, stateGroup)
                : actionListener
        );

        // A null optional listener clears any earlier click listener.
        optionalButton.setOnClickListener(
                optionalListener != null ?
                        v -> notifyOptionalClick(optionalListener, v) :
                        null
        );
    }

    /**
     * Should be set before binding, because the self check in bindUserFields and
     * updateRelationState reads it; returns this so calls can be chained.
     */
    public UserListItemView withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public View getButton() {
        return this.actionButton.getStateView(relationMode);
    }

    public View getOptionalButton() {
        return this.optionalButton;
    }

    /**
     * Unlike setActionState, this changes only the state and leaves visibility as it is.
     */
    public void showInProgress() {
        actionButton.setState(ButtonWithState.RelationButtonState.IN_PROGRESS);
    }

    /**
     * Like setUser, but note is passed as the bio note, so the status strip ends with a label chip
     * when note is non-empty.
     */
    public void bindWithNote(UserProfile userProfile, final String note) {
        bindUserFields(
                userProfile.getId(), userProfile.getAvatar(),
                userProfile.getLogin(), userProfile.getName(),
                userProfile.getInitials(),
                userProfile.getLocation(),
                userProfile.getPregnancy(),
                userProfile.getFetusesCount(),
                userProfile.getChildren(),
                userProfile.getDeceasedChildren(),
                userProfile.getRelations(),
                userProfile.isMombassador(),
                userProfile.isNewbie(),
                userProfile.getSpecialStatusLabel(),
                userProfile.getUserNote(),
                userProfile.getAbout(),
                userProfile.getAboutHighlighted(),
                userProfile.isPrivateForMe(),
                note);
    }

    public void updateRelationState(UserProfile userProfile) {
        // The user's own row gives null, which hides the button. In relation mode the profile's
        // relation state is used; otherwise isSelected picks SELECTED or NOT_SELECTED.
        // setActionState still hides the button when actionButtonVisible is false.
        setActionState(TextUtils.equals(userProfile.getId(), userId)
                ? null
                : relationMode
                ? userProfile.getRelationBtnState()
                : userProfile.isSelected()
                ? ButtonWithState.RelationButtonState.SELECTED
                : ButtonWithState.RelationButtonState.NOT_SELECTED);
    }

    public void setUser(@NonNull UserProfile userProfile) {

        bindFields(
                userProfile.getId(),
                userProfile.getAvatar(),
                userProfile.getLogin(),
                userProfile.getName(),
                userProfile.getInitials(),
                userProfile.getLocation(),
                userProfile.getPregnancy(),
                userProfile.getFetusesCount(),
                userProfile.getChildren(),
                userProfile.getDeceasedChildren(),
                userProfile.getRelations(),
                userProfile.isMombassador(),
                userProfile.isNewbie(),
                userProfile.getSpecialStatusLabel(),
                userProfile.getUserNote(),
                userProfile.getAbout(),
                userProfile.getAboutHighlighted(),
                userProfile.isPrivateForMe());
    }

    /**
     * Click callback for the optional button; it receives no arguments.
     */
    public interface OptionalClickListener {
        void onClick();
    }
}
