/*
 * Declares RxJava-returning operations on UserShortEntity rows: single and bulk inserts and
 * updates, deletion by id, an update that takes a name with a list of integer ids, and lookups by
 * name. Lookups come either as a one-shot Single or as a Flowable that can emit repeatedly.
 */
package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.UserShortEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

public abstract class UserShortDao {
    public abstract Completable insertUser(UserShortEntity user);

    public abstract Completable updateUser(UserShortEntity user);

    public abstract Completable insertUsers(List<UserShortEntity> users);

    public abstract Completable updateUsers(List<UserShortEntity> users);

    public abstract Completable deleteUserById(long id);

    public abstract Completable updateUserIds(String realName, List<Integer> ids);

    public abstract Single<UserShortEntity> getUserByName(String name);

    public abstract Flowable<UserShortEntity> findUserByName(String name);
}
