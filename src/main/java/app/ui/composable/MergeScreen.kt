/*
 * Shows the merge flow as Jetpack Compose screens chosen by the merge state that MergeViewModel
 * publishes as LiveData. MergeScreen waits for a user, then picks the entry, running, or completed
 * view, and forwards clicks back to the view model as calls with the user's id. While running, a
 * WebView loads the merge URL with a theme parameter and reports completion through the navigation
 * object built in MergeOngoing. The entry and completed views each switch between a portrait
 * layout and a two-column layout from the orientation and window width class. An error alert can
 * appear over any of these views.
 */
package app.ui.composable

import android.content.res.Configuration
import android.util.Log

import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState

import app.entity.MergeViewModel
import app.entity.MergeViewModel.MergeState
import app.entity.UserViewModel
import app.ui.MyWindowSizeClass
import app.ui.MyWindowWidthSizeClass

import com.telvivik.mobile.R

private const val TAG = "MergeScreen"

@Composable
fun MergeScreen(
  myWindowSizeClass: MyWindowSizeClass,
  userViewModel: UserViewModel,
  mergeViewModel: MergeViewModel,
  onSyncAfterMergeClicked: () -> Unit
) {
  // Runs on every recomposition of this screen, so the log shows how often state changes redraw
  // it.
  Log.d(TAG, "Recomposing...")
  // No initial value is given, so the state reads null until the LiveData emits; a null state
  // falls to the else branch below and renders nothing.
  val mergeState = mergeViewModel.mergeState().observeAsState()

  // Keyed on Unit, so the effect is set up once; onDispose reads the latest state value when
  // MergeScreen leaves composition. Only COMPLETED is reset, so COMPLETED_NO_CANDIDATES and any
  // other state stay as they were for the next visit.
  DisposableEffect(Unit) {
    onDispose {
      if (mergeState.value == MergeViewModel.MergeState.COMPLETED) {
        mergeViewModel.resetMergeState()
      }
    }
  }

  // Nothing at all is drawn, error alert included, until the user LiveData holds a non-null user.
  val user = userViewModel.user.observeAsState().value
  if (user != null) {
    val mergeUrl = mergeViewModel.mergeUrl().observeAsState()
    val mergeError = mergeViewModel.mergeError().observeAsState(null)
    when (mergeState.value) {
      MergeState.NOT_STARTED -> {
        // Called during composition, so it runs on each recomposition that lands in this branch,
        // not once per entry.
        mergeViewModel.mergeEntered()
        MergeEntryPoint(myWindowSizeClass = myWindowSizeClass) {
          // The user id is captured from the current composition and passed when the button is
          // clicked.
          mergeViewModel.mergeClicked(user.userId)
        }
      }
      MergeState.RUNNING -> {
        // The URL may still be null here; MergeOngoing then draws only the background, with no
        // WebView or spinner.
        MergeOngoing(Modifier.fillMaxSize(), { mergeViewModel.mergeCompleted(user.userId) }, mergeUrl.value)
      }
      MergeState.COMPLETED_NO_CANDIDATES -> {
        MergeCompleted(myWindowSizeClass = myWindowSizeClass, mergePerformed = false, onSyncNowClicked = onSyncAfterMergeClicked)
      }
      MergeState.COMPLETED -> {
        MergeCompleted(myWindowSizeClass = myWindowSizeClass, mergePerformed = true, onSyncNowClicked = onSyncAfterMergeClicked)
      }
      else -> {
        // Really should not get here
        Log.w(TAG,"Not possible")
      }
    }
    // Observed with a null initial value, so the alert shows only once the view model emits an
    // error, and it is drawn on top of whichever state branch was composed above. Dismissing it
    // calls errorDismissed, which is expected to clear the error so this check turns false.
    if(mergeError.value != null) {
      AlertScreen(
        { mergeViewModel.errorDismissed() },
        myWindowSizeClass,
        Modifier,
        stringResource(id = R.string.sync_error_title),
        stringResource(id = R.string.generic_error_message),
        android.R.drawable.stat_notify_error
      )
    }
  }
}

