/*
 * Lists all groups. Tapping a group opens its action menu, whose actions either call
 * GroupListViewModel directly or open a shared name dialog. Two pieces of remembered state drive
 * this: the id of the group whose menu is open, and the pending dialog's title with its name
 * handler. Opening contacts or the message screen goes out through the navigation callbacks.
 */
package com.example.tens.ui.groups

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.example.tens.ui.component.TextFieldsDialog
import com.example.tens.ui.groups.component.GroupActionMenu

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupListScreen(
    onOpenContacts: (Long) -> Unit,
    onOpenMessage: (Long) -> Unit,
    viewModel: GroupListViewModel = hiltViewModel()
) {
    val groups by viewModel.groups.collectAsState()
    // At most one menu is open, the one for the group whose id is stored here; null means none.
    var menuGroupId by remember { mutableStateOf<Long?>(null) }
    // The open name dialog: its title and what its name is for
    var naming by remember { mutableStateOf<Pair<String, (String) -> Unit>?>(null) }
    Scaffold(
        topBar = { TopAppBar(title = { Text("Groups") }) },
        floatingActionButton = {
            FloatingActionButton(onClick = { naming = "New group" to viewModel::createGroup }) {
                // Tests click the floating button through this description.
                Icon(Icons.Default.Add, contentDescription = "New group")
            }
        }
    ) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            items(groups, key = { it.id }) { group ->
                Box {
                    // The whole row opens this group's menu; clicking another group moves the menu
                    // there.
                    ListItem(
                        headlineContent = { Text(group.name) },
                        modifier = Modifier.clickable { menuGroupId = group.id }
                    )
                    // Each item closes the menu, then acts
                    fun closingMenu(action: () -> Unit): () -> Unit = {
                        menuGroupId = null
                        action()
                    }
                    // Delete calls the view model straight away with no confirmation; rename and
                    // duplicate first ask for a name.
                    GroupActionMenu(
                        expanded = menuGroupId == group.id,
                        onDismiss = { menuGroupId = null },
                        onRename = closingMenu { naming = "Rename" to { viewModel.renameGroup(group.id, it) } },
                        onDuplicate = closingMenu { naming = "Duplicate" to { viewModel.duplicateGroup(group.id, it) } },
                        onDelete = closingMenu { viewModel.deleteGroup(group.id) },
                        onOpenContacts = closingMenu { onOpenContacts(group.id) },
                        onOpenMessage = closingMenu { onOpenMessage(group.id) }
                    )
                }
            }
        }
    }
    naming?.let { (title, onName) ->
        TextFieldsDialog(title, listOf("Name"), onDismiss = { naming = null }) {
            // Cleared before the handler runs; the name goes on untrimmed, exactly as typed.
            naming = null
            onName(it[0])
        }
    }
}
