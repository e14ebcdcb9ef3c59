/*
 * Holds four composable lambdas, each created once by composableLambdaInstance and kept in a field
 * so callers reuse the same instance. Each one is cast to a FunctionN type, and the trailing
 * Composer and Int parameters of that type are how Compose invokes it.
 */
package app.ui.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import app.ui.MyWindowSizeClass
import com.telvivik.mobile.R

@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsMergeScreenKt {
    /**
     * Takes a BoxWithConstraintsScope and draws nothing.
     */
    val lambda_1: Function3<BoxWithConstraintsScope, Composer, Int, Unit> = composableLambdaInstance(
        2087312711,
        false,
        @Composable { _: BoxWithConstraintsScope -> }
    ) as Function3<BoxWithConstraintsScope, Composer, Int, Unit>

    val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1598483248,
        false,
        @Composable {
            // A null contentDescription marks the image as decorative for accessibility services.
            Image(
                painter = painterResource(id = R.drawable.merge_all_good),
                contentDescription = null,
            )
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * mergePerformed is fixed to true and the callback does nothing, so only the completed state
     * is shown.
     */
    val lambda_3: Function3<MyWindowSizeClass, Composer, Int, Unit> = composableLambdaInstance(
        278321802,
        false,
        @Composable { windowSizeClass: MyWindowSizeClass ->
            MergeCompleted(myWindowSizeClass = windowSizeClass, mergePerformed = true) {}
        }
    ) as Function3<MyWindowSizeClass, Composer, Int, Unit>

    /**
     * The trailing callback is a no-op.
     */
    val lambda_4: Function3<MyWindowSizeClass, Composer, Int, Unit> = composableLambdaInstance(
        1995003953,
        false,
        @Composable { windowSizeClass: MyWindowSizeClass ->
            MergeEntryPoint(myWindowSizeClass = windowSizeClass) {}
        }
    ) as Function3<MyWindowSizeClass, Composer, Int, Unit>
}
