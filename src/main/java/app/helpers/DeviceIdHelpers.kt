/*
 * Two small extensions: one subscribes a Single through RxHelper with no handling of its outcome,
 * the other hashes a string's UTF-8 bytes with MD5.
 */
package app.helpers

import io.reactivex.rxjava3.core.Single
import java.math.BigInteger
import java.security.MessageDigest

/**
 * Runs the Single in the background; its result and errors are dropped.
 */
fun Single<*>.fireAndForget() {
    RxHelper.subscribeSingle(this)
}

/**
 * MD5 of the text as lower-case hex (leading zeros dropped), the form device ids take.
 */
fun String.toHash(): String =
    BigInteger(1, MessageDigest.getInstance("MD5").digest(toByteArray())).toString(16)
