/*
 * Throwable wrapping a NullPointerException that reports a null Google token id.
 */
package com.dorriren.preggie.data.error

class GoogleSignInError : Throwable(NullPointerException("google token id is null"))
