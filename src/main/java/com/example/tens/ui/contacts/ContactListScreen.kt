/*
 * Shows one group's contacts with add, import, activate and delete controls, all acting through
 * ContactListViewModel. The screen keeps only dialog flags, while contacts, the group name and
 * device contacts come from the view model's state flows. Import runs a permission request, then
 * loads device contacts, then opens the picker. A delete shows an undo snackbar whose outcome goes
 * back to the view model.
 */
package com.example.tens.ui.contacts

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.example.tens.ui.component.ImportContactsDialog
import com.example.tens.ui.component.TextFieldsDialog
import kotlinx.coroutines.flow.collectLatest

// The static composable lambdas are in ContactListSlots
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactListScreen(onBack: () -> Unit, viewModel: ContactListViewModel = hiltViewModel()) {
    val group by viewModel.group.collectAsState()
    val contacts by viewModel.contacts.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    var adding by remember { mutableStateOf(false) }
    var importing by remember { mutableStateOf(false) }
    // Only a granted READ_CONTACTS loads device contacts and opens the picker; a refusal leaves
    // the screen unchanged.
    val contactsPermission =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                viewModel.loadDeviceContacts()
                importing = true
            }
        }
    // Keyed on the view model, so the collector runs once for the screen's lifetime instead of
    // restarting on recomposition.
    LaunchedEffect(viewModel) {
        // A newer delete cancels the older snackbar; the view model has committed that delete
        viewModel.snackbarEvent.collectLatest {
            val result = snackbarHostState.showSnackbar("Contact deleted", "Undo", duration = SnackbarDuration.Long)
            // Undo restores the contact; dismissal or the long timeout confirms the delete. When
            // collectLatest cancels showSnackbar, neither branch runs.
            if (result == SnackbarResult.ActionPerformed) viewModel.undoDelete() else viewModel.confirmDelete()
        }
    }
    LaunchedEffect(viewModel) {
        // Plain collect: each skip message waits for the previous showSnackbar to finish, and the
        // shared host queues it behind delete snackbars.
        viewModel.importSkippedEvent.collect { snackbarHostState.showSnackbar("$it already in the list, skipped") }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(group?.name.orEmpty()) },
                navigationIcon = { IconButton(onClick = onBack, content = ContactListSlots.backIcon) }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(Modifier.padding(padding)) {
            Row {
                Button(onClick = { adding = true }, content = ContactListSlots.manualLabel)
                // Asks every time; with the permission already held, the callback gets true at
                // once and the import flow still runs.
                Button(
                    onClick = { contactsPermission.launch(Manifest.permission.READ_CONTACTS) },
                    content = ContactListSlots.importLabel
                )
            }
            LazyColumn {
                if (contacts.isEmpty()) item(content = ContactListSlots.emptyListItem)
                // Keying on id keeps each row's state with its contact when rows are added or
                // removed.
                items(contacts, key = { it.id }) { contact ->
                    ListItem(
                        headlineContent = { Text(contact.name) },
                        supportingContent = { Text(contact.phoneNumber) },
                        trailingContent = {
                            Row {
                                // The switch reflects contact.isActive, so it moves only when a
                                // new contacts emission arrives.
                                Switch(contact.isActive, { viewModel.setContactActive(contact.id, it) })
                                IconButton(onClick = { viewModel.requestDelete(contact.id) }) {
                                    Icon(Icons.Default.Delete, contentDescription = "Delete ${contact.name}")
                                }
                            }
                        }
                    )
                }
            }
        }
    }
    if (adding) {
        // The dialog is hidden before the view model gets the raw name it[0] and number it[1].
        TextFieldsDialog("New contact", listOf("Name", "Number"), onDismiss = { adding = false }) {
            adding = false
            viewModel.addContact(it[0], it[1])
        }
    }
    if (importing) {
        // collectAsState runs only while the picker is shown, reading whatever deviceContacts
        // holds at that moment.
        ImportContactsDialog(viewModel.deviceContacts.collectAsState().value, onDismiss = { importing = false }) {
            importing = false
            viewModel.importDeviceContacts(it)
        }
    }
}