@Composable
fun MergeOngoing(
  modifier: Modifier = Modifier,
  onMergeCompleted: () -> Unit,
  url: String?,
  isDarkMode: Boolean = isSystemInDarkTheme()
) {
  // Survives recompositions; the line that sets it from the WebView's loading flag keeps it in
  // step, since reading that flag makes this composable recompose when loading starts or ends.
  var showProgressBar by remember { mutableStateOf(true) }
  KeepImageBackground(Modifier, R.drawable.main_background) {
    url?.let {
      // Appends the theme as an extra query parameter with "&", so the URL is expected to already
      // carry a query string; in dark mode a URL ending in "?a=1" becomes "?a=1&theme=dark".
      val webViewState = rememberWebViewState(url = "$it&theme=${if(isDarkMode) "dark" else "light"}")
      showProgressBar = webViewState.isLoading
      // A fresh client is created on each recomposition and is not remembered.
      val client = MergeOngoingWebViewClient()
      // The navigation object wrapping the completion callback is rebuilt only when the callback
      // instance changes, so recompositions with the same callback reuse it.
      val onCreated = remember(onMergeCompleted) {
        MergeOngoingNavigation(onMergeCompleted)
      }
      WebView(
        state = webViewState,
        modifier = modifier,
        onCreated = onCreated,
        client = client
      )
      // The spinner box is emitted after the WebView, and is centered in full size while the page
      // is loading.
      if (showProgressBar) {
        Box(
          Modifier.fillMaxSize(),
          contentAlignment = Alignment.Center,
        ) {
          CircularProgressIndicator(
            color = MaterialTheme.colors.primary
          )
        }
      }
    }
  }
}

@Composable
fun MergeEntryPoint(
  modifier: Modifier = Modifier,
  myWindowSizeClass: MyWindowSizeClass,
  onMergeClicked: () -> Unit
) {
  val orientation = LocalConfiguration.current.orientation
  // Either condition selects the two-column layout, so a device in portrait whose width class is
  // Expanded still gets it; only portrait with a non-Expanded width uses the single box.
  if (orientation == Configuration.ORIENTATION_LANDSCAPE || myWindowSizeClass.widthSizeClass == MyWindowWidthSizeClass.Expanded) {
    MergeEntryPointLandscape(myWindowSizeClass = myWindowSizeClass, onMergeClicked = onMergeClicked)
  } else {
    KeepBackground(imageRes = R.drawable.main_background) {
      BoxWithConstraints {
        // The caller's modifier reaches only this portrait branch.
        MergeEntryPointBoxContent(modifier, onMergeClicked)
      }
    }
  }
}

@Composable
fun MergeEntryPointLandscape(
  modifier: Modifier = Modifier,
  myWindowSizeClass: MyWindowSizeClass,
  onMergeClicked: () -> Unit
) {
  KeepBackground(imageRes = R.drawable.main_background) {
    // The two children below each take weight 0.5, so each fills half the row's width and the full
    // height.
    Row(
      modifier = Modifier.fillMaxSize(1f),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top
    ) {
      BoxWithConstraints(
        modifier = Modifier
          .weight(0.5f)
          .fillMaxHeight(),
        contentAlignment = Alignment.Center
      ) {
        // The 60 dp padding sits inside the circle, so a larger value shows a smaller image.
        MergeStartImageSection(innerPadding = 60.dp)
      }
      Box(
        modifier = Modifier
          .weight(0.5f)
          .fillMaxHeight(),
        contentAlignment = Alignment.Center
      ) {
        MergeStartContentSection(
          modifier = Modifier
            .fillMaxWidth(1f)
            .padding(12.dp),
          onMergeClicked = onMergeClicked
        )
      }
    }
  }
}

@Composable
fun MergeCompleted(
  modifier: Modifier = Modifier,
  myWindowSizeClass: MyWindowSizeClass,
  mergePerformed: Boolean,
  onSyncNowClicked: () -> Unit
) {
  val orientation = LocalConfiguration.current.orientation
  if (orientation == Configuration.ORIENTATION_LANDSCAPE || myWindowSizeClass.widthSizeClass == MyWindowWidthSizeClass.Expanded) {
    MergeCompletedLandscape(myWindowSizeClass = myWindowSizeClass, mergePerformed = mergePerformed, onSyncNowClicked = onSyncNowClicked)
  } else {
    KeepBackground(imageRes = R.drawable.main_background) {
      BoxWithConstraints {
        // Same portrait-or-landscape split as the entry view, with mergePerformed passed on to
        // decide the sync button.
        MergeCompletedBoxContent(modifier, mergePerformed, onSyncNowClicked)
      }
    }
  }
}

