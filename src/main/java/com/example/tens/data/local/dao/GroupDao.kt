/*
 * Room queries on contact_groups: a Flow of every group, a one-shot lookup by id, and single-row
 * rename, message update and delete.
 */
package com.example.tens.data.local.dao

import androidx.room.*
import com.example.tens.domain.model.Group
import kotlinx.coroutines.flow.Flow

@Dao
interface GroupDao {
    @Query("SELECT * FROM contact_groups")
    fun observeAll(): Flow<List<Group>>

    /**
     * Null when no group has that id, which duplicateGroup treats as nothing to copy.
     */
    @Query("SELECT * FROM contact_groups WHERE id = :id")
    suspend fun getById(id: Long): Group?

    @Insert
    suspend fun insert(group: Group): Long

    @Query("UPDATE contact_groups SET name = :name WHERE id = :id")
    suspend fun rename(id: Long, name: String)

    @Query("UPDATE contact_groups SET message = :message WHERE id = :id")
    suspend fun updateMessage(id: Long, message: String)

    @Query("DELETE FROM contact_groups WHERE id = :id")
    suspend fun delete(id: Long)
}
