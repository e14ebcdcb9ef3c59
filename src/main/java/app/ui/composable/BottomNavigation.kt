package app.ui.composable

import androidx.compose.material.Badge
import androidx.compose.material.BadgedBox
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import app.entity.MergeViewModel
import app.entity.UserViewModel
import app.ui.theme.KeepAppTheme

/**
 * Shows the bar only once the user LiveData holds a value, then looks up merge status for that
 * user's id and passes the layout a lambda, not a plain Boolean.
 */
@Composable
fun KeepBottomNavigation(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    mergeViewModel: MergeViewModel,
    userViewModel: UserViewModel,
    items: List<MainAppScreen>
) {
    // observeAsState without an initial value returns null before the first emission, so nothing
    // is drawn until a user is known.
    val currentUser = userViewModel.user.observeAsState().value
    // While the merge state is still null, the lambda below treats it as false, so no badge
    // appears.
    if (currentUser != null) {
        // Observe whether the current user needs a merge
        val mergeNeeded = mergeViewModel.mergeNeeded(currentUser.userId).observeAsState()

        // Create a stable reference to the state function
        val showMergeHighlight = remember(mergeNeeded) {
            { mergeNeeded.value ?: false }
        }

        KeepBottomNavigationLayout(
            modifier = modifier,
            navController = navController,
            items = items,
            showMergeHighlight = showMergeHighlight
        )
    }
}

@Composable
fun KeepBottomNavigationLayout(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    items: List<MainAppScreen>,
    showMergeHighlight: () -> Boolean
) {
    BottomNavigation(
        modifier = modifier,
        backgroundColor = MaterialTheme.colors.background,
        contentColor = MaterialTheme.colors.primary
    ) {
        // Recomposes whenever the navigation destination changes; it is null before the graph has
        // an entry, so no item is selected.
        val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route

        // The same route comparison drives both the selection flag and the icon choice.
        items.forEach { screen ->
            BottomNavigationItem(
                selected = currentRoute == screen.route,
                onClick = {
                    navController.navigate(screen.route) {
                        // Every tab switch trims the back stack back to the Sync destination, so
                        // repeated taps between tabs don't pile up entries.
                        val route = MainAppScreen.Sync.route
                        // saveState keeps the state of the popped screens so it can be brought
                        // back later.
                        popUpTo(route) { saveState = true }
                        // Tapping the tab that is already on top does not push a second copy.
                        launchSingleTop = true
                        // Returning to a tab restores the state saved when it was popped.
                        restoreState = true
                    }
                },
                icon = {
                    BadgedBox(
                        badge = {
                            // Mark the merge tab while a merge is pending
                            if (screen == MainAppScreen.Merge && showMergeHighlight()) {
                                // A Badge with no content draws only a small marker.
                                Badge()
                            }
                        }
                    ) {
                        if (currentRoute == screen.route) {
                            Icon(
                                painter = painterResource(screen.imageActive),
                                contentDescription = null
                            )
                        } else {
                            Icon(
                                painter = painterResource(screen.imageInactive),
                                contentDescription = null
                            )
                        }
                    }
                }
            )
        }
    }
}

/**
 * The fixed true lambda makes the Merge badge visible; with no graph set on this controller, the
 * current route stays null.
 */
@CombinedPreviews
@Composable
fun KeepBottomNavigationPreview() {
    val items = listOf(
        MainAppScreen.Sync,
        MainAppScreen.Settings,
        MainAppScreen.Info,
        MainAppScreen.Merge
    )

    KeepAppTheme {
        val navController: NavHostController = rememberNavController()

        KeepBottomNavigationLayout(
            navController = navController,
            items = items,
            // Simulate an enabled merge
            showMergeHighlight = { true }
        )
    }
}
