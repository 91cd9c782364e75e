/*
 * Declares a call with no arguments that returns a ThanksAndInvitesTiers value directly, not as a
 * Flow.
 */
package callbacks;

import com.dorriren.preggie.data.model.profile.ThanksAndInvitesTiers;

public interface TiersProvider {
    ThanksAndInvitesTiers invoke();
}
