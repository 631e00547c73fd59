/*
 * Room entity for contact_groups; id 0 lets Room assign the key, and message starts empty.
 */
package com.example.tens.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "contact_groups")
data class Group(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val name: String,
    val message: String = "",
)
