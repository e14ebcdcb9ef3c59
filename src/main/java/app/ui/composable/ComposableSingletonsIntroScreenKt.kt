/*
 * Holds two composable values: a 12 dp vertical gap for use as a lazy list item, and a lambda that
 * renders the intro screen on its common background for the window size class it receives.
 */
package app.ui.composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.ui.MyWindowSizeClass

object ComposableSingletonsIntroScreenKt {
    @JvmField
    val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(12.dp))
    }

    @JvmField
    val `lambda-2`: @Composable (MyWindowSizeClass) -> Unit = { it: MyWindowSizeClass ->
        IntroScreenWithCommonBackground(
            myWindowSizeClass = it,
        )
    }
}
