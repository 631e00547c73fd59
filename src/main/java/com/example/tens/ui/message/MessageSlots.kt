/*
 * Text and icon slots for MessageScreen, built from Material 2 components to match that screen.
 */
package com.example.tens.ui.message

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable

/**
 * Holder for the static composable lambdas used by the composables in MessageScreen.kt.
 */
object MessageSlots {
  /**
   * Each lambda captures nothing, so one shared instance serves every use instead of a new one per
   * recomposition.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Default.ArrowBack,
        contentDescription = "Back",
    )
  }

  /**
   * No receiver, because TopAppBar's title slot takes a plain composable.
   */
  internal val title: @Composable () -> Unit = {
    Text(
        text = "Message",
    )
  }

  /**
   * The RowScope receiver lets these be passed where row-scoped content is expected.
   */
  internal val sendLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Send",
    )
  }

  /**
   * In the code shown, only the confirmation dialog's dismiss button uses this.
   */
  internal val cancelLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Cancel",
    )
  }

  /**
   * The dialog has no body text, so this title carries the whole question.
   */
  internal val confirmTitle: @Composable () -> Unit = {
    Text(
        text = "Ready to send Message?",
    )
  }
}
