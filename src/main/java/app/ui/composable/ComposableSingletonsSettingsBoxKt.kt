/*
 * Holds one composable lambda that shows SettingsBox driven by a local Boolean, so the toggle
 * works without outside state; the window size class argument is unused.
 */
package app.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.ui.MyWindowSizeClass

@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsSettingsBoxKt {
    /**
     * remember keeps isChecked across recompositions, and each callback flips it, for example from
     * false to true, with syncOnlyWifi following the new value.
     */
    val lambda_1: Function3<MyWindowSizeClass, Composer, Int, Unit> = composableLambdaInstance(
        -1861029412,
        false,
        @Composable { _: MyWindowSizeClass ->
            var isChecked by remember { mutableStateOf(false) }
            // Toggles the stored state; the value passed by the callback is ignored
            SettingsBox(onCheckedChange = { isChecked = !isChecked }, syncOnlyWifi = isChecked)
        }
    ) as Function3<MyWindowSizeClass, Composer, Int, Unit>
}
