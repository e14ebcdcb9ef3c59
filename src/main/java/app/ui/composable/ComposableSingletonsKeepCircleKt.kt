/*
 * Stores composable lambdas as object fields, so each is created once and then shared. They nest:
 * lambda_4 passes a 200 dp KeepGray CircleWithContent the lambda_3 KeepGreen circular Surface,
 * whose content is the empty lambda_2. lambda_1 shows the syncing drawable, and lambda_5 starts a
 * color animation and then shows KeepCircle.
 */
package app.ui.composable

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.theme.KeepGray
import app.ui.theme.KeepGreen
import com.telvivik.mobile.R

object ComposableSingletonsKeepCircleKt {
	/**
	 * With no content description, accessibility services treat this image as decorative.
	 */
	internal val lambda_1: (@Composable () -> Unit) = {
		Image(
				painter = painterResource(id = R.drawable.syncing),
				contentDescription = null
		)
	}

	/**
	 * Because the content is empty, the lambda_3 Surface draws only its shape and color.
	 */
	internal val lambda_2: (@Composable () -> Unit) = {}

	internal val lambda_3: (@Composable () -> Unit) = { Surface(
			shape = CircleShape,
			color = KeepGreen,
			content = lambda_2
	) }

	internal val lambda_4: (@Composable () -> Unit) = { CircleWithContent(modifier = Modifier.size(200.dp), color = KeepGray, content = lambda_3) }

	/**
	 * The color goes from the theme's primary to transparent in 1000 ms at a linear rate, then
	 * reverses, and this repeats forever.
	 */
	internal val lambda_5: (@Composable () -> Unit) = {
		val color by rememberInfiniteTransition().animateColor(
				initialValue = MaterialTheme.colors.primary,
				targetValue = Color.Transparent,
				animationSpec = infiniteRepeatable(
						animation = tween(
								durationMillis = 1000,
								easing = LinearEasing,
						),
						repeatMode = RepeatMode.Reverse
				)
		)

		KeepCircle()
	}
}
