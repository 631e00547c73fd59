/*
 * Room entity for contacts; groupId must name an existing group, and deleting that group deletes
 * its rows.
 */
package com.example.tens.domain.model

import androidx.room.*

@Entity(
    tableName = "contacts",
    foreignKeys = [ForeignKey(Group::class, ["id"], ["groupId"], onDelete = ForeignKey.CASCADE)]
)
data class Contact(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val groupId: Long,
    val name: String,
    val phoneNumber: String,
    val isActive: Boolean,
)
