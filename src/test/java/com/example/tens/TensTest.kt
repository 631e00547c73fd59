/*
 * Robolectric UI tests that drive MainActivity through Compose and check the results in the Room
 * database. Setup grants both permissions, registers PhoneContactsProvider and installs
 * SmsService, so import and send run end to end. The helpers create groups through the screen,
 * insert their contacts directly and open menu items by clicking visible text.
 */
package com.example.tens

import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.SEND_SMS
import android.app.Application
import android.content.ContentValues
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.telephony.SmsManager
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.example.tens.di.DatabaseModule
import com.example.tens.domain.model.Contact
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.PhoneContactsProvider
import stubs.SmsService

@RunWith(RobolectricTestRunner::class)
class TensTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The checks read this database to see what the screens wrote.
     */
    private val db = DatabaseModule.provideDatabase(app)

    @Before
    fun setUp() {
        // Pre-granted, so the permission launchers return true without showing a system prompt.
        shadowOf(app).grantPermissions(READ_CONTACTS, SEND_SMS)
        // Registered under the contacts authority, so ContactsImporter's query reaches
        // PhoneContactsProvider.
        Robolectric.setupContentProvider(PhoneContactsProvider::class.java, ContactsContract.AUTHORITY)
        SmsService.install()
    }

    // The last match is the dialog's one
    private fun click(text: String) = rule.onAllNodesWithText(text).onLast().performClick()

    /**
     * Polls for up to 5 s until the text's presence matches shown; shown = false waits for it to
     * disappear.
     */
    private fun waitFor(text: String, shown: Boolean = true) = rule.waitUntil(5_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == shown
    }

    private fun fill(vararg texts: String) {
        // The i-th editable field on screen gets the i-th text, so dialog fields are filled in
        // order: Name, then Number.
        texts.forEachIndexed { i, text -> rule.onAllNodes(hasSetTextAction())[i].performTextReplacement(text) }
        click("OK")
    }

    private fun groups() = runBlocking { db.groupDao().observeAll().first() }

    private fun contacts(groupId: Long) = runBlocking { db.contactDao().getByGroup(groupId) }

    /**
     * GroupId 0 is replaced in group() once the real id is known.
     */
    private fun contact(name: String, phone: String, active: Boolean = true) = Contact(0, 0, name, phone, active)

    // Creates the group on the screen, stores its contacts and opens one of its menu's items
    private fun group(name: String, vararg contacts: Contact, open: String? = null): Long {
        rule.onNodeWithContentDescription("New group").performClick()
        fill(name)
        // Waits on the trimmed name because the list is expected to show it trimmed.
        waitFor(name.trim())
        val id = groups().single { it.name == name.trim() }.id
        // Contacts go straight into the database, after the group exists so the foreign key holds.
        runBlocking { db.contactDao().insert(contacts.map { it.copy(groupId = id) }) }
        open?.let {
            click(name.trim())
            click(it)
        }
        return id
    }

    private fun send() {
        // The first click opens the confirmation; the second hits the dialog's Send, which is the
        // last match.
        click("Send")
        click("Send")
    }

    @Test
    fun start() {
        rule.onNodeWithText("Groups").assertExists()
    }

    @Test
    fun createGroupTrimsNameAndIgnoresBlank() {
        group(" Family ")
        rule.onNodeWithContentDescription("New group").performClick()
        fill(" ")
        assertEquals(listOf("Family"), groups().map { it.name })
    }

    @Test
    fun renameGroup() {
        group("Family", open = "Rename")
        fill("Friends")
        waitFor("Friends")
        assertEquals(listOf("Friends"), groups().map { it.name })
    }

    @Test
    fun duplicateGroupCopiesMessageAndContacts() {
        val id = group("Family", contact("Ann", "5551"), contact("Bob", "5552", false))
        runBlocking { db.groupDao().updateMessage(id, "Dinner at 8") }
        click("Family")
        click("Duplicate")
        fill("Copy")
        waitFor("Copy")
        val copy = groups().single { it.name == "Copy" }
        assertEquals("Dinner at 8", copy.message)
        // Ids are zeroed so only group, name, number and active flag are compared; Bob copies as
        // inactive.
        assertEquals(contacts(id).map { it.copy(id = 0, groupId = copy.id) }, contacts(copy.id).map { it.copy(id = 0) })
    }

    @Test
    fun deleteGroupDeletesItsContacts() {
        val id = group("Family", contact("Ann", "5551"), open = "Delete")
        waitFor("Family", shown = false)
        // The sum is zero only if both the group and its contact are gone.
        assertEquals(0, groups().size + contacts(id).size)
    }

    @Test
    fun addContactByHand() {
        val id = group("Family", open = "Contacts")
        waitFor("No contacts yet.")
        rule.onNodeWithText("Family").assertExists()
        click("Manual")
        // A blank number is expected to add nothing, and the padded name below to be stored
        // trimmed.
        fill("Ann", " ")
        click("Manual")
        fill(" Ann ", "5551")
        waitFor("Ann")
        assertEquals(listOf("Ann" to "5551"), contacts(id).map { it.name to it.phoneNumber })
    }

    @Test
    fun importSkipsNumbersAlreadyInTheGroup() {
        for ((name, number) in listOf("Ann B" to "5551", "Bob" to "5552", "Cid" to "5553")) {
            app.contentResolver.insert(Phone.CONTENT_URI, ContentValues().apply {
                put(Phone.DISPLAY_NAME, name)
                put(Phone.NUMBER, number)
            })
        }
        // Ann's 5551 is already in the group, so that import is the one skipped.
        val id = group("Family", contact("Ann", "5551"), open = "Contacts")
        waitFor("Ann")
        click("Import")
        listOf("Ann B 5551", "Bob 5552", "Cid 5553").forEach(::click)
        click("OK")
        waitFor("1 already in the list, skipped")
        // The existing Ann stays, not the device's Ann B.
        assertEquals(listOf("Ann", "Bob", "Cid"), contacts(id).map { it.name })
    }

    @Test
    fun switchContactInactive() {
        val id = group("Family", contact("Ann", "5551"), open = "Contacts")
        waitFor("Ann")
        rule.onNode(isToggleable()).performClick()
        rule.waitUntil(5_000) { !contacts(id).single().isActive }
    }

    @Test
    fun deleteContactWithUndo() {
        val id = group("Family", contact("Ann", "5551"), open = "Contacts")
        waitFor("Ann")
        rule.onNodeWithContentDescription("Delete Ann").performClick()
        // The row hides before the snackbar settles the delete.
        waitFor("Ann", shown = false)
        click("Undo")
        waitFor("Ann")
        rule.onNodeWithContentDescription("Delete Ann").performClick()
        // Fifteen seconds outlasts the long snackbar, which times out and confirms the delete.
        rule.mainClock.advanceTimeBy(15_000)
        rule.waitUntil(5_000) { contacts(id).isEmpty() }
    }

    @Test
    fun messageIsStored() {
        group("Family", open = "Message")
        rule.onNode(hasSetTextAction()).performTextReplacement("See you at 8")
        rule.onNodeWithContentDescription("Back").performClick()
        click("Family")
        click("Message")
        // The text typed earlier comes back after leaving and reopening the screen.
        waitFor("See you at 8")
    }

    @Test
    fun sendGoesToActiveContactsOnly() {
        group("Family", contact("Ann", "5551"), contact("Bob", "5552", false), contact("Cid", "5553"), open = "Message")
        // Robolectric's shadow records the last text sent through SmsManager.
        val sms = shadowOf(app.getSystemService(SmsManager::class.java))
        send()
        rule.waitForIdle()
        // Sending an empty message is expected to send nothing.
        assertNull(sms.lastSentTextMessageParams)
        rule.onNode(hasSetTextAction()).performTextReplacement("Hi all")
        send()
        waitFor("Cid 5553: sent")
        rule.onNodeWithText("Ann 5551: sent").assertExists()
        rule.onNodeWithText("Bob", substring = true).assertDoesNotExist()
        // Cid is the last recipient, after Ann.
        assertEquals("5553" to "Hi all", sms.lastSentTextMessageParams.run { destinationAddress to text })
        click("Clear results")
        waitFor("Cid 5553: sent", shown = false)
    }
}
