/*
 * Contract for unwrapping Retrofit responses into bodies or checking replies that have no body.
 */
package com.dorriren.preggie.data.remote.mvi

import retrofit2.Response

interface ResponseMapper {
    fun <R> map(response: Response<R>): R
    fun mapUnit(response: Response<Unit>)
}
