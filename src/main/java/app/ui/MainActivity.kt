package app.ui

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowMetricsCalculator
import app.KeepApplication
import app.domain.LogoutObserverKeep
import app.entity.UserViewModel
import app.entity.UserViewModel.MainActivityUiState
import app.ui.composable.KeepApp
import app.ui.theme.KeepAppTheme
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

const val TAG = "MainActivity"

const val EXTRA_FINISH_ACTION = "extra_finish_action"

const val EXTRA_SHOW_LOGOUT_MSG = "extra_show_logout_msg"

@Composable
fun calculateMyWindowSizeClass(activity: Activity): MyWindowSizeClass {
    // Read so that a configuration change recomposes and recalculates the size class
    LocalConfiguration.current
    val density = LocalDensity.current
    val currentWindowMetrics = WindowMetricsCalculator
        .getOrCreate()
        .computeCurrentWindowMetrics(activity)
    // The window bounds come in pixels and are turned into dp through the current density. For
    // example, 1080 px at density 2.625 gives about 411 dp.
    val sizeInDP = with(density) { currentWindowMetrics.bounds.toComposeRect().size.toDpSize() }
    return MyWindowSizeClass.calculateFromSize(sizeInDP)
}

class MainActivity : AppCompatActivity() {

    @Inject
    lateinit var mLogoutObserverKeep: LogoutObserverKeep

    private val mUserViewModel: UserViewModel by viewModels { UserViewModel.Factory }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen must run before super.onCreate so the splash theme is swapped out
        // before any views are inflated.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        val applicationComponent = (application as KeepApplication).appComponent
        // The injection has to happen here because mLogoutObserverKeep is lateinit, and onResume
        // reads it. Reaching onResume without this call would throw.
        applicationComponent.inject(this)

        /**
         * Display as a content
         *
         * Essentially as an app may get system windows insets, we need to specify the app's
         * behaviour when it runs under different Android versions.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
        } else {
            @Suppress("DEPRECATION") // We are handling older APIs making use of deprecated approaches
            window.decorView.apply {
                @Suppress("DEPRECATION") // We are handling older APIs making use of deprecated approaches
                systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
            }
        }

        // Latest ui state emitted by [mUserViewModel]
        var uiState: MainActivityUiState by mutableStateOf(MainActivityUiState.Loading)

        /**
         * Subscribe to [mUserViewModel] uiState or changes
         * Loading screen will be removed as soon as [Success] emitted
         */
        lifecycleScope.launch {
            // Collection only runs while the activity is at least STARTED. It stops in the
            // background and restarts on return, which re-sends the current state.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mUserViewModel.uiState.onEach { activityUiState ->
                    uiState = activityUiState
                }.collect()
            }
        }
        // Keeps the splash screen up while uiState is Loading and lets it go once a Success
        // arrives. The system re-checks this condition before each frame, and because uiState is
        // Compose state the check sees the latest value written by the collector above.
        splashScreen.setKeepOnScreenCondition {
            when (uiState) {
                MainActivityUiState.Loading -> true
                is MainActivityUiState.Success -> false
            }
        }
        setContent {
            // Because calculateMyWindowSizeClass reads LocalConfiguration, a rotation or resize
            // causes recomposition, and the size class is computed again.
            val calculateFromSize = calculateMyWindowSizeClass(this)
            KeepAppTheme(false) {
                KeepApp(Modifier, calculateFromSize)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the observer is handed the current lifecycle again each
        // time the activity comes back to the foreground.
        mLogoutObserverKeep.setLifecycle(lifecycle)
    }
}
