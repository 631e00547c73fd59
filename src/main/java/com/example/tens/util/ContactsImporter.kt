/*
 * Reads every phone entry from the device contacts provider as name and number pairs; a contact
 * with two numbers yields two entries.
 */
package com.example.tens.util

import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Phone
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

data class DeviceContact(val name: String, val phoneNumber: String)

class ContactsImporter @Inject constructor(@ApplicationContext private val context: Context) {
    fun loadDeviceContacts(): List<DeviceContact> = buildList {
        // A null cursor yields an empty list, and use closes the cursor afterwards.
        context.contentResolver.query(
            Phone.CONTENT_URI, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Indexes 0 and 1 follow the projection order; null values become empty strings.
                add(DeviceContact(cursor.getString(0).orEmpty(), cursor.getString(1).orEmpty()))
            }
        }
    }
}
