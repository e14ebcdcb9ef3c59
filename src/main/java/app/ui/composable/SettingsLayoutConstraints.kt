/*
 * Sizes the settings box from the width offered by the enclosing BoxWithConstraints, then passes
 * the Wi-Fi-only sync flag and its change callback through to SettingsBox.
 */
package app.ui.composable

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.MyWindowSizeClass
import app.ui.MyWindowWidthSizeClass

@Composable
fun BoxWithConstraintsScope.SettingsLayoutConstraints(
  myWindowSize: MyWindowSizeClass,
  modifier: Modifier,
  onCheckedChange: Function1<Boolean, Unit>,
  isBackgroundSyncingWifiOnly: Boolean,
) {
  // The four listed width classes take the full maxWidth and any other class takes half; for
  // example, 800 dp gives a 400 dp box.
  val syncBoxWidth =
    when (myWindowSize.widthSizeClass) {
      MyWindowWidthSizeClass.XtraSmall -> maxWidth
      MyWindowWidthSizeClass.Small -> maxWidth
      MyWindowWidthSizeClass.Medium -> maxWidth
      MyWindowWidthSizeClass.Compact -> maxWidth
      else -> maxWidth / 2
    }
  SettingsBox(
    modifier = modifier.width(syncBoxWidth),
    onCheckedChange = onCheckedChange,
    syncOnlyWifi = isBackgroundSyncingWifiOnly,
  )
}
