/*
 * Fixed composable slots for ContactListScreen: the back icon, the two action-button labels and
 * the empty-list placeholder, each typed with the receiver its slot expects.
 */
package com.example.tens.ui.contacts

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * None of these lambdas captures anything, so one instance per val serves every caller.
 */
object ContactListSlots {
    /**
     * No receiver, matching IconButton's content slot; the Back description is how screen readers
     * and tests find it.
     */
    internal val backIcon: @Composable () -> Unit =
        {
            Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
        }

    /**
     * The RowScope receiver lets these be passed as Row-scoped content slots, such as button
     * labels.
     */
    internal val manualLabel: @Composable RowScope.() -> Unit =
        {
            Text("Manual")
        }

    /**
     * Import is the label tests click to start the permission and import flow.
     */
    internal val importLabel: @Composable RowScope.() -> Unit =
        {
            Text("Import")
        }

    /**
     * Full-width item with the text centred inside 32dp padding on every side.
     */
    internal val emptyListItem: @Composable LazyItemScope.() -> Unit =
        {
            Box(
                modifier = Modifier.fillMaxWidth().padding(32.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Muted onSurfaceVariant colour; tests wait for this exact text to know that an
                // empty group has loaded.
                Text(
                    "No contacts yet.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
}
