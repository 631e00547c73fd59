/*
 * Two reusable AlertDialogs: one collects free text per label, the other picks device contacts to
 * import. Each keeps its entries in remembered state and reports them only on OK. Neither hides
 * itself, so the caller must hide it after OK as well as after Cancel or dismissal.
 */
package com.example.tens.ui.component

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.tens.util.DeviceContact

/**
 * Asks for one text per label; OK hands them on in the labels' order.
 */
@Composable
fun TextFieldsDialog(
    title: String,
    labels: List<String>,
    onDismiss: () -> Unit,
    onConfirm: (List<String>) -> Unit
) {
    // One empty string per label, kept across recompositions; labels Name and Number typed as Ann
    // and 5551 give [Ann, 5551], untrimmed and possibly blank.
    val values = remember { mutableStateListOf(*Array(labels.size) { "" }) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                labels.forEachIndexed { i, label ->
                    OutlinedTextField(values[i], { values[i] = it }, label = { Text(label) })
                }
            }
        },
        confirmButton = { TextButton(onClick = { onConfirm(values.toList()) }) { Text("OK") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

@Composable
fun ImportContactsDialog(
    deviceContacts: List<DeviceContact>,
    onDismiss: () -> Unit,
    onImport: (List<DeviceContact>) -> Unit
) {
    // Starts empty each time the dialog enters composition, so a reopened dialog has nothing
    // checked.
    val checked = remember { mutableStateListOf<DeviceContact>() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Import contacts") },
        text = {
            LazyColumn {
                items(deviceContacts) { contact ->
                    Row(
                        Modifier.toggleable(contact in checked) {
                            // Uses DeviceContact equality, so entries with the same name and
                            // number check and uncheck together.
                            if (it) checked += contact else checked -= contact
                        },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // No handler here, so the Row's toggleable takes the click and the whole
                        // row is the target.
                        Checkbox(contact in checked, onCheckedChange = null)
                        Text("${contact.name} ${contact.phoneNumber}")
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { onImport(checked.toList()) }) { Text("OK") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
