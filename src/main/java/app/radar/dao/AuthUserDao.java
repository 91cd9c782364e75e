/*
 * Declares a reactive read, delete by id and bulk insert for stored signed-in user records.
 */
package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.auth.AuthUserEntity;

import java.util.List;

public interface AuthUserDao {
    io.reactivex.rxjava3.core.Single getAll();

    io.reactivex.rxjava3.core.Completable deleteById(String id);

    io.reactivex.rxjava3.core.Completable insertAll(List<AuthUserEntity> list);
}
