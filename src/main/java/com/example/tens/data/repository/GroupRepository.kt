/*
 * Group operations over GroupDao; ContactDao serves only duplicateGroup.
 */
package com.example.tens.data.repository

import com.example.tens.data.local.dao.ContactDao
import com.example.tens.data.local.dao.GroupDao
import com.example.tens.domain.model.Group
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GroupRepository @Inject constructor(
    private val groupDao: GroupDao,
    private val contactDao: ContactDao
) {
    fun observeAllGroups(): Flow<List<Group>> = groupDao.observeAll()

    suspend fun getGroupById(id: Long): Group? = groupDao.getById(id)

    suspend fun createGroup(name: String) {
        groupDao.insert(Group(name = name))
    }

    suspend fun renameGroup(id: Long, name: String) = groupDao.rename(id, name)

    /**
     * The copy takes the new name, the group's message and copies of its contacts.
     */
    suspend fun duplicateGroup(id: Long, newName: String) {
        // An unknown id returns without inserting anything.
        val group = groupDao.getById(id) ?: return
        // The copy is inserted first, so its generated id exists for the copied contacts' foreign
        // key.
        val copyId = groupDao.insert(Group(name = newName, message = group.message))
        // Id 0 gives each copy a fresh key: group 3's contacts 10 and 11, copied to group 7,
        // become two new rows with groupId 7, inactive ones included.
        contactDao.insert(contactDao.getByGroup(id).map { it.copy(id = 0L, groupId = copyId) })
    }

    // The group's contacts go with it (ForeignKey.CASCADE)
    suspend fun deleteGroup(id: Long) = groupDao.delete(id)

    suspend fun updateMessage(groupId: Long, text: String) = groupDao.updateMessage(groupId, text)
}
