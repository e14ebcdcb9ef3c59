package app.ui.composable

import android.net.Uri
import android.util.Base64
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.entity.SettingsViewModel
import app.entity.UserViewModel
import app.ui.MyWindowHeightSizeClass
import app.ui.MyWindowSizeClass
import com.telvivik.mobile.R
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState
import kotlin.text.Charsets

private const val TAG = "SettingsScreen"

@Composable
fun SettingsLayout(
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    fullName: String? = "",
    initials: String? = "",
    syncOnlyWifi: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    onLogoutClicked: () -> Unit,
    onDeleteAccount: (Boolean) -> Unit,
    onEditPictureClicked: () -> Unit,
    isDarkMode: Boolean = isSystemInDarkTheme(),
    profileImage: ImageBitmap? = null,
) {
    // These logs run on every recomposition, so they show which parameter change caused one; the
    // profile image is logged by hash code only, or null when there is none.
    Log.d(TAG, "Recomposing...")
    Log.d(TAG, "fullname = $fullName")
    Log.d(TAG, "syncOnlyWifi = $syncOnlyWifi")
    Log.d(TAG, "isDarkMode = $isDarkMode")
    Log.d(TAG, "profileImage = ${profileImage?.hashCode()}")
    KeepBackground(imageRes = R.drawable.main_background) {
        val heightSize = myWindowSizeClass.heightSizeClass
        // The header height steps with the window height class, and any class not listed here
        // falls to 250.dp. The four when blocks in this layout all switch on the same class, so
        // the header, its paddings and the picture grow together, and a new height class needs a
        // branch in each of them.
        val headerHeight = when (heightSize) {
            MyWindowHeightSizeClass.XtraSmall -> 100.dp
            MyWindowHeightSizeClass.Small -> 150.dp
            MyWindowHeightSizeClass.Medium -> 180.dp
            MyWindowHeightSizeClass.Compact -> 220.dp
            else -> 250.dp
        }

        val textTopPadding = when (heightSize) {
            MyWindowHeightSizeClass.XtraSmall -> 20.dp
            MyWindowHeightSizeClass.Small -> 30.dp
            MyWindowHeightSizeClass.Medium -> 40.dp
            MyWindowHeightSizeClass.Compact -> 50.dp
            else -> 100.dp
        }

        // This is a dp size rather than a factor: the width and height of the square profile
        // picture box. For example, Medium gives 120.dp.
        val bitmapScaleFactor = when (heightSize) {
            MyWindowHeightSizeClass.XtraSmall -> 100.dp
            MyWindowHeightSizeClass.Small -> 110.dp
            MyWindowHeightSizeClass.Medium -> 120.dp
            MyWindowHeightSizeClass.Compact -> 140.dp
            else -> 200.dp
        }

        val textBottomPadding = when (heightSize) {
            MyWindowHeightSizeClass.XtraSmall -> 10.dp
            MyWindowHeightSizeClass.Small -> 20.dp
            MyWindowHeightSizeClass.Medium -> 30.dp
            MyWindowHeightSizeClass.Compact -> 40.dp
            else -> 80.dp
        }

        // The edit icon's side is a third of the picture's side, so Medium gives 120.dp / 3 =
        // 40.dp.
        val customEditSize = bitmapScaleFactor / 3

        // The whole page scrolls vertically, so content taller than the window can still be
        // reached on the smallest height classes.
        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {

            // The header box is the anchor for three children: the background fills it, the title
            // sits at its top, and the picture box is aligned to its bottom before being shifted.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(headerHeight),
            ) {

                // Dark mode draws the same drawable through ImageDarkMode. Apart from that the two
                // branches match, so a change to one should be copied to the other.
                if (isDarkMode) {
                    ImageDarkMode(
                        painter = painterResource(R.drawable.settings_background),
                        contentDescription = null,
                        modifier = modifier
                            .fillMaxWidth()
                            .height(headerHeight),
                        contentScale = ContentScale.FillBounds,
                    )
                } else {
                    Image(
                        painter = painterResource(R.drawable.settings_background),
                        contentDescription = null,
                        modifier = modifier
                            .fillMaxWidth()
                            .height(headerHeight),
                        contentScale = ContentScale.FillBounds,
                    )
                }

                Text(
                    text = stringResource(id = R.string.settings_header),
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = textTopPadding),
                    color = MaterialTheme.colors.onBackground,
                    style = MaterialTheme.typography.h3,
                    textAlign = TextAlign.Center,
                )
                // The box reports its own size to the header but places its content shifted right
                // and down by half its height. With Medium, the content moves 60.dp down, so half
                // of the 120.dp picture hangs below the header's bottom edge. placeRelative
                // mirrors the x offset in right-to-left layouts.
                Box(
                    modifier = modifier
                        .align(Alignment.BottomCenter)
                        .height(bitmapScaleFactor)
                        .width(bitmapScaleFactor)
                        .layout { measurable, constraints ->
                            val placeable = measurable.measure(constraints)
                            // Integer division of the measured pixel height: 120.dp at density 2
                            // is 240 px, so the offset is 120 px on each axis.
                            val newSize = (placeable.height / 2)
                            layout(placeable.width, placeable.height) {
                                placeable.placeRelative(
                                    x = newSize,
                                    y = newSize,
                                    zIndex = 0f,
                                )
                            }
                        },
                ) {
                    // The Surface gives the picture its rounded corners and elevation. It is
                    // placed at zIndex 0, so the edit icon placed at zIndex 1 draws over it.
                    Surface(
                        modifier = modifier
                            .fillMaxSize(),
                        shape = RoundedCornerShape(20.dp),
                        elevation = 15.dp,
                    ) {
                        // This receives null until the profile image LiveData in SettingsScreen
                        // has a value.
                        ProfileImageContent(profileImage, modifier)
                    }

                    if (isDarkMode) {
                        ImageDarkMode(
                            painter = painterResource(R.drawable.edit_profileimage),
                            contentDescription = "Edit profile image",
                            modifier = modifier
                                .align(Alignment.TopEnd)
                                .height(customEditSize)
                                .width(customEditSize)
                                .layout { measurable, constraints ->
                                    val placeable = measurable.measure(constraints)
                                    // Negative half the icon height moves the icon up by half its
                                    // size, and left by half its size plus 10, so it overlaps the
                                    // picture's top-end corner. The extra 10 is in pixels, not dp.
                                    // For example, a 40.dp icon at density 2 is 80 px, which gives
                                    // an offset of (-50, -40) px.
                                    val newSize = (placeable.height / -2)
                                    layout(placeable.width, placeable.height) {
                                        placeable.placeRelative(
                                            x = newSize - 10,
                                            y = newSize,
                                            zIndex = 1f,
                                        )
                                    }
                                }
                                .shadow(15.dp, CircleShape)
                                .clickable(
                                    onClick = onEditPictureClicked,
                                ),
                            contentScale = ContentScale.FillBounds,
                        )
                    } else {
                        Image(
                            painter = painterResource(R.drawable.edit_profileimage),
                            contentDescription = "Edit profile image",
                            modifier = modifier
                                .align(Alignment.TopEnd)
                                .height(customEditSize)
                                .width(customEditSize)
                                .layout { measurable, constraints ->
                                    val placeable = measurable.measure(constraints)
                                    // The placement and click handling are the same as in the
                                    // dark-mode branch above.
                                    val newSize = (placeable.height / -2)
                                    layout(placeable.width, placeable.height) {
                                        placeable.placeRelative(
                                            x = newSize - 10,
                                            y = newSize,
                                            zIndex = 1f,
                                        )
                                    }
                                }
                                .shadow(15.dp, CircleShape)
                                .clickable(
                                    onClick = onEditPictureClicked,
                                ),
                            contentScale = ContentScale.FillBounds,
                        )
                    }
                }
            }
            // The top padding is half the picture side plus the class spacing, which clears the
            // half of the picture that hangs below the header. A null fullName shows as empty
            // text.
            Text(
                text = fullName.orEmpty(),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        start = 48.dp,
                        top = bitmapScaleFactor / 2 + textBottomPadding,
                        end = 48.dp,
                    ),
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.h6,
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(id = R.string.settings_periodic),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        start = 48.dp,
                        top = textBottomPadding,
                        end = 48.dp,
                    ),
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.body2,
                textAlign = TextAlign.Center,
            )

            BoxWithConstraints {
                // A null onCheckedChange is replaced with a no-op, so the switch always receives a
                // function.
                SettingsLayoutConstraints(
                    myWindowSize = myWindowSizeClass,
                    modifier = modifier,
                    onCheckedChange = onCheckedChange ?: {},
                    isBackgroundSyncingWifiOnly = syncOnlyWifi,
                )
            }
            KeepTextButton(
                text = stringResource(id = R.string.logout_button),
                onClick = onLogoutClicked,
                modifier = Modifier.padding(top = 10.dp),
            )

            val deleteAccountText = stringResource(id = R.string.delete_account_button)
            // Keyed on onDeleteAccount, so the same lambda instance reaches the button across
            // recompositions until the callback itself changes. The button always passes true,
            // which SettingsScreen turns into starting the delete flow.
            val onDeleteAccountClick = remember(onDeleteAccount) {
                { onDeleteAccount(true) }
            }

            KeepTextButton(
                text = deleteAccountText,
                onClick = onDeleteAccountClick,
            )
        }
    }
}

