/*
 * Draws a raised, rounded card that holds a text label from the settings_sync_wifi string resource
 * and a switch. It keeps no state of its own: the switch shows the syncOnlyWifi value passed in
 * and reports each toggle through onCheckedChange, so the caller must store the new value and
 * recompose for the switch to move.
 */
package app.ui.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.telvivik.mobile.R

@Composable
fun SettingsBox(
    modifier: Modifier = Modifier,
    onCheckedChange: (Boolean) -> Unit,
    syncOnlyWifi: Boolean,
) {
    Surface(
        modifier = modifier
            .padding(30.dp, 5.dp, 30.dp)
            .wrapContentHeight(),
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colors.surface,
        elevation = 5.dp
    ) {
        Row(
            modifier = modifier.padding(20.dp, 10.dp, 40.dp, 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(R.string.settings_sync_wifi),
                style = MaterialTheme.typography.body2,
                color = MaterialTheme.colors.onSurface,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
            Switch(
                checked = syncOnlyWifi,
                onCheckedChange = onCheckedChange,
                modifier = Modifier.align(Alignment.CenterVertically),
                colors = SwitchDefaults.colors(
                    uncheckedThumbColor = MaterialTheme.colors.primary
                )
            )
        }
    }
}

@Preview(name = "Dark Mode Preview")
@Composable
fun SettingsBoxDarkModePreview() {
    PreviewWithWindowSize {

    }
}

@Preview(name = "Light Mode Preview")
@Composable
fun SettingsBoxPreview() {
    PreviewWithWindowSize {

    }
}
