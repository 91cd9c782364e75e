/*
 * Pairs a user id with whether sending is currently possible.
 */
package com.dorriren.preggie.data.providers

data class AnalyticsSendingData(val userId: String, val possibleToSend: Boolean)
