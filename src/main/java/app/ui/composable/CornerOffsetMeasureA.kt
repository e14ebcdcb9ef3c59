/*
 * Measure step for a layout modifier that keeps the child's measured size but draws it shifted
 * right by half its width and up by half its height.
 */
package app.ui.composable

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

internal object CornerOffsetMeasureA : Function3<MeasureScope, Measurable, Constraints, MeasureResult> {
  override fun invoke(measureScope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
    val placeable = measurable.measure(constraints);
    // Example: a 40x20 child reports 40x20 but is placed at (20, -10); odd sizes truncate, so 41
    // wide gives 20.
    return measureScope.layout(placeable.width, placeable.height) {placeable.place(placeable.width/2, -placeable.height/2)}
  }
}
