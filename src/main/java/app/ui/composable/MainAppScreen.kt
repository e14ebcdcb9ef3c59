/*
 * Defines a closed set of main navigation destinations. Each one pairs a route string with a label
 * string resource and two drawable icons, one for the active state and one for the inactive state.
 * Because the class is sealed, a when over MainAppScreen can cover Info, Merge, Settings and Sync
 * without an else branch.
 */
package app.ui.composable

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.telvivik.mobile.R

sealed class MainAppScreen (val route: String, @StringRes val resourceId: Int,
                            @DrawableRes val imageActive: Int,
                            @DrawableRes val imageInactive: Int
                            ) {
    object Info : MainAppScreen(
        route = "info",
        resourceId = R.string.app_navigation_info_label,
        imageActive = R.drawable.ic_info_active,
        imageInactive = R.drawable.ic_info_inactive
    )
    object Merge : MainAppScreen(
        route = "merge",
        resourceId = R.string.app_navigation_merge_label,
        imageActive = R.drawable.ic_merge_active,
        imageInactive = R.drawable.ic_merge_inactive
    )
    object Settings : MainAppScreen(
        route = "settings",
        resourceId = R.string.app_navigation_settings_label,
        imageActive = R.drawable.ic_settings_active,
        imageInactive = R.drawable.ic_settings_inactive
    )
    /**
     * Sync is labelled with the main navigation string, not a sync-specific one.
     */
    object Sync : MainAppScreen(
        route = "sync",
        resourceId = R.string.app_navigation_main_label,
        imageActive = R.drawable.ic_sync_active,
        imageInactive = R.drawable.ic_sync_inactive
    )
}
