/*
 * User record whose default instance is anonymous; only location and displayed_name accept null.
 */
package com.zaltevia.cinemapp.model.classes

data class User(
    val id: String = "",
    val isAnonymous: Boolean = true,
    val location: String? = "",
    val displayed_name: String? = "",
    val email_address: String = ""
)
