/*
 * Contract whose calls each return a Flow of the server's answer: bulk confirm or decline, the
 * same for one user id, and a paged user list keyed by the last user id.
 */
package repository

import com.dorriren.preggie.data.remote.answer.AnswerRelationUsers
import com.dorriren.preggie.data.remote.answer.BaseAnswer
import kotlinx.coroutines.flow.Flow

/** Follow requests to the current user: the pages of requesting users, and the answers to them. */
interface RelationRepository {

    fun confirmAllRelations(): Flow<BaseAnswer>

    fun declineAllRelations(): Flow<BaseAnswer>

    fun confirmRelation(userId: String): Flow<BaseAnswer>

    fun declineRelation(userId: String): Flow<BaseAnswer>

    /** The page of requesting users after lastUserId; null asks for the first page. */
    fun getRelationUsers(lastUserId: String?): Flow<AnswerRelationUsers>
}
