/*
 * Holds three composable lambdas that each draw AppHibernationDialogLayout with no-op positive and
 * negative buttons. They differ only in the prompt entity they pass, one per entity type, so each
 * dialog variant can be rendered on its own.
 */
package app.ui.composable

import androidx.compose.runtime.Composable
import app.entity.PromptEntityBatteryOpt
import app.entity.PromptEntityHero
import app.entity.PromptEntityHibernation

object `ComposableSingletons$AppHibernationDialogKt` {

    /**
     * A new PromptEntityHero is built every time this lambda runs, because it is constructed
     * inside the body.
     */
    @Suppress("ktlint")
    internal val `lambda-1`: @Composable () -> Unit = {
        AppHibernationDialogLayout(
            promptEntity = PromptEntityHero(),
            onPositiveButton = { /* do nothing */ },
            onNegativeButton = { /* do nothing */ },
        )
    }

    /**
     * Same layout and callbacks as lambda-1, with a PromptEntityBatteryOpt instead.
     */
    @Suppress("ktlint")
    internal val `lambda-2`: @Composable () -> Unit = {
        AppHibernationDialogLayout(
            promptEntity = PromptEntityBatteryOpt(),
            onPositiveButton = { /* do nothing */ },
            onNegativeButton = { /* do nothing */ },
        )
    }

    /**
     * Same layout and callbacks, with a PromptEntityHibernation instead.
     */
    @Suppress("ktlint")
    internal val `lambda-3`: @Composable () -> Unit = {
        AppHibernationDialogLayout(
            promptEntity = PromptEntityHibernation(),
            onPositiveButton = { /* do nothing */ },
            onNegativeButton = { /* do nothing */ },
        )
    }
}
