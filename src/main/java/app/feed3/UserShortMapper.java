package app.feed3;

import com.dorriren.preggie.data.model.room.entity.UserShortEntity;

import kotlinx.coroutines.flow.Flow;

public interface UserShortMapper {

    /**
     * Maps one entity into the Flow wrapper.
     */
    Flow map(UserShortEntity userShortEntity);
}
