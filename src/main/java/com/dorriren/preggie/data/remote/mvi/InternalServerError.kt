/*
 * Message-less Throwable that ResponseMapperImpl throws for status 500 only.
 */
package com.dorriren.preggie.data.remote.mvi

class InternalServerError : Throwable()
