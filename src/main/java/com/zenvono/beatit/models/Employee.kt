/*
 * An immutable employee record; only the two image fields may be null.
 */
package com.zenvono.beatit.models

data class Employee(
    val id: Int,
    val first_name: String,
    val last_name: String,
    val birth_date: String,
    val gender: String,
    val thumbImage: String?,
    val image: String?
)
