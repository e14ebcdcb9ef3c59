/*
 * Shows the outcome of a contacts sync as a picture, a heading, one or two lines of text and a
 * button. It lays these out side by side on wide or landscape windows and stacked otherwise.
 * SyncResultScreen wraps the button so the caller's sync callback runs only when READ_CONTACTS and
 * WRITE_CONTACTS are both granted, and requests them first when they are not.
 * SyncResultScreenLayout picks the image and strings from syncSuccess and hands them to
 * SyncResultLayout. SyncResultLayout chooses between the landscape row and a portrait column, and
 * both reuse TopImageSection and ContentSection. RuntimePermissionDialog is a separate confirm
 * dialog driven by an Accompanist permission state, and the preview renders the success screen at
 * several window sizes.
 */
package app.ui.composable

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.ui.MyWindowHeightSizeClass
import app.ui.MyWindowSizeClass
import app.ui.MyWindowWidthSizeClass
import app.util.Utils
import com.telvivik.mobile.R
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState

/**
 * Passes lastSync and syncSuccess through unchanged and adds only the permission gate around
 * syncButtonClicked. The callback can therefore fire from two places: the click handler when both
 * permissions are already held, or the launcher result after the user grants them.
 */
@Composable
fun SyncResultScreen(
    myWindowSizeClass: MyWindowSizeClass,
    lastSync: Long = 0L,
    syncSuccess: Boolean = true,
    syncButtonClicked: () -> Unit,
) {
    val context = LocalContext.current
    // The launcher is registered during composition, not inside the click handler, so it survives
    // recomposition and its result comes back to this lambda. The result map has one entry per
    // requested permission, and all needs every value to be true. Granting READ_CONTACTS but
    // denying WRITE_CONTACTS therefore leads to no sync call.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permission ->
        if (permission.all { it.value }) {
            // Permission has been granted, proceed with your operation
            syncButtonClicked.invoke()
        }
    }

    // The click handler re-checks both permissions on every click, using the context captured
    // above. If either one is missing, both are requested together, including one that may already
    // be granted.
    SyncResultScreenLayout(
        myWindowSizeClass,
        syncSuccess,
        lastSync
    ) {
        // Check the permission status
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is already granted, proceed with your operation
            syncButtonClicked.invoke()
        } else {
            // Permission is not granted, launch the permission request
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS
                )
            )
        }
    }

}

/**
 * Draws the dialog only while showDialog is true. The caller owns that flag and must clear it in
 * onCloseDialog, because Accept, Cancel and an outside dismissal all just call it. Accept starts
 * the Accompanist multiple-permission request before closing, so the request is already launched
 * when the dialog leaves the composition.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun RuntimePermissionDialog(
    showDialog: Boolean,
    contactsPermissionState: MultiplePermissionsState,
    onCloseDialog: () -> Unit
) {
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { onCloseDialog() },
            confirmButton = {
                Button(
                    onClick = {
                        contactsPermissionState.launchMultiplePermissionRequest()
                        onCloseDialog()
                    },
                    content = { Text(text = "Accept") }
                )
            },
            dismissButton = {
                Button(
                    onClick = { onCloseDialog() },
                    content = { Text(text = "Cancel") }
                )
            },
            title = { Text(text = "Permissions") },
            text = { Text(text = "The permissions are necessary for the app to run") }
        )
    }
}

/**
 * Turns syncSuccess into content. Success shows the sync_success image, the automatic-sync text,
 * and a second line built from lastSync by Utils.getLastSynchronizedAsText. Failure passes no
 * second line, so contentText2 stays null, ContentSection leaves it out, and lastSync is not used.
 */
