/*
 * Builds the intro screen as a single vertical list: a full-height first page with the logo, intro
 * text and learn-more, register and sign-in actions, followed by one entry per sell point and a
 * trailing spacer. IntroScreenWithCommonBackground wraps IntroScreen in the main background, and
 * IntroScreen places IntroScreenLayout as the first list item. When the list is first composed, a
 * coroutine scrolls it down and back once. The three click callbacks default to no-ops and are
 * passed unchanged down to the buttons in IntroScreenLayout.
 */
package app.ui.composable

import android.util.Log
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.MyWindowSizeClass
import com.telvivik.mobile.R
import kotlinx.coroutines.delay

/**
 * Entry point that places the whole scrolling intro screen inside KeepBackground with the main
 * background image, forwarding every argument unchanged.
 */
@Composable
fun IntroScreenWithCommonBackground(
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    onLearnMoreClicked: () -> Unit = {},
    onRegisterClicked: () -> Unit = {},
    onLoginClicked: () -> Unit = {}
) = KeepBackground(imageRes = R.drawable.main_background) {
    IntroScreen(
        modifier = modifier,
        myWindowSizeClass = myWindowSizeClass,
        onLearnMoreClicked = onLearnMoreClicked,
        onRegisterClicked = onRegisterClicked,
        onLoginClicked = onLoginClicked
    )
}

@Composable
fun IntroScreen(
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    onLearnMoreClicked: () -> Unit = {},
    onRegisterClicked: () -> Unit = {},
    onLoginClicked: () -> Unit = {}
) {
    // The order of this list is the order in which the sell point items appear below the first
    // page.
    val sellPoints = listOf(Sellpoint.first, Sellpoint.second, Sellpoint.third, Sellpoint.fourth)

    val listState = rememberLazyListState()
    // Converts 150 dp to pixels, because animateScrollBy takes pixels; at density 2.0 this is 300
    // px.
    val pxToMove = 150 * LocalDensity.current.density
    val animSpec = tween<Float>(
        durationMillis = 500,
        easing = LinearOutSlowInEasing
    )
    // Bounce the list once to hint that more content can be scrolled
    LaunchedEffect(listState) {
        // Scrolls down and then back by the same distance; if the list cannot scroll the full
        // distance, the return scroll stops at the top, so the list still ends where it began.
        listState.animateScrollBy(
            value = pxToMove,
            animationSpec = animSpec
        )
        // Holds the scrolled-down position for 500 ms so the content below is visible before the
        // list returns.
        delay(500)
        listState.animateScrollBy(
            value = -pxToMove,
            animationSpec = animSpec
        )
    }

    // The caller's modifier is not applied here; it goes to IntroScreenLayout instead, and this
    // list always fills the available size.
    LazyColumn(
        state = listState,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
    ) {
        item {
            // fillParentMaxHeight makes the first item as tall as the list's viewport, so the sell
            // points start below the visible area; the bounce above hints that they are there.
            BoxWithConstraints(
                modifier = Modifier.fillParentMaxHeight()
            ) {
                IntroScreenLayout(
                    modifier = modifier.fillMaxWidth(),
                    myWindowSizeClass = myWindowSizeClass,
                    onLearnMoreClicked = onLearnMoreClicked,
                    onRegisterClicked = onRegisterClicked,
                    onLoginClicked = onLoginClicked
                )
            }
        }
        // Adds one lazy item per sell point; string resources are resolved inside each item
        // because stringResource must be called from composable scope.
        sellPoints.forEach {
            item {
                SellPoint(
                    myWindowSizeClass = myWindowSizeClass,
                    image = it.image,
                    title = stringResource(it.header),
                    body = stringResource(it.text)
                )
            }
        }
        // Leaves 16 dp below the last sell point so it does not sit flush against the bottom edge.
        item {
            Spacer(Modifier.height(16.dp))
        }
    }
}

@Composable
fun IntroScreenLayout(
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    onLearnMoreClicked: () -> Unit = {},
    onRegisterClicked: () -> Unit = {},
    onLoginClicked: () -> Unit = {}
) {
    // Writes a debug log entry on every recomposition of this layout, which helps when tracing how
    // often it recomposes.
    Log.d("IntroScreen", "Recomposing...")

    KeepBackground(imageRes = R.drawable.info_background) {
        BoxWithConstraints {
            // Both values scale with the available height. At maxHeight 800 dp, padding and image
            // height are both 80 dp. At 3000 dp, the padding is 300 dp and the image is capped at
            // 200 dp.
            val imagePadding = maxHeight * 0.1f
            val imageHeight = minOf(maxHeight * 0.1f, 200.dp)

            Column(
                modifier = modifier.fillMaxWidth(1F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(R.drawable.logo),
                    contentDescription = null, //decorative image
                    modifier = modifier
                        .padding(top = imagePadding)
                        .height(imageHeight)
                )

                Text(
                    text = stringResource(R.string.intro_screen_text),
                    modifier = modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 24.dp, start = 48.dp, end = 48.dp),
                    color = MaterialTheme.colors.onBackground,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )

                // The buttons run top to bottom as learn more, register and sign in, each calling
                // the matching callback passed in.
                KeepTextButton(
                    text = stringResource(R.string.settings_learn_more),
                    onClick = onLearnMoreClicked
                )

                val registerText = stringResource(R.string.login_register_button_text)
                KeepButton(registerText, onClick = onRegisterClicked)

                // The 48 dp bottom padding keeps the sign-in button clear of the bottom edge of
                // the full-height first page.
                KeepTextButton(
                    text = stringResource(R.string.login_signin_button_text),
                    onClick = onLoginClicked,
                    modifier = Modifier.padding(bottom = 48.dp)
                )
            }
        }
    }
}

@Composable
fun IntroScreenPreview() {
    // Renders only the first-page layout, using the window size class supplied by
    // PreviewWithWindowSize, with all click callbacks left as no-ops.
    PreviewWithWindowSize{
        IntroScreenLayout(myWindowSizeClass = it)
    }
}
