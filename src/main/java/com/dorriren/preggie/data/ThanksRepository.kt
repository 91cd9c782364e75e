/*
 * Serves a user's comment and post thanks as flows, each fetching one page through remoteFlow with
 * the shared request helper.
 */
package com.dorriren.preggie.data

import app.feed3.ThanksDataSource
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK
import com.dorriren.preggie.domain.mvvm.profile.ThanksSortType
import kotlinx.coroutines.flow.Flow

class ThanksRepository(
    private val apiInterface: ApiInterfaceK,
    private val remoteRequestHelper: RemoteRequestHelper
) : ThanksDataSource {
    override fun getCommentThanksFlow(
        userId: String,
        page: Int,
        sortType: ThanksSortType
    ): Flow<Any> = remoteFlow(remoteRequestHelper) {
        // Page size is fixed at 10 and the sort type travels as its label string.
        apiInterface.getCommentThanks(
            userId = userId,
            page = page,
            perPage = 10,
            sortType = sortType.label
        )
    }

    override fun getPostThanksFlow(
        userId: String,
        page: Int,
        sortType: ThanksSortType
    ): Flow<Any> = remoteFlow(remoteRequestHelper) {
        // Same request shape as the comment call, aimed at the post thanks endpoint.
        apiInterface.getPostThanks(
            userId = userId,
            page = page,
            perPage = 10,
            sortType = sortType.label
        )
    }
}
