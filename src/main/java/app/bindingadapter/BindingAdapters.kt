/*
 * Lets layouts set app:tint on an ImageButton, applied as a color filter.
 */
package app.bindingadapter

import android.widget.ImageButton
import androidx.databinding.BindingAdapter

@BindingAdapter("app:tint")
fun ImageButton.setImageTint(color: Int) {
    this.setColorFilter(color)
}
