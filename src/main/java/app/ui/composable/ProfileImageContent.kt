/*
 * Shows a profile picture. A supplied bitmap is cropped to fill a rounded Surface. Without one,
 * the bundled default drawable is fitted inside the same modifier.
 */
package app.ui.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.telvivik.mobile.R

@Composable
fun ProfileImageContent(
  profileImage: ImageBitmap?,
  modifier: Modifier,
) {
  if (profileImage != null) {
    // Padding is added to the caller's modifier before the Surface, so the 20 dp rounded shape
    // sits 5 dp inside the given bounds.
    Surface(modifier = modifier.padding(5.dp), shape = RoundedCornerShape(20.dp)) {
      Image(
        bitmap = profileImage,
        contentDescription = "Profile image",
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
      )
    }
  } else {
    // Without a bitmap, the default drawable gets 10 dp padding and Fit scaling instead of Crop,
    // so the whole image stays visible.
    Image(
      painter = painterResource(id = R.drawable.default_profile),
      contentDescription = "Profile image",
      modifier = modifier.padding(10.dp),
      contentScale = ContentScale.Fit,
    )
  }
}
