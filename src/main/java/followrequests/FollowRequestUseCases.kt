/*
 * Thin classes that adapt RelationRepository calls to the callback interfaces a view model
 * invokes. Each holds only the repository, and the fetch also holds a mapper. None keeps state,
 * and each returns the repository's result unchanged except the fetch, which maps each page's
 * users into FollowRequest models.
 */
package followrequests

import callbacks.NoArgCallback
import callbacks.PostCallback
import callbacks.ProfileCallback
import callbacks.ReloadCallback
import callbacks.StringCallback
import com.dorriren.preggie.data.remote.mvi.UserShortToFollowRequestMapper
import com.dorriren.preggie.domain.models.follow.FollowRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import repository.RelationRepository

/** The follow-request use cases FollowRequestsViewModel runs, over the relation repository. */

/** A page of follow requests after the given user id (null: the first page). */
class FetchFollowRequests(
    private val relations: RelationRepository,
    private val mapper: UserShortToFollowRequestMapper
) : StringCallback {
    /**
     * map runs on every emission of the repository flow, turning that page's users into
     * FollowRequest items. A null value is passed on to the repository as is.
     */
    override fun invoke(value: String?): Flow<List<FollowRequest>> =
        relations.getRelationUsers(value).map { mapper.map(it.users) }
}

class ApproveFollowRequest(private val relations: RelationRepository) : PostCallback {
    /**
     * Forwards the id unchanged and returns whatever confirmRelation returns, so the caller
     * decides how to run it.
     */
    override fun invoke(id: String) = relations.confirmRelation(id)
}

class DeclineFollowRequest(private val relations: RelationRepository) : ProfileCallback {
    override fun invoke(id: String) = relations.declineRelation(id)
}

class ApproveAllFollowRequests(private val relations: RelationRepository) : NoArgCallback {
    /**
     * Takes no id; like the other wrappers, it returns the repository call's result for the caller
     * to run.
     */
    override fun invoke() = relations.confirmAllRelations()
}

class DeclineAllFollowRequests(private val relations: RelationRepository) : ReloadCallback {
    override fun invoke() = relations.declineAllRelations()
}
