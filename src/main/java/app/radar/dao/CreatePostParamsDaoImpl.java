/*
 * Implements the empty post-creation parameters DAO on a Room database by preparing one
 * replace-on-conflict insert adapter for the id, selected tab and selected group id columns. The
 * database and the adapter are only kept in fields; no method here executes a statement.
 */
package app.radar.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorriren.preggie.data.model.room.entity.CreatePostParamsEntity;

import java.util.Collections;
import java.util.List;

public final class CreatePostParamsDaoImpl implements CreatePostParamsDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<CreatePostParamsEntity> __insertionAdapterOfCreatePostParamsEntity;

    public CreatePostParamsDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCreatePostParamsEntity = new EntityInsertionAdapter<CreatePostParamsEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `CreatePostParamsEntity` (`id`,`selectedTab`,`selectedGroupId`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, CreatePostParamsEntity entity) {
                // The id and the selected tab are bound as longs with no null handling.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getSelectedTab());
                // A missing group id is stored as SQL NULL instead of a string.
                if (entity.getSelectedGroupId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSelectedGroupId());
                }
            }
        };
    }

    /**
     * Returns an empty list because every column is a long or a nullable string, so no type
     * converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
