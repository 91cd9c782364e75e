/*
 * Runs the crop screen: holds the source image path, shows it when the view attaches, and turns
 * the cropped bitmap into a JPEG file whose URI goes back in a result bundle. The call order is
 * setAvatarPath, attachView, cropAvatar, then saveCroppedBitmap, which the view triggers through
 * onCropClicked. cropAvatar and saveCroppedBitmap return early when no view is attached.
 */
package ui.cropavatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;
import app.ui.ToastUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.helpers.ImageFiles;

public class CropAvatarPresenterImpl extends BasePresenter implements CropAvatarPresenter {
    private final Context context;
    /**
     * Null until setAvatarPath; attachView finishes the screen when it is still null.
     */
    private String avatarPath;

    protected CropAvatarPresenterImpl(DeeplinkHandler deeplinkHandler, UserRepository userRepository, Context context, DimensionUtils dimensionUtils) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.context = context;
    }

    private Bundle buildResultBundle(String avatarUri) {
        Bundle result = new Bundle();
        // The result key is result_avatar and its value is a file URI string.
        result.putString("result_avatar", avatarUri);
        return result;
    }

    @Override
    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    @Override
    public void cropAvatar() {
        // Shows progress first, then asks the view for its cropped image, which comes back through
        // saveCroppedBitmap.
        if (this.getAttachedView() != null) {
            ((CropAvatarView)this.getAttachedView()).showProgressDialog(2131952153);
            ((CropAvatarView)this.getAttachedView()).onCropClicked();
        }

    }

    @Override
    public void attachView(CropAvatarView view, Bundle state) {
        super.attachView(view, state);
        // Without a path there is nothing to crop, so the screen closes at once.
        if (this.avatarPath != null) {
            ((CropAvatarView)this.getAttachedView()).showAvatar(this.avatarPath);
        } else {
            ((CropAvatarView)this.getAttachedView()).finish();
        }

    }

    @Override
    public String getLogCallerName() {
        return appResources.getString(2131953331);
    }

    @Override
    public void saveCroppedBitmap(Bitmap bitmap) {
        if (this.getAttachedView() == null) {
            return;
        }

        // avatarUri stays null when the bitmap is null or createImageFile throws, which leads to
        // the error message below.
        FileOutputStream stream = null;
        String avatarUri = null;
        if (bitmap != null) {
            File file = null;
            try {
                file = ImageFiles.createImageFile(this.context);
                // The plain file stream is wrapped by Sentry's file instrumentation, and the JPEG
                // is written at quality 100.
                stream = SentryFileOutputStream.Factory.create(new FileOutputStream(file), file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                // Closed in finally, so the file handle is released whether or not writing failed;
                // a close error is only printed.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (file != null) {
                avatarUri = Uri.fromFile(file).toString();
            }
        }

        ((CropAvatarView)this.getAttachedView()).hideProgressDialog();
        // Progress is hidden on both outcomes; an empty URI shows an error message, otherwise the
        // view finishes with a success flag and the result bundle.
        if (TextUtils.isEmpty(avatarUri)) {
            ToastUtils.showError(2131952131);
        } else {
            ((CropAvatarView)this.getAttachedView()).finish(true, this.buildResultBundle(avatarUri));
        }
    }
}
