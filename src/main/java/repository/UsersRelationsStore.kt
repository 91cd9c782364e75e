/*
 * Contract for local writes only: users are saved in bulk, and relation changes for one user come
 * as its id plus a list of integer relation codes, all with no return value.
 */
package repository

import com.dorriren.preggie.data.model.room.entity.UserShortEntity

/**
 * The local copy of other users and of the relations the signed-in user has with them.
 */
interface UsersRelationsStore {

    fun saveUsers(users: List<UserShortEntity>)

    /**
     * Stores the relations of the user as they are after a relation was added.
     */
    fun saveRequestFollowUser(userId: String, relations: List<Int>)

    /**
     * Takes the given relations away from the stored user.
     */
    fun removeRequestFollowUser(userId: String, relations: List<Int>)
}
