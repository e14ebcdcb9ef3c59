package app.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import app.ui.MyWindowSizeClass

@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsRegisterScreenKt {
    /**
     * onHCaptchaResult and the trailing callback are both no-ops, so this layout renders without
     * reacting to input.
     */
    val lambda_1: Function3<MyWindowSizeClass, Composer, Int, Unit> = composableLambdaInstance(
        -679194637,
        false,
        @Composable { windowSizeClass: MyWindowSizeClass ->
            RegisterScreenLayout(myWindowSizeClass = windowSizeClass, onHCaptchaResult = {}) {}
        }
    ) as Function3<MyWindowSizeClass, Composer, Int, Unit>
}