@Composable
fun SyncResultScreenLayout(
    myWindowSizeClass: MyWindowSizeClass,
    syncSuccess: Boolean = true,
    lastSync: Long = 0L,
    syncButtonClicked: () -> Unit
) {
    if (syncSuccess) {
        // The context is read only in the success branch, where the last-sync formatter needs it.
        val context = LocalContext.current
        SyncResultLayout(
            myWindowSizeClass = myWindowSizeClass,
            topImage = R.drawable.sync_success,
            headerText = stringResource(id = R.string.sync_header_success),
            contentText1 = stringResource(id = R.string.sync_automatic_text),
            contentText2 = Utils.getLastSynchronizedAsText(lastSync, context),
            buttonText = stringResource(id = R.string.sync_button_text),
            syncButtonClicked = syncButtonClicked
        )
    } else {
        SyncResultLayout(
            myWindowSizeClass = myWindowSizeClass,
            topImage = R.drawable.sync_error,
            headerText = stringResource(id = R.string.sync_header_failure),
            contentText1 = stringResource(id = R.string.sync_failed_text),
            buttonText = stringResource(id = R.string.sync_button_text_failed),
            syncButtonClicked = syncButtonClicked
        )
    }
}

/**
 * Expanded width or landscape orientation selects the side-by-side layout, and every other case
 * gets the stacked column. For example, the 853x480 landscape preview goes side by side through
 * the orientation test alone. A portrait window whose width class is Expanded also goes side by
 * side.
 */
