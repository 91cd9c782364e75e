/*
 * Declares how to save, update and clear a stored CurrentUser.
 */
package callbacks;

import com.dorriren.preggie.data.model.user.CurrentUser;

public interface UserStore {
    void saveUser(CurrentUser currentUser);
    void updateUser(CurrentUser currentUser);
    void clearUser();
}
