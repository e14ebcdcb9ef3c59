/*
 * Runs the supplied error-clearing callback when Compose disposes the owning effect.
 */
package app.ui.composable

import androidx.compose.runtime.DisposableEffectResult

internal class ClearErrorOnDispose(private val onClearError: () -> Unit) : DisposableEffectResult {
    override fun dispose() {
        onClearError()
    }
}
