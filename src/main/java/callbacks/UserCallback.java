/*
 * Declares a blocking operation that takes a UserShort and returns an untyped Flow.
 */
package callbacks;

import com.dorriren.preggie.data.model.user.UserShort;

import kotlinx.coroutines.flow.Flow;

public interface UserCallback {
    Flow blockUser(UserShort user);
}
