/*
 * Declares a suspending insert of one UserShortEntity; the Continuation parameter carries the
 * caller's resumption.
 */
package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.UserShortEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface UserShortSuspendDao {
    Object insertUserSuspend(UserShortEntity user, Continuation<? super Unit> continuation);
}
