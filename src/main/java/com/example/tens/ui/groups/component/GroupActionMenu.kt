/*
 * Shows a dropdown of five group actions and hands each click to the matching caller-supplied
 * callback. The menu holds no state: whether it shows depends only on expanded.
 */
package com.example.tens.ui.groups.component

import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun GroupActionMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    onRename: () -> Unit,
    onDuplicate: () -> Unit,
    onDelete: () -> Unit,
    onOpenContacts: () -> Unit,
    onOpenMessage: () -> Unit
) {
    // A tap outside or a back press calls onDismiss, and the caller must then set expanded to
    // false.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss
    ) {
        // Items do not call onDismiss, so each click callback must collapse the menu itself if it
        // should close.
        DropdownMenuItem(
            text = { Text("Contacts") },
            onClick = onOpenContacts
        )
        DropdownMenuItem(
            text = { Text("Message") },
            onClick = onOpenMessage
        )
        DropdownMenuItem(
            text = { Text("Rename") },
            onClick = onRename
        )
        DropdownMenuItem(
            text = { Text("Duplicate") },
            onClick = onDuplicate
        )
        DropdownMenuItem(
            text = { Text("Delete") },
            onClick = onDelete
        )
    }
}