@Composable
fun SyncResultLayout(
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    topImage: Int,
    headerText: String,
    contentText1: String,
    contentText2: String? = null,
    buttonText: String,
    syncButtonClicked: () -> Unit
) {
    when {
        (myWindowSizeClass.widthSizeClass == MyWindowWidthSizeClass.Expanded
                || LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) -> {
            SyncResultLayoutLandscape(
                modifier,
                myWindowSizeClass,
                topImage,
                headerText,
                contentText1,
                contentText2,
                buttonText,
                syncButtonClicked
            )
        }

        else -> {
            KeepBackground(imageRes = R.drawable.main_background) {
                BoxWithConstraints {
                    // The image takes 40% of the height offered to BoxWithConstraints, and the
                    // content section sits below it. For example, a maxHeight of 480.dp gives a
                    // 192.dp image.
                    val sectionHeight = maxHeight * 0.4f
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The caller's modifier comes first in the chain, and the full width and
                        // computed height are added after it.
                        TopImageSection(
                            modifier = modifier
                                .fillMaxWidth(1f)
                                .height(sectionHeight),
                            topImage = topImage
                        )
                        // The gap between the image and the text depends only on the window's
                        // height class. The width class has already been used to choose the
                        // layout.
                        ContentSection(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    top = when (myWindowSizeClass.heightSizeClass) {
                                        // Each listed height class maps to a fixed top gap: 20,
                                        // 50, 75 or 100 dp. Changing one value affects only
                                        // windows of that class.
                                        MyWindowHeightSizeClass.XtraSmall -> 20.dp
                                        MyWindowHeightSizeClass.Small -> 50.dp
                                        MyWindowHeightSizeClass.Medium -> 75.dp
                                        MyWindowHeightSizeClass.Compact -> 100.dp
                                        else -> {
                                            // Any height class not listed above falls back to an
                                            // 80.dp gap.
                                            80.dp
                                        }
                                    }
                                )
                                .wrapContentHeight(),
                            headerText = headerText,
                            contentText1 = contentText1,
                            contentText2 = contentText2,
                            buttonText = buttonText,
                            syncButtonClicked = syncButtonClicked
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun TopImageSection(modifier: Modifier, topImage: Int) {
    // Dark theme draws through ImageDarkMode and light theme through the plain Image, with the
    // same painter and settings in both. A null contentDescription marks the picture as
    // decorative. FillBounds stretches it to the modifier's size without keeping its aspect ratio,
    // so a full-width box at 40% height can distort it.
    if (isSystemInDarkTheme())
        ImageDarkMode(
            painter = painterResource(id = topImage),
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.FillBounds
        )
    else
        Image(
            painter = painterResource(id = topImage),
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.FillBounds
        )

}

/**
 * Stacks the header in h5 and the body lines in subtitle1, all centred and coloured onBackground
 * so they follow the theme. The body lines have 5.dp gaps and the button sits 10.dp below them.
 * The modifier sets only the outer column, which lets each layout decide the width and padding.
 */
@Composable
fun ContentSection(
    modifier: Modifier = Modifier,
    headerText: String,
    contentText1: String,
    contentText2: String? = null,
    buttonText: String,
    syncButtonClicked: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = headerText,
            color = MaterialTheme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5
        )
        Text(
            modifier = Modifier.padding(top = 5.dp),
            text = contentText1,
            color = MaterialTheme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle1
        )
        // contentText2 is null in the failure case, and then the second line is not added at all.
        if (contentText2 != null) {
            Text(
                modifier = Modifier.padding(top = 5.dp),
                text = contentText2,
                color = MaterialTheme.colors.onBackground,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.subtitle1
            )
        }
        // The button receives the callback unchanged. From SyncResultScreen this is the
        // permission-gated handler, not the raw sync action.
        KeepButton(
            text = buttonText,
            modifier = Modifier.padding(top = 10.dp),
            onClick = syncButtonClicked,
        )
    }
}

/**
 * Splits the row width equally through two 0.5 weights: the image on the left, and on the right a
 * Box that centres the content both ways. fillMaxHeight on both halves makes the image stretch to
 * the full height of its half. The 12.dp horizontal padding keeps the text away from the halves'
 * edges.
 */
@Composable
fun SyncResultLayoutLandscape(
    modifier: Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    topImage: Int,
    headerText: String,
    contentText1: String,
    contentText2: String? = null,
    buttonText: String,
    syncButtonClicked: () -> Unit
) {
    KeepBackground(imageRes = R.drawable.main_background) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            TopImageSection(
                modifier = Modifier
                    .weight(.5f)
                    .fillMaxHeight(),
                topImage = topImage
            )
            Box(
                modifier = Modifier
                    .weight(.5f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                ContentSection(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                    headerText = headerText,
                    contentText1 = contentText1,
                    contentText2 = contentText2,
                    buttonText = buttonText,
                    syncButtonClicked = syncButtonClicked
                )
            }
        }
    }
}

/**
 * Twelve preview annotations cover small, normal and expanded sizes, each in portrait and
 * landscape and each in day and night mode. The width and height pairs exercise both the
 * orientation test and the height-class gaps.
 */
@Preview(
    name = "Small-Portrait",
    widthDp = 320,
    heightDp = 480
)
@Preview(
    name = "Small-Portrait-Night",
    widthDp = 320,
    heightDp = 480,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
@Preview(
    name = "Small-Landscape",
    widthDp = 480,
    heightDp = 320
)
@Preview(
    name = "Small-Landscape-Night",
    widthDp = 480,
    heightDp = 320,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
@Preview(
    name = "Normal-Portrait",
    widthDp = 480,
    heightDp = 853
)
@Preview(
    name = "Normal-Portrait-Night",
    widthDp = 480,
    heightDp = 853,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
@Preview(
    name = "Normal-Landscape",
    widthDp = 853,
    heightDp = 480
)
@Preview(
    name = "Normal-Landscape-Night",
    widthDp = 853,
    heightDp = 480,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
@Preview(
    name = "Expanded-Landscape",
    widthDp = 1200,
    heightDp = 853
)
@Preview(
    name = "Expanded-Landscape-Night",
    widthDp = 1200,
    heightDp = 853,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
@Preview(
    name = "Expanded-Portrait",
    widthDp = 853,
    heightDp = 1200
)
@Preview(
    name = "Expanded-Portrait-Night",
    widthDp = 853,
    heightDp = 1200,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
@Composable
fun SyncScreenPreview() {
    // PreviewWithWindowSize supplies the size class as it. lastSync is set to the current time so
    // the success screen shows a sync that just happened, and the sync callback is left empty.
    PreviewWithWindowSize {
        SyncResultScreen(
            myWindowSizeClass = it,
            lastSync = System.currentTimeMillis(),
            syncSuccess = true,
            syncButtonClicked = {},
        )
    }
}
