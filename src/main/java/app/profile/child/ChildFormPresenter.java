/*
 * Drives an Android form that adds, edits and deletes a family entry, which is a living or
 * deceased child or another family member, and keeps the locally cached CurrentUser in step with
 * the server. View callbacks update mutable form fields, and after each change isSaveEnabled
 * decides whether the save menu item is enabled: it compares the fields with the edited item, or
 * checks the required fields when adding. A save reads the uploaded avatar's file name from
 * ImageRepository, sends an add or edit request through FamilyUseCase, patches the matching list
 * in CurrentUser, stores it through UserRepository and closes the view on the main thread. Avatar
 * uploads run separately and keep the previous value so that a failed upload can roll back.
 * onViewCreated must run first, because it attaches the view that the callbacks cast to
 * FamilyItemView, and form state survives recreation through the Bundle keys written in
 * onSaveInstanceState.
 */
package app.profile.child;

import menu.MenuFragment;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;

import app.gallery.fullscreen.GalleryFragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.ImageRepository;
import app.contract.UserRepository;

import app.helpers.ImageUtils;
import app.helpers.RxHelper;
import app.ui.ToastUtils;

import ui.cropavatar.UriUtils;

import app.datastore.BundleExtras;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.profile.Child;
import com.dorriren.preggie.data.model.profile.FamilyMember;
import com.dorriren.preggie.data.model.profile.Gender;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.ChildAnswer;
import com.dorriren.preggie.data.remote.answer.FamilyMemberAnswer;
import com.dorriren.preggie.data.remote.answer.UploadedFileAnswer;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.domain.models.profile.DeadChildInfo;
import com.dorriren.preggie.domain.models.profile.FamilyItemType;
import com.dorriren.preggie.domain.models.profile.ProfileStatusAndFamily;
import com.dorriren.preggie.domain.models.profile.VisibleToWhomType;
import com.dorriren.preggie.domain.models.profile.VisibleWhereType;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;

/**
 * Every use of the attached view casts it to FamilyItemView, so the view passed to attachView must
 * implement it.
 */
public class ChildFormPresenter extends BasePresenter implements FamilyItemPresenter {
    private final Context context;
    private final FamilyUseCase profileRepository;
    private final ImageRepository imageRepository;
    private final AnalyticsTracker analytics;

    /**
     * Null when the name field is emptied (see onNameEdited); it starts as the edited item's name,
     * or as an empty string for a new entry.
     */
    private String name;
    /**
     * Type chosen in the form. It starts as the edited item's type and falls back to CHILD for new
     * entries, and it decides which add endpoint and which cached list a save uses.
     */
    private FamilyItemType itemType;
    private Gender gender;
    /**
     * Milliseconds. The stored item keeps seconds, which getBirthdayMillis multiplies by 1000
     * before comparing or filling the form.
     */
    private Long birthday;
    /**
     * Local path of a newly picked avatar. Null means the item's server image, if any, is shown
     * instead.
     */
    private String avatarUrl;
    /**
     * Value of avatarUrl just before the current upload started. onAvatarUploadError restores it
     * and onAvatarSaved clears it.
     */
    private String oldAvatar;
    /**
     * Set by the delete menu entry. While true, refreshView drops avatarUrl, hasNoAvatar reports
     * no avatar, and the flag is sent with edit requests.
     */
    private boolean avatarDeleted;
    /**
     * Milliseconds. Any non-null value makes add and edit requests carry a DeadChildInfo.
     */
    private Long deathDate;
    private VisibleToWhomType visibleToWhom;
    private VisibleWhereType visibleWhere;
    /**
     * The item being edited, or null when a new entry is being added. Many getters below return
     * null or defaults in that case.
     */
    private ProfileStatusAndFamily.FamilyItem familyItem;
    /**
     * Display strings pushed to the view's spinners in onViewCreated.
     */
    private ArrayList visibleToWhomOptions;
    private ArrayList relationOptions;
    private ArrayList visibleWhereOptions;

    protected ChildFormPresenter(DeeplinkHandler deeplinkHandler, UserRepository userRepository, FamilyUseCase profileRepository, DimensionUtils dimensions, ImageRepository imageRepository, Context context, AnalyticsTracker analytics) {
        super(deeplinkHandler, userRepository, dimensions);
        this.profileRepository = profileRepository;
        this.imageRepository = imageRepository;
        this.context = context;
        this.analytics = analytics;
    }

    /**
     * The result is not read. It can be Boolean.FALSE when the server answer had no member, and
     * the form still closes with true.
     */
    private void finishSaving(Serializable result) {
        ((FamilyItemView) getAttachedView()).hideKeyboard();
        ((FamilyItemView) getAttachedView()).hideProgressDialog();
        ((FamilyItemView) getAttachedView()).finish(true, null);
    }

    /**
     * Error path of updateChild. The progress dialog is hidden first so the form is usable again
     * while the message is shown.
     */
    private void onProgressError(Throwable throwable) {
        ((FamilyItemView) getAttachedView()).hideProgressDialog();
        handleErrorMessage(throwable);
        throwable.printStackTrace();
    }

    /**
     * Initial visibleWhere: a new entry gets the PROFILE_ONLY default, a dead child gets its
     * stored value, and any other edited type gets null. getDeadChildVisibleWhere returns the same
     * values, so a freshly opened form counts as unchanged.
     */
    private VisibleWhereType resolveVisibleWhere() {
        if (this.familyItem != null) {
            return this.familyItem.getType() == FamilyItemType.DEAD_CHILD ? this.familyItem.getChild().visibleWhere : null;
        }
        return defaultVisibleWhere();
    }

    /**
     * Shows the avatar menu, or goes straight to the picker when there is no avatar to act on.
     */
    private void onAvatarClicked(Object o) {
        showAvatarMenu();
    }

    /**
     * An empty uploaded file name, meaning no new upload, is sent as null. The deletion flag
     * travels as a separate argument.
     */
    private ObservableSource buildUpdateMemberRequest(String familyMemberId, String imageUrl) {
        return this.profileRepository.editFamilyMember(familyMemberId, this.name, this.itemType, getValidBirthday(), TextUtils.isEmpty(imageUrl) ? null : imageUrl, this.avatarDeleted);
    }

    /**
     * Success only clears the rollback state and redraws. The save chains read the uploaded name
     * back from the repository through getUploadedFileName.
     */
    private void onUploadSuccess(UploadedFileAnswer answer) {
        onAvatarSaved(answer.fileName);
    }

