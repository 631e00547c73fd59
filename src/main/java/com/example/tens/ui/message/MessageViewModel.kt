/*
 * Backs a screen for writing one text and sending it to a group's contacts. The group id comes
 * from saved state and keys every repository call. The message text is read from the stored group
 * once at start. Each edit then updates the local state and is written back to storage. Sending
 * trims the text, fetches the group's active contacts and passes both to the dispatcher, exposing
 * a sending flag and the result list.
 */
package com.example.tens.ui.message

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.tens.data.repository.ContactRepository
import com.example.tens.data.repository.GroupRepository
import com.example.tens.domain.model.Group
import com.example.tens.service.SendResult
import com.example.tens.service.SmsDispatcher
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class MessageViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val groupRepository: GroupRepository,
    private val contactRepository: ContactRepository,
    private val smsDispatcher: SmsDispatcher
) : ViewModel() {

    /**
     * Falls back to 0 when the "groupId" argument is absent, and that id is then used for every
     * query and update below.
     */
    val groupId: Long = savedStateHandle.get<Long>("groupId") ?: 0L

    // Load the group once
    val group: StateFlow<Group?> = flow {
        // With WhileSubscribed and no timeout, this query runs when the first collector arrives,
        // and runs again if every collector leaves and a new one starts.
        emit(groupRepository.getGroupById(groupId))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    // Contacts of the group
    val contacts =
        contactRepository.observeContactsByGroup(groupId)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    // Message text - initialized from the saved group message, updated locally
    private val _messageText = MutableStateFlow("")
    val messageText: StateFlow<String> = _messageText.asStateFlow()

    // Send results - null until a send is triggered
    private val _sendResults = MutableStateFlow<List<SendResult>?>(null)
    val sendResults: StateFlow<List<SendResult>?> = _sendResults.asStateFlow()

    // Loading state during send
    private val _isSending = MutableStateFlow(false)
    val isSending: StateFlow<Boolean> = _isSending.asStateFlow()

    init {
        // Load existing saved message text once on init
        viewModelScope.launch {
            val g = groupRepository.getGroupById(groupId)
            g?.let { _messageText.value = it.message }
        }
    }

    fun onMessageChanged(text: String) {
        _messageText.value = text
        // Persist the text to the DB via viewModelScope
        viewModelScope.launch {
            // Each call writes the full current text, so every edit triggers its own write.
            groupRepository.updateMessage(groupId, text)
        }
    }

    fun clearResults() {
        _sendResults.value = null
    }

    fun sendSms() {
        val text = _messageText.value.trim()
        // Blank or whitespace-only input sends nothing and leaves earlier results and the sending
        // flag as they were.
        if (text.isBlank()) return

        viewModelScope.launch {
            _isSending.value = true
            // Results read null while the new send runs and are replaced only after the dispatcher
            // returns.
            _sendResults.value = null

            val activeContacts = contactRepository.getActiveContacts(groupId)

            val results = smsDispatcher.sendToContacts(
                text,
                activeContacts
            )

            _sendResults.value = results
            _isSending.value = false
        }
    }
}
