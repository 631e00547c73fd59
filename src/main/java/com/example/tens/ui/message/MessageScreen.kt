/*
 * Edits the selected group's message and sends it as SMS, built from Material 2 components.
 * Sending is a chain: Send opens a confirmation dialog, the dialog's Send requests SEND_SMS, and
 * only a grant calls sendSms. The view model's isSending and sendResults then drive the progress
 * indicator and the per-contact result lines.
 */
package com.example.tens.ui.message

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.*
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel

@Composable
fun MessageScreen(onBack: () -> Unit, viewModel: MessageViewModel = hiltViewModel()) {
    val messageText by viewModel.messageText.collectAsState()
    val sendResults by viewModel.sendResults.collectAsState()
    val isSending by viewModel.isSending.collectAsState()
    var confirming by remember { mutableStateOf(false) }
    val smsPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) viewModel.sendSms()
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = MessageSlots.title,
                navigationIcon = { IconButton(onClick = onBack, content = MessageSlots.backIcon) }
            )
        }
    ) { padding ->
        Column(Modifier.padding(padding)) {
            // Every keystroke goes to onMessageChanged; the field shows messageText as it comes
            // back from the view model.
            TextField(messageText, viewModel::onMessageChanged, Modifier.fillMaxWidth())
            // Disabled while isSending, so a second send can't start from here while one is
            // running.
            Button(
                onClick = { confirming = true },
                enabled = !isSending,
                content = MessageSlots.sendLabel
            )
            if (isSending) CircularProgressIndicator()
            sendResults?.let { results ->
                results.forEach {
                    // One line per contact, e.g. Ann 5551: sent, or the number followed by failed:
                    // and the error message.
                    Text("${it.name} ${it.phone}: " + if (it.success) "sent" else "failed: ${it.errorMessage}")
                }
                TextButton(onClick = viewModel::clearResults) { Text("Clear results") }
            }
        }
    }
    // Its confirm button reuses sendLabel, so two Send texts are on screen while it shows.
    if (confirming) {
        AlertDialog(
            onDismissRequest = { confirming = false },
            title = MessageSlots.confirmTitle,
            confirmButton = {
                TextButton(onClick = {
                    confirming = false
                    smsPermission.launch(Manifest.permission.SEND_SMS)
                }, content = MessageSlots.sendLabel)
            },
            dismissButton = {
                TextButton(onClick = { confirming = false }, content = MessageSlots.cancelLabel)
            }
        )
    }
}
