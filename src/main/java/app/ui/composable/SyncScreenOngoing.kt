/*
 * Shows the screen for a sync that is still running. SyncScreenOngoing observes the view model's
 * progress and passes a lambda that reads it down to ProgressLayout. ProgressLayout chooses a
 * side-by-side row or a vertical column from the width class and the orientation. Both
 * arrangements combine an animated sync icon with the title, the message and a percentage text.
 * Progress travels as a () -> Int rather than an Int, so the state is read where ProgressView
 * invokes it rather than in each caller.
 */
package app.ui.composable

import android.content.res.Configuration
import android.util.Log

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import app.entity.SyncViewModel
import app.ui.MyWindowHeightSizeClass
import app.ui.MyWindowSizeClass
import app.ui.MyWindowWidthSizeClass

import com.telvivik.mobile.R

@Composable
fun SyncScreenOngoing(modifier: Modifier = Modifier, myWindowSizeClass: MyWindowSizeClass, syncViewModel: SyncViewModel) {
    Log.d("SyncScreenOngoing", "Recomposing...")
    // observeAsState(0) yields 0 until the LiveData emits a value, so the percentage starts at "0
    // %".
    val progressState = syncViewModel.progress().observeAsState(0)
    // remember(progressState) returns the same lambda instance across recompositions while the
    // State object is unchanged, so ProgressLayout gets a stable argument. The lambda reads value
    // only when it is called.
    ProgressLayout(modifier = modifier, myWindowSizeClass = myWindowSizeClass, progress = remember(progressState) { { progressState.value } })
}

@Composable
fun ProgressLayout(modifier: Modifier = Modifier, myWindowSizeClass: MyWindowSizeClass, progress: () -> Int) {
    val configuration = LocalConfiguration.current
    val orientation = configuration.orientation

    // Any Expanded width, or landscape orientation at any width, takes the row layout. For
    // example, a compact phone rotated to landscape still uses ProgressLayoutLandscape.
    if (myWindowSizeClass.widthSizeClass == MyWindowWidthSizeClass.Expanded ||
        orientation == Configuration.ORIENTATION_LANDSCAPE)
        ProgressLayoutLandscape(modifier = modifier, myWindowSizeClass = myWindowSizeClass, progress = progress)
    else
        KeepBackground(imageRes = R.drawable.main_background) {
            // Here the caller's modifier goes on the whole column, while the landscape layout
            // applies it to the circle instead.
            Column(modifier = modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally) {
                // The gap above the circle and the circle size both grow with the height class,
                // and the else branch covers every other class. For example, Small gives 80dp of
                // top padding and a 140dp circle.
                val topSpace = when (myWindowSizeClass.heightSizeClass) {
                    MyWindowHeightSizeClass.XtraSmall -> 50.dp
                    MyWindowHeightSizeClass.Small -> 80.dp
                    MyWindowHeightSizeClass.Medium -> 110.dp
                    MyWindowHeightSizeClass.Compact -> 140.dp
                    else -> 180.dp
                }
                val height = when (myWindowSizeClass.heightSizeClass) {
                    MyWindowHeightSizeClass.XtraSmall -> 50.dp
                    MyWindowHeightSizeClass.Small -> 140.dp
                    MyWindowHeightSizeClass.Medium -> 140.dp
                    MyWindowHeightSizeClass.Compact -> 180.dp
                    else -> 220.dp
                }

                // Padding comes before size, so the circle keeps the full height value and sits
                // topSpace below the top of its slot.
                AnimatingCircleSection(Modifier.padding(top = topSpace).size(height))
                ContentSection(modifier = Modifier.padding(start = 40.dp, top = 50.dp, end = 40.dp), progress = progress)
        }
    }
}

@Composable
fun ProgressView(modifier: Modifier = Modifier, progress: () -> Int) {
    // The text is the number, a space and a percent sign, so 50 renders as "50 %".
    Text(text = "${progress()} %",
        modifier = modifier,
        color = MaterialTheme.colors.onBackground,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.h3)
}

@Composable
fun AnimatingCircleSection(modifier: Modifier = Modifier) {
    val infiniteTransition = rememberInfiniteTransition()
    // The colour moves linearly from primary to primaryVariant over 1000 ms, after a 10 ms delay.
    // RepeatMode.Restart then jumps it straight back to primary rather than fading back.
    val color by infiniteTransition.animateColor(
        initialValue = MaterialTheme.colors.primary,
        targetValue = MaterialTheme.colors.primaryVariant,
        animationSpec = infiniteRepeatable(
            animation = tween(1_000,
                delayMillis = 10,
                easing = LinearEasing),
                repeatMode = RepeatMode.Restart))
    // The icon fills 80% of the circle and is always tinted primary, so only the circle's colour
    // animates behind it.
    CircleWithContent(modifier = modifier, color = color) {
        Icon(imageVector = ImageVector.vectorResource(id = R.drawable.ic_sync),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(0.8f),
            tint = MaterialTheme.colors.primary)
    }
}

@Composable
fun ContentSection(modifier: Modifier = Modifier, progress: () -> Int) {
    Column(modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Text(text = stringResource(id = R.string.sync_ongoing_title),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = MaterialTheme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5)
        // Modifier.run chains the centring alignment and then the 20dp top padding that spaces the
        // message below the title.
        Text(text = stringResource(id = R.string.sync_ongoing_message),
            modifier = Modifier.run { align(Alignment.CenterHorizontally).padding(top = 20.dp) },
            color = MaterialTheme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle1)
        // The percentage is centred directly under the message, with no extra spacing.
        ProgressView(Modifier.align(Alignment.CenterHorizontally), progress)
    }
}

@Composable
fun ProgressLayoutLandscape(modifier: Modifier = Modifier, myWindowSizeClass: MyWindowSizeClass, progress: () -> Int) {
    KeepBackground(imageRes = R.drawable.main_background) {
        // The two children each take weight 0.5f, so the row splits into equal halves.
        Row(modifier = Modifier.fillMaxSize(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            // BoxWithConstraints exposes the left half's maxWidth and maxHeight, which are needed
            // to size the circle.
            BoxWithConstraints(modifier = Modifier
                .weight(0.5f)
                .fillMaxHeight(),
                contentAlignment = Alignment.Center) {
                // The circle's side is half the smaller dimension of its half. For example, a half
                // that is 400dp wide and 300dp tall gives a 150dp circle.
                AnimatingCircleSection(modifier = modifier.size(minOf(this.maxHeight, this.maxWidth) * 0.5f))
            }
            Box(modifier = Modifier
                .weight(0.5f)
                .fillMaxHeight(),
                contentAlignment = Alignment.Center) {
                ContentSection(modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(horizontal = 12.dp),
                    progress = progress)
            }
        }
    }
}

@Preview(name = "Light theme")
@Preview(name = "Dark theme", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun ProgressLayoutPreview() {
    // PreviewWithWindowSize provides the window size class as it. The fixed lambda makes both the
    // light and dark previews show "50 %".
    PreviewWithWindowSize {
        ProgressLayout(myWindowSizeClass = it) { 50 }
    }
}
