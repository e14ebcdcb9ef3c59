/*
 * Cleanup that runs when the merge screen's effect leaves composition.
 */
package app.ui.composable

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

import app.entity.MergeViewModel

class MergeScreenDisposable(
    private val mergeState: State<MergeViewModel.MergeState>,
    private val mergeViewModel: MergeViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        // A merge still RUNNING is left untouched when the screen goes away, and any other state
        // is reset.
        if(mergeState.value != MergeViewModel.MergeState.RUNNING) {
            mergeViewModel.resetMergeState()
        }
    }
}
