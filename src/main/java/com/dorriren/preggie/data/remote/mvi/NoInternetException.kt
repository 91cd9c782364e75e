/*
 * Throwable subclass with no message, cause or state of its own.
 */
package com.dorriren.preggie.data.remote.mvi

class NoInternetException : Throwable()