/**
 * Wires the view models to the layout. It observes the user, the profile image, the Wi-Fi-only
 * setting and the delete URL as Compose state, and it chooses between the settings layout and the
 * delete web view.
 */
@Composable
fun SettingsScreen(
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    settingsViewModel: SettingsViewModel,
    userViewModel: UserViewModel,
    onLogoutClicked: () -> Unit,
) {
    // The composable returns early and draws nothing while there is no user. When the LiveData
    // emits a user, observeAsState triggers a recomposition that goes past this line.
    val user = userViewModel.user.observeAsState(null).value ?: return
    val imageState = settingsViewModel.profileImage(user.userId).observeAsState()
    val onlyWifi = settingsViewModel.isSyncOnWifiOnly().observeAsState()
    val deleteShouldStart = remember { mutableStateOf(false) }
    val deleteUrl = userViewModel.deleteAccountUrl().observeAsState()
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            settingsViewModel.uploadImage(user.userId, uri)
        }
        Unit
    }
    // deleteShouldStart swaps the entire settings layout for the delete web view, once its url has
    // loaded. Setting it back to false brings the settings layout back.
    if (deleteShouldStart.value && deleteUrl.value != null) {
        // The key is the remembered state holder, which stays the same object, so this lambda is
        // built once. Calling it sets the flag back to false.
        val startDeleteAccount = remember(deleteShouldStart) {
            { deleteShouldStart.value = false }
        }
        // The user id and sync token become the Basic credentials for the delete page. Logout runs
        // only when the page reports a completed deletion.
        DeleteAccount(
            deleteUrl.value,
            performLogout = { userViewModel.logout() },
            performStop = startDeleteAccount,
            userName = user.userId,
            syncToken = user.syncToken,
        )
    } else {
        // The layout's delete button calls this with true. The web view takes over only once
        // deleteUrl also has a value.
        val deleteAccount = remember(deleteShouldStart) {
            { value: Boolean -> deleteShouldStart.value = value }
        }
        // The user id is what the layout shows in its name line.
        SettingsLayout(
            myWindowSizeClass = myWindowSizeClass,
            fullName = user.userId ?: "",
            syncOnlyWifi = onlyWifi.value!!,
            onCheckedChange = { isOnlyWifiClicked ->
                settingsViewModel.syncOnWifiClicked(isOnlyWifiClicked)
            },
            onLogoutClicked = onLogoutClicked,
            onDeleteAccount = deleteAccount,
            onEditPictureClicked = {
                launcher.launch("image/*")
            },
            profileImage = imageState.value,
        )
    }
}

