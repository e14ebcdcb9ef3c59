/*
 * Holds one composable lambda, created once, that renders SellPoint for a given window size class
 * with a fixed image and the sync title and message.
 */
package app.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import app.ui.MyWindowSizeClass
import com.telvivik.mobile.R

@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsSellpointScreenKt {
    /**
     * stringResource runs inside the lambda, so the texts are looked up at composition, not when
     * the field is initialized.
     */
    val lambda_1: Function3<MyWindowSizeClass, Composer, Int, Unit> = composableLambdaInstance(
        -391083599,
        false,
        @Composable { windowSizeClass: MyWindowSizeClass ->
            SellPoint(
                myWindowSizeClass = windowSizeClass,
                image = R.drawable.whoops,
                title = stringResource(R.string.sell_point_sync_title),
                body = stringResource(R.string.sell_point_sync_message)
            )
        }
    ) as Function3<MyWindowSizeClass, Composer, Int, Unit>
}
