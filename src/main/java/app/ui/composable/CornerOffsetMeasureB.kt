/*
 * Measure step for a layout modifier that keeps the child's measured size but draws it shifted
 * right by half its width and up by half its height.
 */
package app.ui.composable

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

internal object CornerOffsetMeasureB : Function3<MeasureScope, Measurable, Constraints, MeasureResult> {
  override fun invoke(measureScope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
    val placeable = measurable.measure(constraints);
    // Example: a 30x16 child reports 30x16 but is placed at (15, -8); odd sizes truncate, so 31
    // wide gives 15.
    return measureScope.layout(placeable.width, placeable.height) {placeable.place(placeable.width/2, -placeable.height/2)}
  }
}
