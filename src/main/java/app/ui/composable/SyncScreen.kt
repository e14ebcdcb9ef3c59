/*
 * Picks between an in-progress view and a sync-result view from SyncViewModel LiveData. The
 * LiveData is observed as Compose state, so each emission recomposes the screen. A
 * background-exemption dialog is added once UserViewModel has emitted a value. On Android 13 and
 * later, notification permission is requested while auto sync is on and the permission is missing.
 */
package app.ui.composable

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import app.entity.SyncViewModel
import app.entity.UserViewModel
import app.ui.MyWindowSizeClass
import app.viewmodel.StartupPermissionsViewModel
import se.melterel.contactsync.clientapi.sync.SyncInterface

@Composable
internal fun SyncScreen(
    myWindowSizeClass: MyWindowSizeClass,
    syncViewModel: SyncViewModel,
    userViewModel: UserViewModel,
    startupPermissionsViewModel: StartupPermissionsViewModel
) {
    // Permission launcher with empty callback
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { }

    // State management
    val isSyncing by syncViewModel.isSyncing().observeAsState(false)
    // No initial value is given, so syncResult is null until the LiveData first emits, and the
    // defaults below cover that case.
    val syncResult by syncViewModel.syncResult().observeAsState()
    val isAutoSyncOn by syncViewModel.isAutoSyncSettingOn().observeAsState(false)

    // Get sync result data
    val timeSinceLastSync = syncResult?.lastSyncTimestamp ?: 0L
    // Only an explicit FAILED marks a failure. For example, with no result yet this gives
    // NEVER_SYNCED, so syncSuccess is true and lastSync is 0.
    val lastSyncResult = syncResult?.lastSyncResult ?: SyncInterface.SyncResult.NEVER_SYNCED
    val lastSyncFailed = lastSyncResult == SyncInterface.SyncResult.FAILED


    // State from userViewModel
    val shouldShowRequestBackgroundExemptions by userViewModel.shouldRequestBackgroundExemptions()
        .observeAsState()

    Log.d("MainScreen", "Recomposing...")
    // Handle sync state
    when {
        // Any value other than false, including a null emitted by the LiveData, selects the
        // ongoing screen.
        isSyncing != false -> {
            SyncScreenOngoing(
                myWindowSizeClass = myWindowSizeClass,
                syncViewModel = syncViewModel
            )

        }

        else -> {
            SyncResultScreen(
                myWindowSizeClass,
                lastSync = timeSinceLastSync,
                syncSuccess = !lastSyncFailed,
                syncButtonClicked = { syncViewModel.syncClicked() }
            )
        }
    }

    // Show background exemption dialog if needed
    shouldShowRequestBackgroundExemptions?.let { shouldShow ->
        Log.d("MainScreen", "shouldShow request background = $shouldShow")
        // Composed only after the LiveData has emitted; the emitted value decides visibility, and
        // onComplete hands completion back to the user view model.
        AppHibernationDialog(
            showDialog = shouldShow,
            startupPermissionsViewModel = startupPermissionsViewModel,
            onComplete = {
                userViewModel.onRequestBackgroundExemptionsComplete()
            }
        )
    }

    // Notification permission for Android 13+
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val context = LocalContext.current
        if (isAutoSyncOn == true &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // Keying on Unit launches the request once while this branch stays composed, not on
            // every recomposition; leaving and re-entering the branch launches it again.
            LaunchedEffect(Unit) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
}
