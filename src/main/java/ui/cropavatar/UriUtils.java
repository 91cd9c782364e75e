/*
 * Fragment for cropping an avatar image: the factory methods put the source path, and optionally a
 * square flag, into arguments, and the screen hands cropping and saving to its presenter. Hilt
 * injects the presenter during onAttach, before onCreate passes it the path; onViewCreated then
 * sets up the toolbar and crop view and attaches the presenter, which shows the image. The toolbar
 * button starts the crop, and the presenter calls back onCropClicked to get the bitmap.
 */
package ui.cropavatar;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.widget.PreggieImageViewCrop;

public class UriUtils extends HiltModalFragmentBase implements CropAvatarView {
    /**
     * Assigned in onViewCreated before attachView, since the presenter may show the image into it
     * right away.
     */
    private PreggieImageViewCrop cropView;

    /**
     * Set through CropAvatarPresenterBinder; onCreate already needs it.
     */
    public CropAvatarPresenter presenter;

    /**
     * Toolbar button handler; returning true marks the click as handled.
     */
    private boolean onMenuItemClicked(MenuItem item) {
        this.presenter.cropAvatar();
        return true;
    }

    public static UriUtils newInstance(String avatarPath) {
        UriUtils fragment = new UriUtils();
        Bundle arguments = new Bundle();
        arguments.putString("arg_avatar", avatarPath);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Same as newInstance plus ARG_IS_SQUARE, which makes onViewCreated skip the 36:25 ratio.
     */
    public static UriUtils newSquareInstance(String avatarPath) {
        UriUtils fragment = new UriUtils();
        Bundle arguments = new Bundle();
        arguments.putString("arg_avatar", avatarPath);
        arguments.putBoolean("ARG_IS_SQUARE", true);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCropClicked() {
        // The presenter treats a null bitmap as a failed save and shows an error.
        this.presenter.saveCroppedBitmap(this.cropView.getCroppedImage());
    }

    @Override
    public void showAvatar(String avatarPath) {
        Glide.with(this.requireContext()).load(avatarPath).into(this.cropView);
    }

    @Override
    public int getLayoutResId() {
        return 2131559039;
    }

    @Override
    public String getLogCallerName() {
        return this.getResources().getString(2131952648);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // Without the argument the presenter keeps a null path and closes the screen when the view
        // attaches.
        if (arguments != null && arguments.containsKey("arg_avatar")) {
            this.presenter.setAvatarPath(arguments.getString("arg_avatar"));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.initDefaultToolbar(view);
        this.addToolbarBackButton();
        this.setToolbarTitle(2131953460);
        this.createAndAddToolbarMenuButton(2131231341, item -> this.onMenuItemClicked(item));
        this.cropView = (PreggieImageViewCrop)view.findViewById(2131363823);
        Bundle arguments = this.getArguments();
        // True only when the flag is present and set; newInstance leaves it out, giving the 36:25
        // crop ratio.
        boolean isSquare = arguments != null && arguments.containsKey("ARG_IS_SQUARE")
                && arguments.getBoolean("ARG_IS_SQUARE", false);

        if (!isSquare) {
            this.cropView.setAspectRatio(36, 25);
        }

        // Runs after cropView is set, because attachView may call showAvatar at once.
        this.presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }
}
