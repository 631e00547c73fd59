/*
 * Room queries on the contacts table; observeByGroup re-emits on every table change, while
 * getByGroup reads once.
 */
package com.example.tens.data.local.dao

import androidx.room.*
import com.example.tens.domain.model.Contact
import kotlinx.coroutines.flow.Flow

@Dao
interface ContactDao {
    @Query("SELECT * FROM contacts WHERE groupId = :groupId")
    fun observeByGroup(groupId: Long): Flow<List<Contact>>

    @Query("SELECT * FROM contacts WHERE groupId = :groupId")
    suspend fun getByGroup(groupId: Long): List<Contact>

    /**
     * Abort on conflict: an id already stored fails the whole list, so callers pass id 0 to get
     * generated ids.
     */
    @Insert
    suspend fun insert(contacts: List<Contact>)

    @Query("UPDATE contacts SET isActive = :isActive WHERE id = :id")
    suspend fun setActive(id: Long, isActive: Boolean)

    @Query("DELETE FROM contacts WHERE id = :id")
    suspend fun delete(id: Long)
}
