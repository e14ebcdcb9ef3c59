/*
 * Builds the app's root screen: it creates view models shared by every destination, watches the
 * login state to switch between the setup flow and the main flow, and hosts both flows in one
 * navigation graph. A Scaffold shows the bottom navigation only while logged in, and its content
 * padding is merged with the system window insets before it reaches the NavHost. A connectivity
 * indicator is drawn over the content. Navigation between the two flows is driven only by the
 * login state, never by the login or logout screens themselves.
 */
package app.ui.composable

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import app.entity.ConnectivityViewModel
import app.entity.MergeViewModel
import app.entity.SettingsViewModel
import app.entity.SyncViewModel
import app.entity.UserViewModel
import app.ui.MyWindowSizeClass
import app.viewmodel.StartupPermissionsViewModel

@Composable
fun KeepApp(
  modifier: Modifier = Modifier,
  windowSizeClass: MyWindowSizeClass,
) {
  val navController = rememberNavController()

  // View models are scoped to the hosting activity so they are shared across screens
  val activity = LocalContext.current as ComponentActivity

  val userViewModel: UserViewModel =
    viewModel(viewModelStoreOwner = activity, factory = UserViewModel.Factory)
  val syncViewModel: SyncViewModel =
    viewModel(viewModelStoreOwner = activity, factory = SyncViewModel.Factory)
  val settingsViewModel: SettingsViewModel =
    viewModel(viewModelStoreOwner = activity, factory = SettingsViewModel.Factory)
  val mergeViewModel: MergeViewModel =
    viewModel(viewModelStoreOwner = activity, factory = MergeViewModel.Factory)
  val startupPermissionsViewModel: StartupPermissionsViewModel =
    viewModel(viewModelStoreOwner = activity, factory = StartupPermissionsViewModel.Factory)

  // Unlike the other view models, no factory is passed here, so the default factory has to be able
  // to construct this class.
  val connectivityViewModel: ConnectivityViewModel = viewModel(viewModelStoreOwner = activity)

  // Until the LiveData emits, the user is treated as logged out, so the first frames show the
  // setup flow.
  val isLoggedIn by userViewModel.isLoggedIn.observeAsState(false)
  // The value can still be null once the LiveData emits, which is why the login screen falls back
  // to "" again.
  val errorMessage by userViewModel.userError().observeAsState("")

  // Runs on first composition and again on every change of isLoggedIn. Logging in pops the intro
  // screen and everything above it, so Back cannot return to setup. Logging out pops Sync the same
  // way. launchSingleTop stops a second copy when the target is already on top, for example the
  // intro start destination at launch.
  LaunchedEffect(isLoggedIn) {
    if (isLoggedIn) {
      navController.navigate(MainAppScreen.Sync.route) {
        popUpTo(SetupScreen.IntroScreen.route) {
          inclusive = true
        }
        launchSingleTop = true
      }
    } else {
      navController.navigate(SetupScreen.IntroScreen.route) {
        popUpTo(MainAppScreen.Sync.route) {
          inclusive = true
        }
        launchSingleTop = true
      }
    }
  }

  ProvideWindowInsets { windowInsets ->
    Scaffold(
      bottomBar = {
        if (isLoggedIn) {
          // Only this bar gets the bottom window inset, so its height already covers the system
          // bar area.
          KeepBottomNavigation(
            modifier.padding(bottom = windowInsets.calculateBottomPadding()),
            navController,
            mergeViewModel,
            userViewModel,
            listOf(
              MainAppScreen.Sync,
              MainAppScreen.Settings,
              MainAppScreen.Info,
              MainAppScreen.Merge,
            )
          )
        }
      },
      backgroundColor = Color.Transparent,
    ) { padding ->
      val bottomInsets = if (isLoggedIn) 0.dp else windowInsets.calculateBottomPadding()

      // The bottom inset is added only when no bar is shown, so it is never counted twice. For
      // example, with 80dp of Scaffold padding and a 24dp inset, the bottom is 80dp while logged
      // in and 0 + 24 = 24dp while logged out. Start and end are always resolved as left-to-right.
      val insets = PaddingValues(
        start = padding.calculateStartPadding(LayoutDirection.Ltr) +
          windowInsets.calculateStartPadding(LayoutDirection.Ltr),
        top = padding.calculateTopPadding() + windowInsets.calculateTopPadding(),
        end = padding.calculateEndPadding(LayoutDirection.Ltr) +
          windowInsets.calculateEndPadding(LayoutDirection.Ltr),
        bottom = padding.calculateBottomPadding() + bottomInsets,
      )

      // This starts from a fresh Modifier, so the caller's modifier reaches only the bottom bar.
      val mainModifier = Modifier.padding(insets)

      NavHost(
        navController = navController,
        startDestination = SetupScreen.IntroScreen.route,
        modifier = mainModifier,
      ) {
        composable(SetupScreen.IntroScreen.route) {
          IntroScreen(
            myWindowSizeClass = windowSizeClass,
            onLearnMoreClicked = {
              navController.navigate(route = SetupScreen.InfoScreen.route)
            },
            onRegisterClicked = {
              navController.navigate(route = SetupScreen.RegisterScreen.route)
            },
            onLoginClicked = {
              navController.navigate(route = SetupScreen.LoginScreen.route)
            },
          )
        }
        composable(SetupScreen.InfoScreen.route) { InfoScreen(myWindowSizeClass = windowSizeClass) }
        // A successful sign-in is not handled here. The view model's isLoggedIn change triggers
        // the effect above, which moves to Sync.
        composable(SetupScreen.LoginScreen.route) {
          LoginScreen(
            myWindowSizeClass = windowSizeClass,
            onSignIn = { username, password -> userViewModel.login(username, password) },
            onForgotPassword = { email ->
              navController.navigate("${SetupScreen.ForgotPasswordScreen.route}?email=$email")
            },
            errorMessage = errorMessage ?: "",
            onClearError = { userViewModel.onClearError() },
          )
        }
        composable(SetupScreen.RegisterScreen.route) {
          RegisterScreen(
            myWindowSizeClass = windowSizeClass,
            onRegistered = { navController.popBackStack() },
            onClearError = { userViewModel.onClearError() },
            viewModel = userViewModel
          )
        }
        // The email argument is optional and defaults to "", so the screen can also be opened
        // without a query.
        composable(
          "${SetupScreen.ForgotPasswordScreen.route}?email={email}",
          arguments = listOf(navArgument("email") { defaultValue = "" })
        ) { backStackEntry ->
          val email = backStackEntry.arguments?.getString("email") ?: ""
          ForgotEmailScreen(
            myWindowSizeClass = windowSizeClass,
            emailAddress = email,
            onComplete = { navController.popBackStack() },
            onClearError = { userViewModel.onClearError() },
            viewModel = userViewModel
          )
        }
        composable(MainAppScreen.Sync.route) {
          SyncScreen(
            myWindowSizeClass = windowSizeClass,
            syncViewModel = syncViewModel,
            userViewModel = userViewModel,
            startupPermissionsViewModel = startupPermissionsViewModel,
          )
        }
        composable(MainAppScreen.Settings.route) {
          SettingsScreen(
            myWindowSizeClass = windowSizeClass,
            settingsViewModel = settingsViewModel,
            userViewModel = userViewModel,
            onLogoutClicked = { userViewModel.logout() },
          )
        }
        composable(MainAppScreen.Info.route) {
          InfoScreen(myWindowSizeClass = windowSizeClass, thirdPartyVisible = true)
        }
        composable(MainAppScreen.Merge.route) {
          MergeScreen(
            myWindowSizeClass = windowSizeClass,
            userViewModel = userViewModel,
            mergeViewModel = mergeViewModel,
            onSyncAfterMergeClicked = { navController.popBackStack() },
          )
        }
      }

      // It comes after the NavHost in the same content, so it is drawn on top of the screens and
      // is offset only by the top padding.
      ConnectivityStatus(
        modifier = Modifier.padding(top = insets.calculateTopPadding()),
        viewModel = connectivityViewModel
      )
    }
  }
}
