package app.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.entity.ConnectivityViewModel
import com.telvivik.mobile.R
import kotlinx.coroutines.delay

/**
 * A bar over the screen while the view model asks for the connection message: "offline" in the
 * error colour while there is no network, "online again" in the primary colour once it is back,
 * which hides itself after a few seconds. A tap hides either.
 */
@Composable
fun ConnectivityStatus(
    modifier: Modifier = Modifier,
    viewModel: ConnectivityViewModel
) {
    // The initial values, connected and message hidden, keep the bar away until the view model
    // reports otherwise.
    val isConnected by viewModel.isConnected.observeAsState(true)
    val showMessage by viewModel.showConnectionMessage.observeAsState(false)

    // Nothing is composed while the message is hidden, so a pending timer leaves composition with
    // the bar.
    if (showMessage) {
        if (isConnected) {
            // The timer starts when the online message appears and is cancelled if it leaves
            // composition first, for example when the connection drops again.
            LaunchedEffect(Unit) {
                // This is 3000 ms, so the online message lasts three seconds.
                delay(3000)
                viewModel.setShowConnectionMessage(false)
            }
        }
        // A tap hides the bar in either state.
        Text(
            text = stringResource(if (isConnected) R.string.connectivity_online else R.string.connectivity_offline),
            modifier = modifier
                .fillMaxWidth()
                .background(if (isConnected) MaterialTheme.colors.primary else MaterialTheme.colors.error)
                .clickable { viewModel.setShowConnectionMessage(false) }
                .padding(8.dp),
            color = MaterialTheme.colors.onPrimary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2
        )
    }
}
