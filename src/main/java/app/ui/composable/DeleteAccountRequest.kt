/*
 * No-argument callback that forwards to onDeleteAccount, always passing true.
 */
package app.ui.composable

internal class DeleteAccountRequest(private val onDeleteAccount : (isDeleteAccount: Boolean) -> Unit) : Function0<Unit> {
    override fun invoke() {
      onDeleteAccount(true)
    }
}
