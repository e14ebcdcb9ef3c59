package app.ui

import androidx.compose.ui.unit.DpSize

/**
 * Representation of window size classes based on a Size object provided to the
 * [calculateFromSize] method.
 * <p>
 * The available sizes are EXPANDED, MEDIUM, COMPACT, SMALL, and XTRA SMALL
 */
class MyWindowSizeClass private constructor(

    /**
     * The width-based window size class.
     */
    val widthSizeClass: MyWindowWidthSizeClass,
    /**
     * The height-based window size class.
     */
    val heightSizeClass: MyWindowHeightSizeClass,

    ) {

    /**
     * Instances come only from calculateFromSize, since the constructor is private.
     */
    companion object {
        /**
         * Create an immutable WindowSizeClass object based on an object containing the device's
         * width and height.
         */
        fun calculateFromSize(size: DpSize): MyWindowSizeClass {
            // Both factories reject negative dimensions with IllegalArgumentException, so a
            // negative width or height fails here before any object is built.
            val widthSizeClass = MyWindowWidthSizeClass.fromWidth(size.width)
            val heightSizeClass = MyWindowHeightSizeClass.fromHeight(size.height)
            return MyWindowSizeClass(widthSizeClass, heightSizeClass)
        }
    }

    /**
     * Two size classes are equal when both width and height classes match; the class check keeps
     * subclasses and other types unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MyWindowSizeClass
        if (widthSizeClass != other.widthSizeClass) return false
        if (heightSizeClass != other.heightSizeClass) return false
        return true
    }

    /**
     * Combines the two fields with the usual 31 multiplier so that equal objects, as defined by
     * equals, share a hash.
     */
    override fun hashCode(): Int {
        var result = widthSizeClass.hashCode()
        result = 31 * result + heightSizeClass.hashCode()
        return result
    }

    override fun toString(): String {
        return "MyWindowSizeClass(" +
            "$widthSizeClass, " +
            "$heightSizeClass)"
    }
}
