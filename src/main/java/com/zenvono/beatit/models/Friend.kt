/*
 * Pairs a user id with a friend id; every field defaults to null.
 */
package com.zenvono.beatit.models

import java.util.Date

data class Friend(
    val id: String? = null,
    val userId: String? = null,
    val friendId: String? = null,
    val createdDate: Date? = null
)
