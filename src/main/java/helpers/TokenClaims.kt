package helpers

import app.helpers.JwtUtils

/**
 * The user id ("user" claim) of an access token; null for a missing or unreadable token.
 */
fun String?.extractUserId(): String? = JwtUtils.getUserFromToken(this)
