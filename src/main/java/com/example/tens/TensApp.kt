/*
 * Hilt application root; every injected class here hangs off its component.
 */
package com.example.tens

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class TensApp : Hilt_TensApp()
