/*
 * Declares the identity and contact fields shared by every user model.
 */
package com.dorriren.preggie.domain.models.user

interface BaseUser {
    val id: String
    val login: String
    val name: String
    val email: String
}
