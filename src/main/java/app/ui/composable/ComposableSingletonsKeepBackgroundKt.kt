/*
 * Holds two composable values that each call KeepBackground with the main background drawable,
 * passing as content an empty lambda declared just before it.
 */
package app.ui.composable

import androidx.compose.runtime.Composable

import com.telvivik.mobile.R

object ComposableSingletonsKeepBackgroundKt {
    /**
     * Empty content that emits nothing.
     */
    @JvmField
    val `lambda-1`: @Composable () -> Unit = { ->
    }

    @JvmField
    val `lambda-2`: @Composable () -> Unit = { ->
        KeepBackground(
            imageRes = R.drawable.main_background,
            content = `lambda-1`,
        )
    }

    @JvmField
    val `lambda-3`: @Composable () -> Unit = { ->
    }

    @JvmField
    val `lambda-4`: @Composable () -> Unit = { ->
        KeepBackground(
            imageRes = R.drawable.main_background,
            content = `lambda-3`,
        )
    }
}
