/*
 * Sorts a window width in dp into one of five ordered classes wrapping integers 0 to 4, with
 * narrower bounds than the height classes; the private constructor leaves the companion values as
 * the only instances.
 */
package app.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@JvmInline
value class MyWindowWidthSizeClass private constructor(private val value: Int) :
    Comparable<MyWindowWidthSizeClass> {

    override fun compareTo(other: MyWindowWidthSizeClass) = value.compareTo(other.value)

    override fun toString(): String {
        return "MyWindowWidthSizeClass." +
            when (this) {
                XtraSmall -> "XtraSmall"
                Small -> "Small"
                Compact -> "Compact"
                Medium -> "Medium"
                Expanded -> "Expanded"
                else -> ""
            }
    }

    companion object {
        val XtraSmall = MyWindowWidthSizeClass(0)

        val Small = MyWindowWidthSizeClass(1)

        val Compact = MyWindowWidthSizeClass(2)

        val Medium = MyWindowWidthSizeClass(3)

        val Expanded = MyWindowWidthSizeClass(4)

        internal fun fromWidth(width: Dp): MyWindowWidthSizeClass {
            // A negative width throws IllegalArgumentException, while zero lands in XtraSmall.
            require(width >= 0.dp) { "Width must not be negative" }
            // The first matching bound wins: 500.dp passes 250 and 480 and is Compact, and 840.dp
            // or more is Expanded.
            return when {
                width < 250.dp -> XtraSmall
                width < 480.dp -> Small
                width < 600.dp -> Compact
                width < 840.dp -> Medium
                else -> Expanded
            }
        }
    }
}
