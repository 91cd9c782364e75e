package app.feed3;

import com.dorriren.preggie.data.model.room.entity.UserShortEntity;

import kotlinx.coroutines.flow.Flow;

public interface UserShortMapper {

    /**
     * Saves one entity; the Flow emits once it is stored.
     */
    Flow saveUserShort(UserShortEntity userShortEntity);
}
