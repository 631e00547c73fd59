/*
 * Manages one group's contacts for a list screen. It reads the group id from saved state, exposes
 * the group and its contacts as state flows, and passes adds, imports, activation changes and
 * deletions to the repositories. Deleting takes two steps: requestDelete stages a contact, which
 * the contacts flow then hides, and fires a snackbar event. confirmDelete, a later requestDelete
 * or onCleared commits the staged contact, while undoDelete only unstages it.
 */
package com.example.tens.ui.contacts

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.tens.data.repository.ContactRepository
import com.example.tens.data.repository.GroupRepository
import com.example.tens.domain.model.Contact
import com.example.tens.util.ContactsImporter
import com.example.tens.util.DeviceContact
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class ContactListViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val groupRepository: GroupRepository,
    private val contactRepository: ContactRepository,
    private val contactsImporter: ContactsImporter
) : ViewModel() {

    /**
     * Falls back to 0L when saved state has no "groupId" entry, and every query below then uses
     * 0L.
     */
    val groupId: Long = savedStateHandle["groupId"] ?: 0L

    /**
     * Looked up once each time collection starts, and stays null until the lookup emits.
     */
    val group = flow { emit(groupRepository.getGroupById(groupId)) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Holds at most one contact waiting to be committed or undone.
     */
    private val _pendingDelete = MutableStateFlow<Contact?>(null)

    /**
     * Conflated, so if several requests arrive before the UI collects, only one snackbar event is
     * kept.
     */
    private val _snackbarEvent = Channel<Unit>(Channel.CONFLATED)
    val snackbarEvent: Flow<Unit> = _snackbarEvent.receiveAsFlow()

    // Emits the number of skipped (duplicate) contacts after an import
    private val _importSkippedEvent = Channel<Int>(Channel.CONFLATED)
    val importSkippedEvent: Flow<Int> = _importSkippedEvent.receiveAsFlow()

    /**
     * Hides the staged contact: rows with ids 1, 2 and 3 and a pending id of 2 show only 1 and 3.
     * Undo brings the row back without touching the repository.
     */
    val contacts: StateFlow<List<Contact>> =
        combine(
            contactRepository.observeContactsByGroup(groupId),
            _pendingDelete
        ) { list, pending ->
            if (pending != null) list.filter { it.id != pending.id } else list
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    // Device contacts loaded on demand
    private val _deviceContacts = MutableStateFlow<List<DeviceContact>>(emptyList())
    val deviceContacts: StateFlow<List<DeviceContact>> = _deviceContacts.asStateFlow()

    fun addContact(name: String, phoneNumber: String) {
        // Blank input is dropped silently, and other input is trimmed before saving.
        if (name.isBlank() || phoneNumber.isBlank()) return
        viewModelScope.launch {
            contactRepository.addContact(groupId, name.trim(), phoneNumber.trim())
        }
    }

    fun confirmDelete() {
        // Cleared before the delete is launched, so a second call finds nothing and returns.
        val contact = _pendingDelete.value ?: return
        _pendingDelete.value = null
        viewModelScope.launch { contactRepository.deleteContact(contact.id) }
    }

    fun importDeviceContacts(selected: List<DeviceContact>) {
        viewModelScope.launch {
            // Built from the displayed list, so the number of a contact that is staged for
            // deletion counts as absent.
            val currentPhones = contacts.value.map { it.phoneNumber }.toSet()
            val toImport = selected.filter { it.phoneNumber !in currentPhones }
            // For example, 5 selected with 2 numbers already present gives 3 new rows and an event
            // carrying 2.
            val skippedCount = selected.size - toImport.size
            val contactsToAdd = toImport.map { dc ->
                Contact(
                    0L,
                    groupId,
                    dc.name,
                    dc.phoneNumber,
                    true
                )
            }
            // Inserted as one batch, and skipped when every selected number was already present.
            if (contactsToAdd.isNotEmpty()) contactRepository.addContacts(contactsToAdd)
            if (skippedCount > 0) _importSkippedEvent.trySend(skippedCount)
        }
    }

    fun loadDeviceContacts() {
        viewModelScope.launch {
            _deviceContacts.value = contactsImporter.loadDeviceContacts()
        }
    }

    override fun onCleared() {
        super.onCleared()
        val pending = _pendingDelete.value ?: return
        // viewModelScope is already cancelled here, so the delete must not depend on its job
        viewModelScope.launch(NonCancellable) { contactRepository.deleteContact(pending.id) }
    }

    fun requestDelete(contactId: Long) {
        val prev = _pendingDelete.value
        // Only one delete can be staged at a time, so the previous one is committed first.
        if (prev != null) viewModelScope.launch { contactRepository.deleteContact(prev.id) }
        // If the id is not in the visible list, nothing new is staged and no snackbar event is
        // sent.
        val contact = contacts.value.firstOrNull { it.id == contactId } ?: return
        _pendingDelete.value = contact
        _snackbarEvent.trySend(Unit)
    }

    fun setContactActive(contactId: Long, isActive: Boolean) {
        viewModelScope.launch {
            contactRepository.setContactActive(contactId, isActive)
        }
    }

    fun undoDelete() {
        _pendingDelete.value = null
    }
}
