/*
 * A user's named goal whose completion and dates can change; every field defaults to null.
 */
package com.zenvono.beatit.models

import java.util.Date

data class Goal(
    val id: String? = null,
    val name: String? = null,
    val userId: String? = null,
    var completed: Boolean? = null,
    var createdDate: Date? = null,
    var updatedDate: Date? = null
)
