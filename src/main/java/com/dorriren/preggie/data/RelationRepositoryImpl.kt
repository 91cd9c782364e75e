/*
 * Sends relation actions to the API: confirm or decline, for one user or for all. It also fetches
 * pages of relation users. Each method maps to one API call wrapped in the helper's
 * remoteResource, and no state is kept between calls.
 */
package com.dorriren.preggie.data

import repository.RelationRepository
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK

class RelationRepositoryImpl(
    private val apiInterface: ApiInterfaceK,
    private val remoteRequestHelper: RemoteRequestHelper
) : RelationRepository {

    override fun confirmAllRelations() = remoteRequestHelper.remoteResource {
        apiInterface.confirmAllRelation()
    }

    override fun declineAllRelations() = remoteRequestHelper.remoteResource {
        apiInterface.declineAllRelations()
    }

    override fun confirmRelation(userId: String) = remoteRequestHelper.remoteResource {
        apiInterface.confirmRelation(userId)
    }

    override fun declineRelation(userId: String) = remoteRequestHelper.remoteResource {
        apiInterface.declineRelation(userId)
    }

    /**
     * Asks for users of RELATION_TYPE in pages of 20 in the older direction, anchored on
     * lastUserId, which may be null for the first page.
     */
    override fun getRelationUsers(lastUserId: String?) = remoteRequestHelper.remoteResource {
        apiInterface.getUsersByRelationTypeK(RELATION_TYPE,
            lastUserId, PAGE_LIMIT, DIRECTION_OLDER)
    }

    companion object {
        private const val RELATION_TYPE = 32
        private const val PAGE_LIMIT = 20
        private const val DIRECTION_OLDER = "older"
    }

}
