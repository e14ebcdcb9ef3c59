/*
 * Defines four fixed selling points, each a singleton pairing an illustration drawable with title
 * and message string resources.
 */
package app.ui.composable

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.telvivik.mobile.R

/**
 * Sealed, so every selling point is one of the objects below and a when over them can be
 * exhaustive.
 */
sealed class Sellpoint(
	@DrawableRes val image: Int,
	@StringRes val header: Int,
	@StringRes val text: Int
) {
	object first : Sellpoint(
		R.drawable.address,
		R.string.sell_point_sync_title,
		R.string.sell_point_sync_message
	)

	object second : Sellpoint(
		R.drawable.editing,
		R.string.sell_point_editing_title,
		R.string.sell_point_editing_message
	)

	object third : Sellpoint(
		R.drawable.niceandtidy,
		R.string.sell_point_tidy_title,
		R.string.sell_point_tidy_message
	)

	object fourth : Sellpoint(
		R.drawable.whoops,
		R.string.sell_point_whoops_title,
		R.string.sell_point_whoops_message
	)
}
