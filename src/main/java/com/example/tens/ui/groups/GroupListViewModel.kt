/*
 * Exposes the repository's groups as UI state and forwards create, rename, duplicate and delete
 * requests to the repository. Each request runs on a coroutine tied to the view model's lifetime.
 * Name-taking actions drop blank names and trim the rest before the repository sees them.
 */
package com.example.tens.ui.groups

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.tens.data.repository.GroupRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class GroupListViewModel @Inject constructor(
    private val groupRepository: GroupRepository
) : ViewModel() {

    /**
     * The list is empty until the repository first emits. WhileSubscribed() with no timeout stops
     * collecting as soon as the last subscriber leaves.
     */
    val groups = groupRepository.observeAllGroups().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = emptyList()
    )

    fun createGroup(name: String) {
        // For example, "  " is ignored, while " Team " is saved as "Team".
        if (name.isBlank()) return
        viewModelScope.launch { groupRepository.createGroup(name.trim()) }
    }

    fun renameGroup(groupId: Long, newName: String) {
        if (newName.isBlank()) return
        viewModelScope.launch { groupRepository.renameGroup(groupId, newName.trim()) }
    }

    fun duplicateGroup(groupId: Long, newName: String) {
        if (newName.isBlank()) return
        viewModelScope.launch { groupRepository.duplicateGroup(groupId, newName.trim()) }
    }

    fun deleteGroup(groupId: Long) {
        // Unlike the other actions, this one has no input check, so any id is passed on.
        viewModelScope.launch { groupRepository.deleteGroup(groupId) }
    }
}
