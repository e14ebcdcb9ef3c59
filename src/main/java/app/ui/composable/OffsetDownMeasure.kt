/*
 * Measure step for a layout modifier that keeps the child's measured size but draws it lower by
 * half its height, so it overflows downward.
 */
package app.ui.composable

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

internal object OffsetDownMeasure : Function3<MeasureScope, Measurable, Constraints, MeasureResult> {
  override fun invoke(measureScope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
    val placeable = measurable.measure(constraints);
    // Example: a child 24 high reports 24 but is placed at y = 12; a height of 25 also gives 12.
    return measureScope.layout(placeable.width, placeable.height) {placeable.place(0, placeable.height/2)}
  }
}
