/*
 * Hosts the whole UI as one Compose navigation graph. The groups list is the start route; its two
 * callbacks push contacts/{id} or message/{id} with the chosen group's id, and both of those
 * screens return by popping the stack. Each screen gets its own view model through hiltViewModel.
 */
package com.example.tens

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavType
import androidx.navigation.compose.*
import androidx.navigation.navArgument
import com.example.tens.ui.contacts.ContactListScreen
import com.example.tens.ui.groups.GroupListScreen
import com.example.tens.ui.message.MessageScreen
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberNavController()
            // Both group routes share this argument, parsed as a Long into the back stack entry's
            // arguments.
            val groupIdArgument = listOf(navArgument("groupId") { type = NavType.LongType })
            NavHost(navController, startDestination = "groups") {
                composable("groups") {
                    GroupListScreen({ navController.navigate("contacts/$it") }, { navController.navigate("message/$it") })
                }
                composable("contacts/{groupId}", groupIdArgument) { ContactListScreen({ navController.popBackStack() }) }
                composable("message/{groupId}", groupIdArgument) { MessageScreen({ navController.popBackStack() }) }
            }
        }
    }
}
