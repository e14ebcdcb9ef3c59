/*
 * Sorts a window height in dp into one of five ordered classes, each wrapping an integer from 0 to
 * 4, so callers compare classes instead of raw sizes.
 */
package app.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@JvmInline
value class MyWindowHeightSizeClass private constructor(private val value: Int) :
    Comparable<MyWindowHeightSizeClass> {

    /**
     * Comparison uses the wrapped integer, so XtraSmall < Small < Compact < Medium < Expanded.
     */
    override fun compareTo(other: MyWindowHeightSizeClass) = value.compareTo(other.value)

    override fun toString(): String {
        return "WindowHeightSizeClass." +
            when (this) {
                Compact -> "Compact"
                Medium -> "Medium"
                Expanded -> "Expanded"
                else -> ""
            }
    }

    companion object {
        val XtraSmall = MyWindowHeightSizeClass(0)

        val Small = MyWindowHeightSizeClass(1)

        val Compact = MyWindowHeightSizeClass(2)

        val Medium = MyWindowHeightSizeClass(3)

        val Expanded = MyWindowHeightSizeClass(4)

        internal fun fromHeight(height: Dp): MyWindowHeightSizeClass {
            require(height >= 0.dp) { "Height must not be negative" }
            // Bounds are checked from smallest up and the first one above the height wins: 800.dp
            // maps to Compact, while exactly 1280.dp falls through to Expanded.
            return when {
                height < 250.dp -> XtraSmall
                height < 700.dp -> Small
                height < 900.dp -> Compact
                height < 1280.dp -> Medium
                else -> Expanded
            }
        }
    }
}
