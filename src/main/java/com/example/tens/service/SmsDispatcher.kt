/*
 * Sends one text to each contact through the device SMS service and returns a result per contact,
 * in input order. A failure for one contact is recorded and does not stop the others.
 */
package com.example.tens.service

import android.content.Context
import android.os.Build
import android.telephony.SmsManager
import com.example.tens.domain.model.Contact
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class SmsDispatcher @Inject constructor(@ApplicationContext private val context: Context) {

    @Suppress("DEPRECATION")
    fun sendToContacts(message: String, contacts: List<Contact>): List<SendResult> {
        // From API 31 the manager comes from the system service; older versions use the deprecated
        // default, hence the suppression. A null manager throws here, outside the per-contact
        // catch.
        val smsManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(SmsManager::class.java)!!
        } else {
            SmsManager.getDefault()!!
        }

        return contacts.map { contact ->
            try {
                val parts = smsManager.divideMessage(message)
                // A message that fits one SMS goes out as plain text; longer ones send the split
                // parts together.
                if (parts.size == 1) {
                    smsManager.sendTextMessage(contact.phoneNumber, null, message, null, null)
                } else {
                    smsManager.sendMultipartTextMessage(contact.phoneNumber, null, parts, null, null)
                }
                SendResult(name = contact.name, phone = contact.phoneNumber, success = true)
            } catch (e: Exception) {
                SendResult(name = contact.name, phone = contact.phoneNumber, success = false, errorMessage = e.message)
            }
        }
    }
}