@Composable
fun MergeCompletedLandscape(
  modifier: Modifier = Modifier,
  myWindowSizeClass: MyWindowSizeClass,
  mergePerformed: Boolean,
  onSyncNowClicked: () -> Unit
) {
  KeepBackground(imageRes = R.drawable.main_background) {
    Row(
      modifier = Modifier.fillMaxSize(1f),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top
    ) {
      BoxWithConstraints(
        modifier = Modifier
          .weight(0.5f)
          .fillMaxHeight(),
        contentAlignment = Alignment.Center
      ) {
        MergeCompleteImageSection(
          modifier = modifier
        )
      }
      Box(
        modifier = Modifier
          .weight(0.5f)
          .fillMaxHeight(),
        contentAlignment = Alignment.Center
      ) {
        MergeCompleteContentSection(
          modifier = Modifier
            .fillMaxWidth(1f)
            .padding(horizontal = 12.dp),
          showSyncButton = mergePerformed,
          onSyncNowClicked = onSyncNowClicked
        )
      }
    }
  }
}

@Composable
fun MergeStartImageSection(
  modifier: Modifier = Modifier,
  innerPadding: Dp
) {
  // Shares its circle and image with the completed view; only the inner padding is a parameter
  // here.
  CircleWithContent(
    modifier = modifier,
    color = MaterialTheme.colors.primary
  ) {
    Image(
      painter = painterResource(id = R.drawable.organize),
      contentDescription = null,
      modifier = Modifier
        .padding(innerPadding)
    )
  }
}

@Composable
fun MergeStartContentSection(
  modifier: Modifier = Modifier,
  onMergeClicked: () -> Unit
) {
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    Text(
      text = stringResource(id = R.string.merge_entry_title),
      modifier = Modifier.align(Alignment.CenterHorizontally),
      color = MaterialTheme.colors.onBackground,
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.h5
    )

    Text(
      text = stringResource(id = R.string.merge_entry_message),
      modifier = Modifier
        .align(Alignment.CenterHorizontally)
        .padding(
          top = 20.dp,
          bottom = 20.dp
        ),
      color = MaterialTheme.colors.onBackground,
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.subtitle1
    )

    KeepButton(
      text = stringResource(id = R.string.merge_entry_button),
      onClick = onMergeClicked
    )
  }
}

@Composable
fun MergeCompleteImageSection(
  modifier: Modifier = Modifier
) {
  CircleWithContent(
    modifier = modifier,
    color = MaterialTheme.colors.primary
  ) {
    // Padding is fixed at 60 dp, the same value the landscape entry view passes to
    // MergeStartImageSection.
    Image(
      painter = painterResource(id = R.drawable.organize),
      contentDescription = null,
      modifier = Modifier
        .padding(60.dp)
    )
  }
}

@Composable
fun MergeCompleteContentSection(
  modifier: Modifier = Modifier,
  showSyncButton: Boolean = false,
  onSyncNowClicked: () -> Unit
) {
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    Text(
      text = stringResource(id = R.string.merge_success_title),
      modifier = Modifier.align(Alignment.CenterHorizontally),
      color = MaterialTheme.colors.onBackground,
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.h5
    )

    Text(
      text = stringResource(id = R.string.merge_success_message),
      modifier = Modifier
        .align(Alignment.CenterHorizontally)
        .padding(
          start = 48.dp,
          top = 20.dp,
          end = 48.dp,
          bottom = 20.dp
        ),
      color = MaterialTheme.colors.onBackground,
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.subtitle1
    )

    if (showSyncButton) {
      KeepButton(
        text = stringResource(id = R.string.merge_success_button),
        onClick = onSyncNowClicked
      )
    }
  }
}

/**
 * PreviewWithWindowSize supplies the window size class as it; the click callback is a no-op.
 */
@Preview()
@Composable
fun PreviewMergeCompleted() {
  PreviewWithWindowSize {
    MergeCompleted(myWindowSizeClass = it, mergePerformed = true) {}
  }
}

@Preview()
@Composable
fun PreviewMergeEntry() {
  // Previews the entry view with a no-op merge click, so the layout branch follows the preview's
  // orientation and width class.
  PreviewWithWindowSize {
    MergeEntryPoint(myWindowSizeClass = it) {}
  }
}
