/*
 * hasAvatar answers synchronously, while getAvatar wraps the result in a Notification so that a
 * missing avatar completes instead of failing.
 */
package contract;

import com.dorriren.preggie.data.model.Image;

import io.reactivex.rxjava3.core.Notification;
import io.reactivex.rxjava3.core.Single;

/** The signed-in user's avatar as the device keeps it. */
public interface AvatarSource {

    boolean hasAvatar();

    /** The avatar as an OnNext notification, or OnComplete when there is none. */
    Single<Notification<Image>> getAvatar();
}
