/*
 * Fetches a short user answer for a user id as a Flow.
 */
package app.feed3;

import com.dorriren.preggie.data.remote.answer.ShortUserAnswer;

import kotlinx.coroutines.flow.Flow;

public interface UserShortSource {

    Flow<ShortUserAnswer> getUserShort(String userId);
}
