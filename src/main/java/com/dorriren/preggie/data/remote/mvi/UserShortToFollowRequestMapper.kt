/*
 * Converts UserShort into FollowRequest: a non-null input gets a new FollowRequest filled by
 * update, and null maps to null. The list form skips inputs that map to null and returns an empty
 * list for a null list.
 */
package com.dorriren.preggie.data.remote.mvi

import com.dorriren.preggie.data.model.user.UserShort
import com.dorriren.preggie.domain.models.follow.FollowRequest
import app.core.mapper.Mapper

class UserShortToFollowRequestMapper : Mapper<UserShort, FollowRequest> {
    override fun map(fromObject: UserShort?): FollowRequest? {
        var toObject: FollowRequest? = null
        if (fromObject != null) {
            toObject = FollowRequest()
            toObject.update(fromObject)
        }

        return toObject
    }

    override fun map(objects: List<UserShort>?): List<FollowRequest> {
        val mappedArray = mutableListOf<FollowRequest>()
        objects?.forEach { map(it)?.let { mapped -> mappedArray.add(mapped) } }
        return  mappedArray
    }
}
