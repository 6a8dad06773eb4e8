/*
 * Defines the three tabs of the bottom navigation bar and draws the bar that switches between
 * them. Each tab pairs a string resource for its title and label with an icon and a route. The bar
 * marks a tab selected when the current back stack entry's route string equals the tab's route, so
 * routes with placeholders must be registered in the NavHost under exactly that pattern. Tapping a
 * tab navigates to its route after popping back to the graph's start destination.
 */
package com.zaltevia.cinemapp

import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Theaters
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState

/** The tabs of What's On's bottom bar; each route is a destination of its inner NavHost. */
sealed class BottomMenuItem {
    /**
     * title is a string resource id, used both as the icon's content description and as the label;
     * screen_route is compared with the destination's route pattern, not with a filled-in path.
     */
    sealed class BottomNavItem(val title: Int, val icon: ImageVector, val screen_route: String) {
        object Home : BottomNavItem(R.string.whatson, Icons.Filled.Home,
            "WhatsOnScreen/radius={radius}&longitude={longitude}&latitude={latitude}\"")
        object Cinemas : BottomNavItem(R.string.cinemas, Icons.Filled.Theaters,
            "CinemasScreen/longitude={longitude}&latitude={latitude}")
        object Favourites : BottomNavItem(R.string.favorite, Icons.Filled.Favorite, "FavouritesScreen")
    }
}

/** Switches the inner NavHost between the tabs, keeping one copy of each on the back stack. */
@Composable
fun MyBottomBar(navController: NavHostController) {
    val items = listOf(BottomMenuItem.BottomNavItem.Home, BottomMenuItem.BottomNavItem.Cinemas, BottomMenuItem.BottomNavItem.Favourites)
    val backStackEntry by navController.currentBackStackEntryAsState()
    BottomNavigation(backgroundColor = MaterialTheme.colors.primary) {
        items.forEach { item ->
            BottomNavigationItem(
                selected = backStackEntry?.destination?.route == item.screen_route,
                onClick = {
                    navController.navigate(item.screen_route) {
                        // Clears everything above the start destination, so switching tabs never
                        // piles one tab on top of another on the back stack.
                        popUpTo(navController.graph.findStartDestination().id)
                        // Tapping the tab already on top doesn't push a second copy of it.
                        launchSingleTop = true
                    }
                },
                icon = { Icon(item.icon, contentDescription = stringResource(item.title)) },
                label = { Text(stringResource(item.title)) },
                selectedContentColor = Color.White,
                unselectedContentColor = Color.White.copy(alpha = 0.6f)
            )
        }
    }
}
