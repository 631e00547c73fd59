/*
 * Room database over the contact_groups and contacts tables at schema version 1; the repositories
 * reach both through the two DAOs it hands out.
 */
package com.example.tens.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.example.tens.data.local.dao.ContactDao
import com.example.tens.data.local.dao.GroupDao
import com.example.tens.domain.model.Contact
import com.example.tens.domain.model.Group

@Database(entities = [Group::class, Contact::class], version = 1, exportSchema = false)
abstract class TensDatabase : RoomDatabase() {
    abstract fun groupDao(): GroupDao

    abstract fun contactDao(): ContactDao
}
