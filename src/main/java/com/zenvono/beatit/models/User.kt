/*
 * Carries one user's profile, onboarding answers, dates, relapse count and notification
 * preferences as a single immutable value.
 */
package com.zenvono.beatit.models

import java.util.Date

/**
 * Because every parameter defaults to null, Kotlin also generates a no-argument constructor; since
 * all properties are read-only, use copy() to derive changed versions.
 */
data class User(
    val id: String? = null,
    val name: String? = null,
    val email: String? = null,
    val onBoardingCompleted: Boolean? = null,
    val heardFrom: String? = null,
    val noOfDays: String? = null,
    val updatedDate: Date? = null,
    val createdDate: Date? = null,
    val startDate: Date? = null,
    val relapseCount: Int? = null,
    val generalNotificationEnabled: Boolean? = null,
    val stageProgressionNotificationEnabled: Boolean? = null,
    val quotesAndMotivationNotificationEnabled: Boolean? = null,
    val token: String? = null
)
