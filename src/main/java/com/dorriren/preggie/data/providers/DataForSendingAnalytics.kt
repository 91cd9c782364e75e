/*
 * Immutable holder for a user id and a send flag, read through getter methods. equals and hashCode
 * use both fields, so two instances with the same id but different flags are unequal. The hash is
 * 31 times the id's hash plus the flag's hash.
 */
package com.dorriren.preggie.data.providers

/**
 * Pairs a user id with whether analytics may be sent for that user.
 */
class DataForSendingAnalytics(private val userId: String, private val possibleToSend: Boolean) {

    fun isPossibleToSend(): Boolean {
        return possibleToSend
    }

    fun getUserId(): String {
        return userId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataForSendingAnalytics) return false

        if (userId != other.userId) return false
        if (possibleToSend != other.possibleToSend) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + possibleToSend.hashCode()
        return result
    }

    override fun toString(): String {
        return "DataForSendingAnalytics(userId=$userId, possibleToSend=$possibleToSend)"
    }

}
