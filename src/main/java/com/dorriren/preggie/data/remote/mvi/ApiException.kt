/*
 * Throwable holding only a message; ResponseMapperImpl throws it for empty bodies and unexpected
 * status codes.
 */
package com.dorriren.preggie.data.remote.mvi

class ApiException (message: String): Throwable(message)