/**
 * Loads the delete page with a Basic Authorization header and watches each navigation the page
 * makes. A deleted or failure marker in the query is reported through performLogout or
 * performStop.
 */
@Composable
fun DeleteAccount(
    url: String?,
    performLogout: () -> Unit,
    performStop: () -> Unit,
    userName: String,
    syncToken: String,
) {
    // The credentials go with the load of the page itself only; links or resources on other
    // hosts get no Authorization header.
    val webViewState = rememberWebViewState(url!!, mapOf("Authorization" to basicAuth(userName, syncToken)))
    // The client only reads each URL for an outcome. It then defers to the base behaviour, so the
    // navigation itself is handled the same either way.
    val client = object : AccompanistWebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
        ): Boolean {
            // A null request becomes the text "null", which has no query, so handleQueryParam
            // fires nothing.
            val url = request?.url.toString()
            Log.d("webview", "url = $url")
            handleQueryParam(url, performLogout, performStop)
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    // JavaScript is turned on as soon as the WebView is created, before the page loads.
    WebView(
        state = webViewState,
        onCreated = { it.settings.javaScriptEnabled = true },
        client = client,
    )
}

/**
 * Maps the query of a navigated URL to an outcome. deleted=true logs out; deleted=false or
 * action=failure stops the flow. Anything else, including a URL with no query, leaves the web view
 * as it is. deleted is checked first, so deleted=true&action=failure still logs out.
 */
private fun handleQueryParam(
    url: String?,
    performLogout: () -> Unit,
    performStop: () -> Unit,
) {
    if (url.isNullOrEmpty()) return
    val parsedUrl = Uri.parse(url)
    val isDeleted = parsedUrl.getQueryParameter("deleted")
    val action = parsedUrl.getQueryParameter("action")

    if (isDeleted == "true") {
        performLogout()
    } else if (isDeleted == "false" || action == "failure") {
        performStop()
    }
}

/**
 * Builds an HTTP Basic value from "id:password" encoded as UTF-8 Base64. NO_WRAP keeps line breaks
 * out of the header value. For example, id "a" with password "b" gives "Basic YTpi".
 */
private fun basicAuth(userId: String, password: String): String {
    val auth = "$userId:$password"
    return "Basic " + Base64.encodeToString(
        auth.toByteArray(Charsets.UTF_8),
        Base64.NO_WRAP,
    )
}

@Preview
@Composable
fun SettingsScreenPreview() {
    // PreviewWithWindowSize wraps the content that the preview draws.
    PreviewWithWindowSize {
        settingsScreenPreviewContent()
    }
}

/**
 * The settings layout with a sample user for the preview, sized for the preview's own screen.
 */
@Composable
fun settingsScreenPreviewContent() {
    // The window size class is computed from the preview device's screen size in dp, so each
    // preview size picks its own header and picture sizes.
    val configuration = LocalConfiguration.current
    SettingsLayout(
        myWindowSizeClass = MyWindowSizeClass.calculateFromSize(
            DpSize(configuration.screenWidthDp.dp, configuration.screenHeightDp.dp)
        ),
        fullName = "someone@mail.example",
        syncOnlyWifi = true,
        onCheckedChange = {},
        onLogoutClicked = {},
        onDeleteAccount = {},
        onEditPictureClicked = {},
    )
}
