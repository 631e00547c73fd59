/*
 * Thin layer over ContactDao for one group's contacts; getActiveContacts is the one method that
 * adds logic, filtering in memory.
 */
package com.example.tens.data.repository

import com.example.tens.data.local.dao.ContactDao
import com.example.tens.domain.model.Contact
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ContactRepository @Inject constructor(private val contactDao: ContactDao) {
    fun observeContactsByGroup(groupId: Long): Flow<List<Contact>> = contactDao.observeByGroup(groupId)

    /**
     * Id 0 lets Room generate the key, and a contact added here always starts active.
     */
    suspend fun addContact(groupId: Long, name: String, phone: String) =
        contactDao.insert(listOf(Contact(0L, groupId, name, phone, true)))

    suspend fun addContacts(contacts: List<Contact>) = contactDao.insert(contacts)

    suspend fun deleteContact(id: Long) = contactDao.delete(id)

    suspend fun setContactActive(id: Long, isActive: Boolean) = contactDao.setActive(id, isActive)

    /**
     * Reads the whole group and drops inactive rows: Ann active and Bob inactive gives [Ann]; no
     * rows gives an empty list.
     */
    suspend fun getActiveContacts(groupId: Long): List<Contact> =
        contactDao.getByGroup(groupId).filter { it.isActive }
}