    /**
     * Builds the server call for a new child. A death date turns the record into a deceased child,
     * and any missing visibility choice is filled with a default; for example, deathDate set with
     * visibleToWhom null sends FOLLOWERS.
     */
    private ObservableSource buildAddChildRequest(String imageUrl) {
        VisibleToWhomType visibleToWhomType;
        VisibleWhereType visibleWhereType;
        DeadChildInfo deadChildInfo = null;
        Long validBirthday = getValidBirthday();
        // An empty file name means nothing was uploaded, so null is sent rather than an empty
        // image reference.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = null;
        }
        // Only the presence of a death date decides this, not itemType. deadChildInfo stays null
        // for a living child.
        if (this.deathDate != null) {
            long longValue = this.deathDate.longValue();
            if (this.visibleToWhom == null) {
                visibleToWhomType = defaultVisibleToWhom();
            } else {
                visibleToWhomType = this.visibleToWhom;
            }
            if (this.visibleWhere == null) {
                visibleWhereType = defaultVisibleWhere();
            } else {
                visibleWhereType = this.visibleWhere;
            }
            deadChildInfo = new DeadChildInfo(longValue, visibleToWhomType, visibleWhereType);
        }
        return this.profileRepository.addChild(this.name, this.gender, validBirthday, imageUrl, deadChildInfo);
    }

    /**
     * Scans the cached members for the id and replaces the first match with the server's copy. The
     * user is saved even if no member matches, which leaves the list unchanged.
     */
    private SingleSource replaceFamilyMember(String id, FamilyMemberAnswer answer, CurrentUser user) {
        List<FamilyMember> members = user.getFamilyMembers();
        int i = 0;
        while (i < members.size()) {
            if (!members.get(i).id.equals(id)) {
                i++;
            } else {
                members.set(i, answer.familyMember);
                return userRepository.saveCurrentUser(user);
            }
        }
        return userRepository.saveCurrentUser(user);
    }

    /**
     * Opens the image picker only when there is no avatar. Otherwise it does nothing.
     */
    private void trySave() {
        if (hasNoAvatar()) {
            pickImageFromOther();
        }
    }

    /**
     * Reversed arguments give descending order, so the newest birthday comes first. With birthdays
     * 100 and 200, compare(200, 100) is positive, so the child born at 200 sorts ahead.
     */
    private static int compareChildrenByBirthday(Child left, Child right) {
        return Long.compare(right.birthday, left.birthday);
    }

    /**
     * Loads the cached user before patching it, so the edit is written onto the latest stored
     * copy.
     */
    private SingleSource updateFamilyMemberRequest(String id, FamilyMemberAnswer answer) {
        return userRepository.getCurrentUser().flatMap(user -> {
            return replaceFamilyMember(id, answer, user);
        });
    }

    /**
     * Success end of the member edit chain. It clears keyboard and progress before closing with a
     * positive result.
     */
    private void onFamilyMemberUpdated(CurrentUser user) {
        ((FamilyItemView) getAttachedView()).hideKeyboard();
        ((FamilyItemView) getAttachedView()).hideProgressDialog();
        ((FamilyItemView) getAttachedView()).finish(true, null);
    }

    /**
     * Error end of the member edit chain. It leaves the form open with its values intact.
     */
    private void onUpdateError(Throwable throwable) {
        ((FamilyItemView) getAttachedView()).hideProgressDialog();
        handleErrorMessage(throwable);
        throwable.printStackTrace();
    }

    /**
     * Rolls back a failed upload. If avatarUrl was "a" and the new path "b" failed, avatarUrl
     * returns to "a" and the form redraws. Nothing is restored when the view has already detached.
     */
    private void onAvatarUploadError(Throwable e) {
        e.printStackTrace();
        if (getAttachedView() != null) {
            this.avatarUrl = this.oldAvatar;
            this.oldAvatar = null;
            refreshView();
            ToastUtils.showError(R.string.error_try_again_later);
        }
    }

    /**
     * A completed upload replaces any earlier delete request, so avatarDeleted is reset and the
     * rollback value is no longer needed.
     */
    private void onAvatarSaved(String fileName) {
        if (getAttachedView() != null) {
            this.avatarDeleted = false;
            this.oldAvatar = null;
            refreshView();
        }
    }

    /**
     * Error end of the add-member chain. The form stays open.
     */
    private void onFamilyMemberSaveError(Throwable throwable) {
        ((FamilyItemView) getAttachedView()).hideProgressDialog();
        handleErrorMessage(throwable);
        throwable.printStackTrace();
    }

    /**
     * Same newest-first ordering, applied to the deceased list.
     */
    private static int compareDeceasedByBirthday(Child left, Child right) {
        return Long.compare(right.birthday, left.birthday);
    }

    /**
     * Runs only after the server delete succeeded. The answer's content is ignored, and the child
     * is then removed from the cached user.
     */
    private SingleSource deleteChildRequest(Child child, BaseAnswer ignored) {
        return userRepository.getCurrentUser().onTerminateDetach().flatMap(user -> {
            return removeChildFromUser(child, user);
        });
    }

    /**
     * The "where" spinner writes visibleToWhom. The view received visibleToWhomOptions through
     * setWhereItems, so the list and the field stay paired.
     */
    @Override
    public void onWhereSelected(int position) {
        this.visibleToWhom = VisibleToWhomType.valueOfType(position);
        ((FamilyItemView) getAttachedView()).setMenuItemEnabled(isSaveEnabled());
    }

    /**
     * Edits an existing child. Nothing is sent when the view is detached or the child is null.
     */
    private void updateChild(Child child) {
        if (getAttachedView() != null && child != null) {
            ((FamilyItemView) getAttachedView()).showProgressDialog(R.string.someone_saving);
            // Reads the uploaded file name first so a new avatar goes into the same edit request.
            // The server's child then replaces the cached one before the form closes.
            addRequest(this.imageRepository.getUploadedFileName()
                    .flatMap(imageUrl -> buildUpdateChildRequest(child, (String) imageUrl))
                    .flatMapSingle(answer -> replaceChildRequest(child, (ChildAnswer) answer))
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(
                            user -> onSaveFinished((CurrentUser) user),
                            throwable -> onProgressError((Throwable) throwable)
                    )
            );
        }
    }

    /**
     * Shows a placeholder while the repository reports the uploaded file name, then redraws
     * through onAvatarSaved, or rolls back on error.
     */
    private void loadCurrentAvatar() {
        ((FamilyItemView) getAttachedView()).showAvatarPlaceholder();
        this.imageRepository.getUploadedFileName()
                .subscribe(
                        s -> {
                            onAvatarSaved((String) s);
                        },
                        throwable -> {
                            onAvatarUploadError((Throwable) throwable);
                        }
                );
    }

    /**
     * Checks the view is still attached before closing, since the delete can finish after the
     * screen is gone.
     */
    private void onChildDeleted(CurrentUser ignored) {
        if (getAttachedView() != null) {
            ((FamilyItemView) getAttachedView()).hideProgressDialog();
            ((FamilyItemView) getAttachedView()).finish(true, null);
        }
    }

    /**
     * Decides whether the save menu item is enabled. When editing, it reports whether anything
     * differs from the stored item; when adding, it reports whether every field the chosen type
     * needs is filled. For example, editing a CHILD and changing only the gender from FEMALE to
     * MALE leaves mNameChanged false, but the gender differs, so it returns true.
     */
    private boolean isSaveEnabled() {
        boolean conditionMet = false;
        if (this.familyItem != null) {
            boolean mNameChanged;
            boolean unchanged;
            // Despite the name, this also covers the avatar: it is true when the avatar was
            // deleted, a new local avatar exists, or the name differs from the stored one.
            if (!this.avatarDeleted && TextUtils.isEmpty(this.avatarUrl) && TextUtils.equals(this.name, getItemName())) {
                mNameChanged = false;
            } else {
                mNameChanged = true;
            }
            Long mBirthdayInMillis = getBirthdayMillis();
            switch (this.familyItem.getType()) {
                case DEAD_CHILD:
                    // A null form birthday or death date counts as unchanged. The two visibility
                    // choices must also match the stored ones.
                    unchanged = !mNameChanged && this.gender == getChildGender() && (this.birthday == null || this.birthday.equals(mBirthdayInMillis)) && ((this.deathDate == null || this.deathDate.equals(getDeathDateMillis())) && this.visibleToWhom == getDeadChildVisibleToWhom() && this.visibleWhere == getDeadChildVisibleWhere());
                    return !unchanged;
                case CHILD:
                    unchanged = !mNameChanged && this.gender == getChildGender() && (this.birthday == null || this.birthday.equals(mBirthdayInMillis));
                    return !unchanged;
                case HUSBAND:
                    // For the husband only name, avatar and birthday count as changes.
                    if (!mNameChanged && (this.birthday == null || this.birthday.equals(mBirthdayInMillis))) {
                        conditionMet = true;
                    }
                    return !conditionMet;
                // For any other member type only name and avatar changes count.
                default:
                    return mNameChanged;
            }
        } else if (TextUtils.isEmpty(this.name) || this.itemType == null) {
            return false;
        } else {
            switch (this.itemType) {
                case DEAD_CHILD:
                    // A new deceased child needs gender, birthday, death date and both visibility
                    // choices. Any one of them missing keeps save disabled.
                    if (!(this.gender == null || this.birthday == null || this.deathDate == null || this.visibleToWhom == null || this.visibleWhere == null)) {
                        conditionMet = true;
                    }
                    return conditionMet;
                case CHILD:
                    if (!(this.gender == null || this.birthday == null)) {
                        conditionMet = true;
                    }
                    return conditionMet;
                // A new husband needs only a birthday beyond the name. Other member types need
                // nothing more.
                case HUSBAND:
                    if (this.birthday != null) {
                        conditionMet = true;
                    }
                    return conditionMet;
                default:
                    return true;
            }
        }
    }

    /**
     * Shows a generic toast rather than the server's message, and leaves the form open.
     */
    private void onChildDeleteError(Throwable error) {
        ((FamilyItemView) getAttachedView()).hideProgressDialog();
        ToastUtils.showError(R.string.error_try_again_later);
        error.printStackTrace();
    }

    /**
     * The target list follows this.itemType: CHILD goes to the living children, and every other
     * type reaches the deceased list. The list is re-sorted newest first after the insert.
     */
    private SingleSource addChildToUser(ChildAnswer answer, CurrentUser user) {
        if (this.itemType == FamilyItemType.CHILD) {
            List<Child> children = user.getChildren();
            children.add(answer.child);
            children.sort((l, r) -> compareChildrenByBirthday(l, r));
        } else {
            List<Child> deceasedChildren = user.getDeceasedChildren();
            deceasedChildren.add(answer.child);
            deceasedChildren.sort((l, r) -> compareDeceasedByBirthday(l, r));
        }
        return userRepository.saveCurrentUser(user);
    }

    /**
     * A deathDate of 0 marks a living child, so the search runs in getChildren; any other value
     * searches getDeceasedChildren. Only the first matching id is removed.
     */
    private SingleSource removeChildFromUser(Child child, CurrentUser user) {
        List<Child> children;
        if (child.deathDate == 0L) {
            children = user.getChildren();
        } else {
            children = user.getDeceasedChildren();
        }
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).id.equals(child.id)) {
                children.remove(i);
                break;
            }
        }
        return userRepository.saveCurrentUser(user);
    }

    // A birthday is only sent for the types that have one.
    private Long getValidBirthday() {
        // A missing birthday stays missing whatever the type.
        if (this.birthday == null) {
            return null;
        }
        // For example, with itemType CAT and a birthday set, null is sent.
        return this.itemType != FamilyItemType.HUSBAND && this.itemType != FamilyItemType.CHILD && this.itemType != FamilyItemType.DEAD_CHILD ? null : this.birthday;
    }

    /**
     * Loads the cached user before appending the new child to it.
     */
    private SingleSource addChildToUserRequest(ChildAnswer answer) {
        return userRepository.getCurrentUser().flatMap(user -> {
            return addChildToUser(answer, user);
        });
    }

    /**
     * With an avatar present, shows a bottom menu of two entries with ids 102 and 103.
     * onMenuItemSelected maps 102 to picking a new image and 103 to deleting the avatar. The
     * choice returns under the key REQUEST_CODE_MENU_BOTTOM.
     */
    private void showAvatarMenu() {
        if (hasNoAvatar()) {
            pickImageFromOther();
        } else {
            ArrayList list = new ArrayList<>();
            list.add(new MenuBottomItem(AppResources.getString(2131953549), 2131231395, 102));
            list.add(new MenuBottomItem(AppResources.getString(2131953550), 2131231394, 2131100642, 103));
            showFragment(MenuFragment.newInstance(list), "REQUEST_CODE_MENU_BOTTOM");
        }
    }

    /**
     * Stored gender of the edited child. It is null for new entries and for non-child types, which
     * isSaveEnabled compares against.
     */
    private Gender getChildGender() {
        return this.familyItem != null && (this.familyItem.getType() == FamilyItemType.CHILD || this.familyItem.getType() == FamilyItemType.DEAD_CHILD)
                ? this.familyItem.getChild().gender : null;
    }

    /**
     * The view receives these lists in onViewCreated. The selection callbacks turn a chosen
     * position into a type through valueOfType.
     */
    private void initVisibilityOptions() {
        this.visibleToWhomOptions = new ArrayList<>();
        this.visibleToWhomOptions.add(AppResources.getString(2131952275));
        this.visibleToWhomOptions.add(AppResources.getString(2131952273));
        this.visibleToWhomOptions.add(AppResources.getString(2131952274));
        this.visibleWhereOptions = new ArrayList<>();
        this.visibleWhereOptions.add(AppResources.getString(2131952277));
        this.visibleWhereOptions.add(AppResources.getString(2131952276));
    }

    /**
     * Success end of the add-child chain.
     */
    private void onChildAdded(CurrentUser user) {
        ((FamilyItemView) getAttachedView()).hideKeyboard();
        ((FamilyItemView) getAttachedView()).hideProgressDialog();
        ((FamilyItemView) getAttachedView()).finish(true, null);
    }

    /**
     * A locally picked avatar wins over the stored image. Nothing opens when hasNoAvatar is true.
     */
    private void openAvatarPreview() {
        if (!hasNoAvatar()) {
            Image image;
            if (this.avatarUrl == null) {
                image = getItemImage();
            } else {
                image = new Image();
                image.fullUrl = this.avatarUrl;
            }
            navigateToFragment(GalleryFragment.newSingleImage(image));
        }
    }

    /**
     * Type choices for the spinner. onTypeSelected turns the selected position into a
     * FamilyItemType.
     */
    private void initRelationOptions() {
        this.relationOptions = new ArrayList<>();
        this.relationOptions.add(AppResources.getString(2131953497));
        this.relationOptions.add(AppResources.getString(2131953500));
        this.relationOptions.add(AppResources.getString(2131953496));
        this.relationOptions.add(AppResources.getString(2131953499));
        this.relationOptions.add(AppResources.getString(2131953504));
        this.relationOptions.add(AppResources.getString(2131953498));
    }

    /**
     * Error end of the add-child chain. The form stays open with its values.
     */
    private void onAddChildError(Throwable throwable) {
        ((FamilyItemView) getAttachedView()).hideProgressDialog();
        handleErrorMessage(throwable);
        throwable.printStackTrace();
    }

    /**
     * Does nothing while adding. Child types use the child endpoint and every other type uses the
     * member endpoint.
     */
    private void deleteFamilyItem() {
        if (this.familyItem == null) {
            return;
        }
        if (this.familyItem.getType() != FamilyItemType.CHILD && this.familyItem.getType() != FamilyItemType.DEAD_CHILD) {
            deleteFamilyMember(this.familyItem.getFamilyMember());
        } else {
            deleteChild(this.familyItem.getChild());
        }
    }

    /**
     * New entries default to FEMALE. Edited non-child types have no gender.
     */
    private Gender getInitialGender() {
        if (this.familyItem != null) {
            return this.familyItem.getType() != FamilyItemType.CHILD && this.familyItem.getType() != FamilyItemType.DEAD_CHILD ? null
                    : this.familyItem.getChild().gender;
        }
        return Gender.FEMALE;
    }

    /**
     * Adds a non-child member. As in the other builders, an empty uploaded name becomes null.
     */
    private ObservableSource buildAddMemberRequest(String imageUrl) {
        return this.profileRepository.addFamilyMember(this.name, this.itemType, getValidBirthday(), TextUtils.isEmpty(imageUrl) ? null : imageUrl);
    }

    /**
     * Chain for a new child: uploaded name, add request, insert into the cached user, then close
     * on the main thread.
     */
    private void saveNewChild() {
        if (getAttachedView() == null) {
            return;
        }
        ((FamilyItemView) getAttachedView()).showProgressDialog(R.string.someone_saving);
        addRequest(this.imageRepository.getUploadedFileName()
                .flatMap(imageUrl -> buildAddChildRequest((String) imageUrl))
                .flatMapSingle(answer -> addChildToUserRequest((ChildAnswer) answer))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(
                        user -> onChildAdded((CurrentUser) user),
                        throwable -> onAddChildError((Throwable) throwable)
                )
        );
    }

    /**
     * Same chain for a new non-child member. Its result may be Boolean.FALSE, which finishSaving
     * accepts as a Serializable.
     */
    private void saveNewFamilyMember() {
        if (getAttachedView() == null) {
            return;
        }
        ((FamilyItemView) getAttachedView()).showProgressDialog(R.string.someone_saving);
        addRequest(this.imageRepository.getUploadedFileName()
                .flatMap(imageUrl -> buildAddMemberRequest((String) imageUrl))
                .flatMapSingle(answer -> addFamilyMemberRequest((FamilyMemberAnswer) answer))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(
                        result -> finishSaving((Serializable) result),
                        throwable -> onFamilyMemberSaveError((Throwable) throwable)
                )
        );
    }

    /**
     * Deletes on the server first, then removes the child from the cached user, so the cache
     * changes only after the server call succeeds.
     */
    private void deleteChild(Child child) {
        if (getAttachedView() == null) {
            return;
        }
        ((FamilyItemView) getAttachedView()).showProgressDialog(R.string.someone_saving);
        addRequest(this.profileRepository.deleteChild(child.id)
                .flatMapSingle(answer -> deleteChildRequest(child, (BaseAnswer) answer))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(
                        user -> onChildDeleted((CurrentUser) user),
                        throwable -> onChildDeleteError((Throwable) throwable)
                )
        );
    }

    /**
     * Used when a deceased child has no visibility choice.
     */
    private VisibleToWhomType defaultVisibleToWhom() {
        return VisibleToWhomType.FOLLOWERS;
    }

    /**
     * Deletion overrides everything. For example, an item with a server image but avatarDeleted
     * true counts as having no avatar, and an item with neither a server image nor a local path
     * counts the same.
     */
    private boolean hasNoAvatar() {
        return this.avatarDeleted || getItemImage() == null && TextUtils.isEmpty(this.avatarUrl);
    }

    /**
     * Removes the first member whose id matches. TextUtils.equals also treats two null ids as a
     * match.
     */
    private SingleSource removeFamilyMemberFromUser(FamilyMember member, CurrentUser user) {
        List<FamilyMember> members = user.getFamilyMembers();
        for (int i = 0; i < members.size(); i++) {
            if (TextUtils.equals(members.get(i).id, member.id)) {
                members.remove(i);
                break;
            }
        }
        return userRepository.saveCurrentUser(user);
    }

    /**
     * Edit chain for a non-child member, keyed by the item's id.
     */
    private void updateFamilyMemberOnServer(String familyMemberId) {
        if (getAttachedView() == null) {
            return;
        }
        ((FamilyItemView) getAttachedView()).showProgressDialog(R.string.someone_saving);
        addRequest(this.imageRepository.getUploadedFileName()
                .flatMap(imageUrl -> buildUpdateMemberRequest(familyMemberId, (String) imageUrl))
                .flatMapSingle(answer -> updateFamilyMemberRequest(familyMemberId, (FamilyMemberAnswer) answer))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(
                        user -> onFamilyMemberUpdated((CurrentUser) user),
                        throwable -> onUpdateError((Throwable) throwable)
                )
        );
    }

    /**
     * Runs after the server delete. The answer is ignored and only the cached member list changes.
     */
    private SingleSource deleteFamilyMemberRequest(FamilyMember member, BaseAnswer ignored) {
        return userRepository.getCurrentUser().onTerminateDetach().flatMap(user -> {
            return removeFamilyMemberFromUser(member, user);
        });
    }

    /**
     * Forwards any emission to trySave. The emitted value is not used.
     */
    private void onSaveEvent(Object o) {
        trySave();
    }

    /**
     * Checks the view is still attached before closing.
     */
    private void onFamilyMemberDeleted(CurrentUser ignored) {
        if (getAttachedView() != null) {
            ((FamilyItemView) getAttachedView()).hideProgressDialog();
            ((FamilyItemView) getAttachedView()).finish(true, null);
        }
    }

    private VisibleWhereType defaultVisibleWhere() {
        return VisibleWhereType.PROFILE_ONLY;
    }

    /**
     * Sort key used to keep cached members ordered by type, ascending.
     */
    private static int getMemberType(FamilyMember member) {
        return member.type;
    }

    /**
     * Shows a generic toast and leaves the form open.
     */
    private void onFamilyMemberDeleteError(Throwable error) {
        ((FamilyItemView) getAttachedView()).hideProgressDialog();
        ToastUtils.showError(R.string.error_try_again_later);
        error.printStackTrace();
    }

    /**
     * Child types read Child.image and the listed member types read FamilyMember.image. New
     * entries and any other type get null.
     */
    private Image getItemImage() {
        if (this.familyItem != null) {
            switch (this.familyItem.getType()) {
                case CHILD:
                case DEAD_CHILD:
                    return this.familyItem.getChild().image;
                case HUSBAND:
                case CAT:
                case DOG:
                case FAMILY_MEMBER:
                    return this.familyItem.getFamilyMember().image;
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Converts the stored seconds to milliseconds; for example, 1500 becomes 1500000. A husband
     * without a birthday and all other member types give null.
     */
    private Long getBirthdayMillis() {
        if (this.familyItem != null) {
            switch (this.familyItem.getType()) {
                case CHILD:
                case DEAD_CHILD:
                    return this.familyItem.getChild().birthday * 1000L;
                case HUSBAND:
                    if (this.familyItem.getFamilyMember().birthday == null) {
                        return null;
                    }
                    return this.familyItem.getFamilyMember().birthday * 1000L;
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * A death date in the form makes the edit carry DeadChildInfo with defaults for missing
     * choices. Without one the info is null.
     */
    private ObservableSource buildUpdateChildRequest(Child child, String imageUrl) {
        VisibleToWhomType visibleToWhomType;
        VisibleWhereType visibleWhereType;
        DeadChildInfo deadChildInfo = null;
        if (this.deathDate != null) {
            visibleToWhomType = this.visibleToWhom == null ? defaultVisibleToWhom() : this.visibleToWhom;
            visibleWhereType = this.visibleWhere == null ? defaultVisibleWhere() : this.visibleWhere;
            deadChildInfo = new DeadChildInfo(this.deathDate.longValue(), visibleToWhomType, visibleWhereType);
        }
        return this.profileRepository.editChild(child.id, this.name, this.gender, getValidBirthday(), TextUtils.isEmpty(imageUrl) ? null : imageUrl, this.avatarDeleted, deadChildInfo);
    }

    /**
     * Appends the new member and re-sorts the cached list by member type, ascending.
     */
    private SingleSource addFamilyMemberToUser(FamilyMemberAnswer answer, CurrentUser user) {
        List<FamilyMember> members = user.getFamilyMembers();
        members.add(answer.familyMember);
        members.sort(Comparator.comparingInt(member -> getMemberType(member)));
        return userRepository.saveCurrentUser(user);
    }

    /**
     * Stored seconds to milliseconds. It applies only to a deceased child and is null otherwise.
     */
    private Long getDeathDateMillis() {
        if (this.familyItem != null && this.familyItem.getType() == FamilyItemType.DEAD_CHILD) {
            return this.familyItem.getChild().deathDate * 1000L;
        }
        return null;
    }

    /**
     * An empty string, not null, for new entries. This is the starting form name and the value
     * isSaveEnabled compares against.
     */
    private String getItemName() {
        if (this.familyItem != null) {
            switch (this.familyItem.getType()) {
                case CHILD:
                case DEAD_CHILD:
                    return this.familyItem.getChild().name;
                case HUSBAND:
                case CAT:
                case DOG:
                case FAMILY_MEMBER:
                    return this.familyItem.getFamilyMember().name;
                default:
                    return "";
            }
        }
        return "";
    }

    /**
     * Forwards a tap to the full-screen preview.
     */
    private void onAvatarTapped(Object o) {
        openAvatarPreview();
    }

    /**
     * An answer without a member skips the cache update and emits FALSE, so the chain still
     * completes and the form closes.
     */
    private SingleSource addFamilyMemberRequest(FamilyMemberAnswer answer) {
        if (answer.familyMember == null) {
            return Single.just(Boolean.FALSE);
        }
        return userRepository.getCurrentUser().flatMap(user -> {
            return addFamilyMemberToUser(answer, user);
        });
    }

    /**
     * Deletes the edited item. The emitted value is ignored.
     */
    private void onItemDeleted(Unit ignored) {
        deleteFamilyItem();
    }

    /**
     * Redraws the avatar, then re-evaluates the save item. Priority is: a deleted avatar shows
     * nothing, then a local path, then a resized server image, and otherwise the empty state.
     */
    private void refreshView() {
        if (getAttachedView() == null) {
            return;
        }
        if (this.avatarDeleted) {
            // Dropping the local path here makes the deletion hold even if an earlier pick left a
            // path behind.
            this.avatarUrl = null;
        }
        Image image = getItemImage();
        if (!this.avatarDeleted && (image != null || !TextUtils.isEmpty(this.avatarUrl))) {
            if (!TextUtils.isEmpty(this.avatarUrl)) {
                ((FamilyItemView) getAttachedView()).showAvatar(this.avatarUrl);
            } else {
                // The server image is requested at screen width, with the height derived from that
                // width by ImageUtils.
                int widthPixels = this.context.getResources().getDisplayMetrics().widthPixels;
                String url = ImageUtils.buildResizedUrl(image, widthPixels, ImageUtils.heightForWidth(widthPixels), this.context);
                ((FamilyItemView) getAttachedView()).showAvatar(url);
            }
        } else {
            ((FamilyItemView) getAttachedView()).showNoAvatar();
        }
        ((FamilyItemView) getAttachedView()).setMenuItemEnabled(isSaveEnabled());
    }

    /**
     * Null for new entries. onViewCreated then falls back to CHILD.
     */
    private FamilyItemType getItemType() {
        if (this.familyItem != null) {
            return this.familyItem.getType();
        }
        return null;
    }

    /**
     * The list is chosen from the child as it was before the edit: a deathDate of 0 means the
     * living list. The first id match is replaced with the server's copy.
     */
    private SingleSource replaceChildInUser(Child child, ChildAnswer answer, CurrentUser user) {
        List<Child> children;
        if (child.deathDate == 0L) {
            children = user.getChildren();
        } else {
            children = user.getDeceasedChildren();
        }
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).id.equals(child.id)) {
                children.set(i, answer.child);
                break;
            }
        }
        return userRepository.saveCurrentUser(user);
    }

    /**
     * Stored visibleToWhom of a deceased child. It is null for every other case and is compared in
     * isSaveEnabled.
     */
    private VisibleToWhomType getDeadChildVisibleToWhom() {
        return this.familyItem != null && this.familyItem.getType() == FamilyItemType.DEAD_CHILD ? this.familyItem.getChild().visibleToWhom : null;
    }

    /**
     * Loads the cached user before replacing the edited child in it.
     */
    private SingleSource replaceChildRequest(Child child, ChildAnswer answer) {
        return userRepository.getCurrentUser().flatMap(user -> {
            return replaceChildInUser(child, answer, user);
        });
    }

    /**
     * Success end of the child edit chain.
     */
    private void onSaveFinished(CurrentUser user) {
        ((FamilyItemView) getAttachedView()).hideKeyboard();
        ((FamilyItemView) getAttachedView()).hideProgressDialog();
        ((FamilyItemView) getAttachedView()).finish(true, null);
    }

    /**
     * Server delete first, then removal from the cached member list, then the form closes.
     */
    private void deleteFamilyMember(FamilyMember member) {
        if (getAttachedView() == null) {
            return;
        }
        ((FamilyItemView) getAttachedView()).showProgressDialog(R.string.someone_saving);
        addRequest(this.profileRepository.deleteFamilyMember(member.id)
                .flatMapSingle(answer -> deleteFamilyMemberRequest(member, (BaseAnswer) answer))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(
                        user -> onFamilyMemberDeleted((CurrentUser) user),
                        throwable -> onFamilyMemberDeleteError((Throwable) throwable)
                )
        );
    }

    /**
     * Only reports the failure. The save stream's error ends that subscription.
     */
    private void onSaveError(Throwable throwable) {
        throwable.printStackTrace();
        ToastUtils.showError(R.string.error_try_again_later);
    }

    /**
     * Initial visibleToWhom, following the same rule as resolveVisibleWhere: the default for new
     * entries, the stored value for a dead child, null otherwise.
     */
    private VisibleToWhomType getVisibleToWhomOrDefault() {
        if (this.familyItem != null) {
            return this.familyItem.getType() == FamilyItemType.DEAD_CHILD ? this.familyItem.getChild().visibleToWhom : null;
        }
        return defaultVisibleToWhom();
    }

    /**
     * Stored visibleWhere of a deceased child, or null.
     */
    private VisibleWhereType getDeadChildVisibleWhere() {
        if (this.familyItem != null && this.familyItem.getType() == FamilyItemType.DEAD_CHILD) {
            return this.familyItem.getChild().visibleWhere;
        }
        return null;
    }

    /**
     * Each click opens the avatar menu or picker. Errors are only printed.
     */
    @Override
    public void observeAvatarClicks(Observable avatarClicks) {
        addRequest(avatarClicks.compose(RxHelper.transformer()).subscribe(o -> onAvatarClicked(o), throwable -> ((Throwable) throwable).printStackTrace()));
    }

    /**
     * The menu result defaults to -1, which matches neither menu id and so is ignored. The crop
     * result starts an upload of the cropped file. super runs for every result.
     */
    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        if (result.getRequestKey().equals("REQUEST_CODE_MENU_BOTTOM") && result.isSuccessful() && !result.getData().isEmpty()) {
            onMenuItemSelected(result.getData().getInt("result_selected_item", -1));
        } else if (result.getRequestKey().equals("REQUEST_CODE_AVATAR_CROP") && result.isSuccessful() && !result.getData().isEmpty()) {
            uploadAvatar(result.getData().getString("result_avatar"));
        }
        super.handleFragmentResult(result);
    }

    /**
     * Shows the new path at once and keeps the old one for rollback. An upload already in flight
     * is reset before the new one starts, so only one upload feeds getUploadedFileName.
     */
    public void uploadAvatar(String imagePath) {
        if (getAttachedView() == null) {
            return;
        }
        ((FamilyItemView) getAttachedView()).showAvatarPlaceholder();
        this.oldAvatar = this.avatarUrl;
        this.avatarUrl = imagePath;
        if (this.imageRepository.isUploading()) {
            this.imageRepository.reset();
        }
        addRequest(this.imageRepository.uploadFile(imagePath)
                .subscribe(
                        answer -> onUploadSuccess((UploadedFileAnswer) answer),
                        throwable -> onAvatarUploadError((Throwable) throwable)
                )
        );
    }

    /**
     * Id 102 opens the picker and 103 marks the avatar deleted and redraws. Any other id,
     * including -1, does nothing.
     */
    public void onMenuItemSelected(int itemId) {
        if (itemId != 102) {
            if (itemId == 103) {
                this.avatarDeleted = true;
                refreshView();
            }
        } else {
            pickImageFromOther();
        }
    }

    /**
     * Stores the death date in milliseconds and re-evaluates the save item.
     */
    @Override
    public void onDeathDateChanged(Long deathDate) {
        this.deathDate = deathDate;
        ((FamilyItemView) getAttachedView()).setMenuItemEnabled(isSaveEnabled());
    }

    /**
     * With unsaved changes, the back press is consumed and a discard dialog appears. Otherwise
     * normal back handling runs.
     */
    @Override
    public boolean onBackPressed() {
        if (!isSaveEnabled()) {
            return super.onBackPressed();
        }
        ((FamilyItemView) getAttachedView()).showDiscardDialog();
        return true;
    }

    /**
     * Stores the name and dispatches a save. An edited item goes to a child edit or a member edit;
     * a new entry goes to the add-child or add-member chain according to itemType.
     */
    @Override
    public void onNameChanged(String newName) {
        this.name = newName;
        if (this.familyItem != null) {
            if (this.familyItem.getType() == FamilyItemType.CHILD || this.itemType == FamilyItemType.DEAD_CHILD) {
                updateChild(this.familyItem.getChild());
                return;
            } else {
                updateFamilyMemberOnServer(this.familyItem.getId());
                return;
            }
        }
        if (this.itemType == FamilyItemType.CHILD || this.itemType == FamilyItemType.DEAD_CHILD) {
            saveNewChild();
        } else {
            saveNewFamilyMember();
        }
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.change_child_caller);
    }

    /**
     * Attaches the view before anything else, because later steps read it through getAttachedView.
     * familyItem is set before the state setup, since the initial values are derived from it.
     */
    @Override
    public void onViewCreated(FamilyItemView view, Bundle savedInstanceState, ProfileStatusAndFamily.FamilyItem item, boolean isChildOnly) {
        super.attachView(view, savedInstanceState);
        initRelationOptions();
        view.setTypeItems(this.relationOptions);
        initVisibilityOptions();
        view.setWhereItems(this.visibleToWhomOptions);
        view.setWhomItems(this.visibleWhereOptions);
        this.familyItem = item;
        // A fresh start derives every field from the edited item, or from defaults when adding. A
        // restart reads the fields back from the Bundle.
        if (savedInstanceState == null) {
            // Clears the repository's upload state, which the save chains later read through
            // getUploadedFileName.
            this.imageRepository.reset();
            FamilyItemType type = getItemType();
            // isChildOnly forces CHILD. Otherwise the edited item's type is kept, and a new entry
            // starts as CHILD.
            if (!isChildOnly) {
                if (type == null) {
                    type = FamilyItemType.CHILD;
                }
            } else {
                type = FamilyItemType.CHILD;
            }
            this.itemType = type;
            this.name = getItemName();
            this.birthday = getBirthdayMillis();
            this.gender = getInitialGender();
            this.avatarUrl = null;
            this.avatarDeleted = false;
            this.deathDate = getDeathDateMillis();
            this.visibleToWhom = getVisibleToWhomOrDefault();
            this.visibleWhere = resolveVisibleWhere();
            refreshView();
        } else {
            this.name = savedInstanceState.getString("saved_name");
            this.itemType = (FamilyItemType) savedInstanceState.getSerializable("saved_type");
            this.gender = (Gender) savedInstanceState.getSerializable("saved_gender");
            // The Long fields are written only when non-null, so their absence restores as null
            // rather than 0.
            if (savedInstanceState.containsKey("saved_birth_date")) {
                this.birthday = Long.valueOf(savedInstanceState.getLong("saved_birth_date"));
            }
            if (savedInstanceState.containsKey("SAVED_DEATH_DATE")) {
                this.deathDate = Long.valueOf(savedInstanceState.getLong("SAVED_DEATH_DATE"));
            }
            this.visibleToWhom = BundleExtras.getSerializable(savedInstanceState, "SAVED_VISIBLE_TO_WHOM", VisibleToWhomType.class);
            this.visibleWhere = BundleExtras.getSerializable(savedInstanceState, "SAVED_VISIBLE_WHERE", VisibleWhereType.class);
            this.avatarUrl = savedInstanceState.getString("saved_avatar");
            this.avatarDeleted = savedInstanceState.getBoolean("saved_avatar_deleted", false);
            // The uploaded avatar is reloaded only when an earlier path is held and the repository
            // is still uploading or has a file. Otherwise the form just redraws.
            if (!TextUtils.isEmpty(this.oldAvatar) && (this.imageRepository.isUploading() || this.imageRepository.hasUploadedFile())) {
                loadCurrentAvatar();
            } else {
                refreshView();
            }
        }
        // When editing, or when only children are allowed, the type is fixed. Child forms show
        // gender and birth date, and an edited husband shows only the birth date.
        if (item != null || isChildOnly) {
            view.disableTypeSelection();
            if (getItemType() != FamilyItemType.CHILD && !isChildOnly) {
                if (item.getType() == FamilyItemType.HUSBAND) {
                    ((FamilyItemView) getAttachedView()).setBirthDateVisible(true);
                }
            } else {
                ((FamilyItemView) getAttachedView()).setGenderSwitchVisible(true);
                ((FamilyItemView) getAttachedView()).setBirthDateVisible(true);
            }
        }
        ((FamilyItemView) getAttachedView()).setSaveButtonVisible(item != null);
        // Null type and visibility values fall back to CHILD and the defaults, so fillForm always
        // receives a concrete choice for each of them.
        FamilyItemView familyItemView = (FamilyItemView) getAttachedView();
        FamilyItemType familyItemType = this.itemType == null ? FamilyItemType.CHILD : this.itemType;
        VisibleToWhomType visibleToWhomType = this.visibleToWhom == null ? defaultVisibleToWhom() : this.visibleToWhom;
        VisibleWhereType visibleWhereType = this.visibleWhere == null ? defaultVisibleWhere() : this.visibleWhere;
        familyItemView.fillForm(familyItemType, this.name, this.gender, this.birthday, this.deathDate, visibleToWhomType, visibleWhereType);
        ((FamilyItemView) getAttachedView()).setMenuItemEnabled(isSaveEnabled());
        // Pending fragment results are processed after the form is filled, so a crop or menu
        // result acts on restored state.
        loadFragmentResults();
        sendScreenNameToAnalytics();
    }

    /**
     * Opens a square crop of the picked image. Its result returns under REQUEST_CODE_AVATAR_CROP
     * and reaches uploadAvatar.
     */
    @Override
    public void onSinglePathPicked(String imagePath) {
        showFragment(UriUtils.newSquareInstance(imagePath), "REQUEST_CODE_AVATAR_CROP");
    }

    /**
     * Shows the fields each type uses. The husband gets a birth date only, a child gets gender and
     * birth date, a dead child also gets the tinted avatar and extra fields, and other types get
     * neither gender nor birth date.
     */
    @Override
    public void onTypeSelected(int position) {
        Gender defaultGender;
        boolean extraFieldsVisible;
        boolean birthDateVisible;
        boolean genderVisible = true;
        this.itemType = FamilyItemType.valueOfType(position);
        // A position with no matching type leaves the view unchanged and only refreshes the save
        // item.
        if (this.itemType != null) {
            switch (this.itemType) {
                case HUSBAND:
                    genderVisible = false;
                    defaultGender = null;
                    extraFieldsVisible = false;
                    birthDateVisible = true;
                    break;
                case CHILD:
                    // Keeps the chosen gender for the placeholder avatar, or uses FEMALE when none
                    // is chosen yet.
                    defaultGender = this.gender == null ? Gender.FEMALE : this.gender;
                    extraFieldsVisible = false;
                    birthDateVisible = true;
                    break;
                case DEAD_CHILD:
                    defaultGender = this.gender == null ? Gender.FEMALE : this.gender;
                    extraFieldsVisible = true;
                    birthDateVisible = true;
                    break;
                default:
                    genderVisible = false;
                    birthDateVisible = false;
                    defaultGender = null;
                    extraFieldsVisible = false;
                    break;
            }
            ((FamilyItemView) getAttachedView()).setGenderSwitchVisible(genderVisible);
            ((FamilyItemView) getAttachedView()).setBirthDateVisible(birthDateVisible);
            ((FamilyItemView) getAttachedView()).setAvatarForType(this.itemType, defaultGender);
            ((FamilyItemView) getAttachedView()).setAvatarTinted(extraFieldsVisible);
            ((FamilyItemView) getAttachedView()).setExtraFieldsVisible(extraFieldsVisible);
        }
        ((FamilyItemView) getAttachedView()).setMenuItemEnabled(isSaveEnabled());
    }

    /**
     * Each emission goes to onItemDeleted, which runs deleteFamilyItem. Stream errors show a
     * generic toast.
     */
    @Override
    public void observeSaveClicks(Observable saveEvents) {
        addRequest(saveEvents.compose(RxHelper.transformer()).subscribe(o -> onItemDeleted((Unit) o), throwable -> onSaveError((Throwable) throwable)));
    }

    /**
     * Keys here must match the reads in onViewCreated. The nullable dates are written only when
     * present, which the restore side checks with containsKey.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("saved_name", this.name);
        outState.putSerializable("saved_type", this.itemType);
        outState.putSerializable("saved_gender", this.gender);
        outState.putSerializable("SAVED_VISIBLE_TO_WHOM", this.visibleToWhom);
        outState.putSerializable("SAVED_VISIBLE_WHERE", this.visibleWhere);
        if (this.birthday != null) {
            outState.putLong("saved_birth_date", this.birthday.longValue());
        }
        if (this.deathDate != null) {
            outState.putLong("SAVED_DEATH_DATE", this.deathDate.longValue());
        }
        outState.putString("saved_avatar", this.avatarUrl);
        outState.putString("saved_old_avatar", this.oldAvatar);
        outState.putBoolean("saved_avatar_deleted", this.avatarDeleted);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each tap opens the full-screen avatar preview. Errors are only printed.
     */
    @Override
    public void attachAvatarBackground(Observable avatarClicks) {
        addRequest(avatarClicks.compose(RxHelper.transformer()).subscribe(o -> onAvatarTapped(o), throwable -> ((Throwable) throwable).printStackTrace()));
    }

    /**
     * Keeps the death date from falling before the birthday. For example, a death date of 1000
     * with a new birthday of 2000 moves the view's death date to 2000, and the picker minimum
     * becomes 2000.
     */
    @Override
    public void onBirthDateChanged(Long birthDate) {
        this.birthday = birthDate;
        if (!(this.deathDate == null || this.deathDate.longValue() >= this.birthday.longValue())) {
            ((FamilyItemView) getAttachedView()).setDeathDate(birthDate);
        }
        ((FamilyItemView) getAttachedView()).setDeathDateMinimum(birthDate);
        ((FamilyItemView) getAttachedView()).setMenuItemEnabled(isSaveEnabled());
    }

    @Override
    public void sendScreenNameToAnalytics() {
        this.analytics.sendScreenNameToAnalytics("SETTINGS_CHILD_FORM");
    }

    /**
     * An empty text becomes null. For a new entry that fails the name check, and for an edited one
     * it differs from the stored name, so save is enabled.
     */
    @Override
    public void onNameEdited(Editable s) {
        this.name = TextUtils.isEmpty(s) ? null : s.toString();
        ((FamilyItemView) getAttachedView()).setMenuItemEnabled(isSaveEnabled());
    }

    /**
     * The "whom" spinner writes visibleWhere. It received visibleWhereOptions through
     * setWhomItems.
     */
    @Override
    public void onWhomSelected(int position) {
        this.visibleWhere = VisibleWhereType.valueOfType(position);
        ((FamilyItemView) getAttachedView()).setMenuItemEnabled(isSaveEnabled());
    }

    /**
     * Each emission runs trySave, which opens the picker only when no avatar is present.
     */
    @Override
    public void attachAvatarBorder(Observable avatarClicks) {
        addRequest(avatarClicks.compose(RxHelper.transformer()).subscribe(o -> onSaveEvent(o), throwable -> ((Throwable) throwable).printStackTrace()));
    }

    /**
     * The gender also changes the placeholder avatar for the current type.
     */
    @Override
    public void onGenderSelected(Gender newGender) {
        this.gender = newGender;
        ((FamilyItemView) getAttachedView()).setAvatarForType(this.itemType, newGender);
        ((FamilyItemView) getAttachedView()).setMenuItemEnabled(isSaveEnabled());
    }
}
