package app.feed3;

import com.dorriren.preggie.data.model.room.entity.UserShortEntity;

import ed.f_2;

public interface UserShortMapper {

    /**
     * Maps one entity into the f_2 wrapper.
     */
    f_2 map(UserShortEntity userShortEntity);
}
