/*
 * Builds the app's information screen: a grid of pictures above or beside a header, a body text,
 * an optional link line and, when allowed, a button that swaps the whole screen for a third-party
 * software list. InfoScreen holds the only state, a remembered flag. It picks between the list and
 * the normal layout, and hands each branch a callback that flips the flag back. The normal layout
 * passes one AboutPage down through an orientation switch to a portrait or a landscape
 * arrangement. Both arrangements reuse the same picture grid and text block. Sizes are fractions
 * of the height that BoxWithConstraints measures, so the grids scale with the space they are
 * given.
 */
package app.ui.composable

import android.content.res.Configuration
import android.util.Log
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import app.ui.MyWindowSizeClass
import app.ui.MyWindowWidthSizeClass
import com.telvivik.mobile.R
import unnamed.ThirdPartySoftware

@Composable
fun InfoScreen(modifier: Modifier = Modifier, myWindowSizeClass: MyWindowSizeClass, thirdPartyVisible: Boolean = false) {
    // Starts false on every new composition, so the information layout shows first; remember keeps
    // the flag across recompositions only while InfoScreen stays in the composition.
    var thirdPartyVisibility by remember { mutableStateOf(false) }

    // Both conditions must hold: if the caller passes thirdPartyVisible = false, the list never
    // appears, even if the flag was left true, and the layout (which then also hides the button)
    // is drawn instead.
    if (thirdPartyVisible && thirdPartyVisibility) {
        // The callback given to the list resets the flag, which recomposes InfoScreen back into
        // the else branch and shows the information layout again.
        ThirdPartySoftware {
            thirdPartyVisibility = false
        }
    } else {
        // This lambda reaches the third-party button in InfoScreenPage; clicking it sets the flag
        // and triggers the swap to the list above.
        InfoScreenLayout(modifier, myWindowSizeClass, thirdPartyVisible) {
            thirdPartyVisibility = true
        }
    }
}

@Composable
fun InfoScreenLayout(
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    thirdPartyVisible: Boolean = false,
    thirdPartyClicked: () -> Unit
) {
    // Only pages[0] is passed on below, so the second and third picture grids are never reached
    // from this screen as written.
    val pages = listOf(AboutPage.first, AboutPage.second, AboutPage.third)

    // Runs on every recomposition of this function, for example after the flag in InfoScreen
    // changes, so the log shows how often the layout is rebuilt.
    Log.d("InfoScreen", "Recomposing...")

    // The caller's modifier is applied to the ConstraintLayout inside the background, while the
    // content below starts from a fresh Modifier.
    KeepBackground(imageRes = R.drawable.info_background) {
        ConstraintLayout(
            modifier
                .fillMaxSize()) {

            // Info images with header, text and optional link
            InfoScreenContent(Modifier, myWindowSizeClass, pages[0], thirdPartyVisible, thirdPartyClicked)
        }
    }
}

@Composable
fun InfoScreenContent(
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    aboutPage: AboutPage,
    thirdPartyVisible: Boolean,
    thirdPartyClicked: () -> Unit
) {
    // Reading LocalConfiguration subscribes this composable to configuration changes, so rotating
    // the device recomposes it and re-runs the orientation choice below.
    val config = LocalConfiguration.current

    // Portrait is used only when the width class is not Expanded and the device is not in
    // landscape. For example, an Expanded-width tablet held upright still gets the side-by-side
    // landscape arrangement, and any device turned sideways does too.
    if (myWindowSizeClass.widthSizeClass != MyWindowWidthSizeClass.Expanded && config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
        InfoScreenContentPortrait(modifier, myWindowSizeClass, aboutPage, thirdPartyVisible, thirdPartyClicked)
    } else {
        InfoScreenContentLandscape(modifier, myWindowSizeClass, aboutPage, thirdPartyVisible, thirdPartyClicked)
    }
}

@Composable
fun InfoScreenContentPortrait(
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    aboutPage: AboutPage,
    thirdPartyVisible: Boolean,
    thirdPartyClicked: () -> Unit
) {
    // portrait view for smartphones
    BoxWithConstraints(modifier = modifier) {
        // The picture grid takes 30% of the available height, e.g. 800.dp measured gives a 240.dp
        // grid, and the text block follows below it in the Column.
        val imageHeight = maxHeight * 0.3f

        Column {
            InfoImagesTop(Modifier.height(imageHeight), myWindowSizeClass, aboutPage)
            // The 24.dp top padding separates the text block from the picture grid above it.
            InfoScreenPage(
                modifier = Modifier.padding(top = 24.dp),
                myWindowSizeClass = myWindowSizeClass,
                image = aboutPage.image,
                header = aboutPage.header,
                message = aboutPage.text,
                linkText = aboutPage.link,
                thirdPartyVisible = thirdPartyVisible,
                thirdPartyClicked = thirdPartyClicked
            )
        }
    }
}

@Composable
fun InfoScreenContentLandscape(
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    aboutPage: AboutPage,
    thirdPartyVisible: Boolean,
    thirdPartyClicked: () -> Unit
) {
    // landscape view for tablet and smartphones
    Row(
        modifier = modifier
    ) {
        // The two equal weights split the Row width in half, picture grid on the left and text on
        // the right, each filling the full height and centred.
        BoxWithConstraints(modifier = Modifier
            .weight(0.5f)
            .fillMaxHeight(), contentAlignment = Alignment.Center) {
            // Here the grid gets half the measured height, e.g. 600.dp gives 300.dp, which is more
            // than portrait's 30% because the text sits beside it rather than below.
            val imageHeight = maxHeight * 0.5f

            InfoImagesTop(Modifier.height(imageHeight), myWindowSizeClass, aboutPage)
        }

        Box(modifier = Modifier.weight(0.5f).fillMaxHeight(), contentAlignment = Alignment.Center) {
            InfoScreenPage(
                modifier = Modifier.padding(top = 24.dp),
                myWindowSizeClass = myWindowSizeClass,
                image = aboutPage.image,
                header = aboutPage.header,
                message = aboutPage.text,
                linkText = aboutPage.link,
                thirdPartyVisible = thirdPartyVisible,
                thirdPartyClicked = thirdPartyClicked
            )
        }
    }
}

@Composable
fun InfoImagesTop(
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    aboutPage: AboutPage
) {
    // Chooses the picture grid by comparing the page with the three AboutPage values; any other
    // value draws nothing, so the area stays empty.
    when (aboutPage) {
        AboutPage.first -> {
            FirstPageImages(modifier, myWindowSizeClass)
        }
        AboutPage.second -> {
            SecondPageImages(modifier, myWindowSizeClass)
        }
        AboutPage.third -> {
            ThirdPageImages(modifier, myWindowSizeClass)
        }
        else -> {
        }
    }
}

@Composable
fun FirstPageImages(modifier: Modifier = Modifier, myWindowSizeClass: MyWindowSizeClass) {
    BoxWithConstraints(
        modifier = modifier
    ) {
        // Both offsets scale with the grid height, e.g. a 240.dp grid gives a start inset of
        // 3.6.dp and a top inset of 31.2.dp.
        val topOffsetX = maxHeight * 0.015f
        val topOffsetY = maxHeight * 0.13f

        // Padding comes first, then scale. Scaling changes only how the picture is drawn, not the
        // space it takes in layout, so at 1.6 the picture can spill over its neighbours and the
        // offsets above push it away from the edges.
        val topRingImage_mh = Modifier
            .padding(start = topOffsetX, top = topOffsetY)
            .scale(1.6f)
        // Same padding as above with a smaller 1.2 scale, used for the lower picture in the first
        // and third columns.
        val topRingImage_mh_alt = Modifier
            .padding(start = topOffsetX, top = topOffsetY)
            .scale(1.2f)

        // Fixes the width-to-height ratio at 1.6, so the ring picture's size follows the space
        // available rather than its intrinsic size.
        val bottomImage_evaristo = Modifier.aspectRatio(1.6f).align(Alignment.TopStart)

        // Three columns of two pictures each, each column filling the grid height with the free
        // space spread evenly above, between and below its pictures.
        Row(Modifier) {
            Column(
                modifier = Modifier
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                Image(
                    painter = painterResource(id = R.drawable.xposed_mh),
                    contentDescription = "xposed_icon",
                    modifier = topRingImage_mh,
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.dhb32lkv_mh),
                    contentDescription = "Falke mit Ring",
                    modifier = topRingImage_mh_alt,
                    contentScale = ContentScale.Crop
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                Image(
                    painter = painterResource(id = R.drawable.evaristo___the_dim_sum_collector_mh),
                    contentDescription = "alle-gators",
                    modifier = topRingImage_mh,
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.ring),
                    contentDescription = "Ring",
                    modifier = bottomImage_evaristo,
                    contentScale = ContentScale.Crop
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_launcher_round),
                    contentDescription = "ring",
                    modifier = topRingImage_mh,
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.beg_earring),
                    contentDescription = "sample_name",
                    modifier = topRingImage_mh_alt,
                    contentScale = ContentScale.Crop
                )

            }
        }
    }
}

@Composable
fun SecondPageImages(modifier: Modifier = Modifier, myWindowSizeClass: MyWindowSizeClass) {
    BoxWithConstraints(
        modifier = modifier.fillMaxWidth()
    ) {
        // A quarter of the measured height per picture lets four pictures stack exactly: a 240.dp
        // grid gives four 60.dp pictures, and SpaceEvenly then has no spare height to distribute.
        val imageSizeHeightQuarter = maxHeight * 0.25f

        // One modifier value is shared by all eight pictures, so changing it here resizes every
        // picture in this grid at once.
        val firstColumn = Modifier.height(imageSizeHeightQuarter).fillMaxWidth()

        Row {
            // Each of the two columns holds four pictures and is cropped with ContentScale.Crop,
            // so pictures fill their quarter-height slot and overflowing parts are cut off.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                Image(
                    painter = painterResource(id = R.drawable.hallo_guenter),
                    contentDescription = "hallo_guenter",
                    modifier = firstColumn,
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.flopmodification),
                    contentDescription = "flopmodification",
                    modifier = firstColumn,
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.dark_logo),
                    contentDescription = "dark_logo",
                    modifier = firstColumn,
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.the_smugger),
                    contentDescription = "the_smugger",
                    modifier = firstColumn,
                    contentScale = ContentScale.Crop
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                Image(
                    painter = painterResource(id = R.drawable.jungejunge),
                    contentDescription = "jungejunge",
                    modifier = firstColumn,
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.dovakiin_magier_evaristo),
                    contentDescription = "dkm_sample_name",
                    modifier = firstColumn,
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.dileanure),
                    contentDescription = "dileanure",
                    modifier = firstColumn,
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.jokinghead),
                    contentDescription = "jokinghead",
                    modifier = firstColumn,
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}

@Composable
fun ThirdPageImages(modifier: Modifier, myWindowSizeClass: MyWindowSizeClass) {
    BoxWithConstraints(
        modifier = modifier.fillMaxWidth()
    ) {
        // The same quarter-height rule as the second page: four pictures per column fill the grid
        // height, e.g. 300.dp in landscape gives 75.dp per picture.
        val imageSizeHeightQuarter = maxHeight * 0.25f

        Row {
            // Four columns of four pictures; only the height is fixed here, so each picture's
            // width comes from its drawable and the crop scaling.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                Image(
                    painter = painterResource(id = R.drawable.smirk),
                    contentDescription = "smirk",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.anime_potato),
                    contentDescription = "anime_potato",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.alli_the_gator),
                    contentDescription = "alli_the_gator",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.depressed),
                    contentDescription = "depressed",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                Image(
                    painter = painterResource(id = R.drawable.trancelizer),
                    contentDescription = "trancelizer",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.mpr),
                    contentDescription = "mpr",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.alli_the_gator_0),
                    contentDescription = "alli_the_gator_0",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.depressed),
                    contentDescription = "depressed",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                Image(
                    painter = painterResource(id = R.drawable.finger),
                    contentDescription = "finger",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.opus_gangsterfox),
                    contentDescription = "opus_gangsterfox",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.alli_the_gator_1),
                    contentDescription = "alli_the_gator_1",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.scuderia),
                    contentDescription = "scuderia",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                Image(
                    painter = painterResource(id = R.drawable.dkm),
                    contentDescription = "dkm",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.opus_foxwebhandy),
                    contentDescription = "opus_foxwebhandy",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.alli_the_gator_2),
                    contentDescription = "alli_the_gator_2",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(id = R.drawable.memlys_kohlen),
                    contentDescription = "memlysKohlen",
                    modifier = Modifier.height(imageSizeHeightQuarter),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}

@Composable
fun InfoScreenPage(
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    @StringRes image: Int,
    @StringRes header: Int,
    @StringRes message: Int,
    @StringRes linkText: Int?,
    thirdPartyVisible: Boolean,
    thirdPartyClicked: () -> Unit
) {
    // Stacks header, body, optional link and optional button, all centred horizontally; the texts
    // are string resource ids resolved at composition time.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // header
        Text(
            stringResource(id = header),
            modifier.align(Alignment.CenterHorizontally),
            color = MaterialTheme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5
        )
        // main text
        Text(
            stringResource(message),
            modifier.align(Alignment.CenterHorizontally),
            color = MaterialTheme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1
        )

        // The link text if it exists
        if (linkText != null) {
            // The link is shown only as a text line in the primary colour and the h3 style;
            // nothing here makes it clickable.
            val uri = stringResource(linkText)

            Text(
                uri,
                modifier.align(Alignment.CenterHorizontally),
                color = MaterialTheme.colors.primary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h3
            )
        }

        // A button to display the third party software list
        if (thirdPartyVisible) {
            // The button is shown only when thirdPartyVisible is true, the same flag InfoScreen
            // checks, so a hidden button and a blocked list always go together.
            KeepTextButton(
                modifier = Modifier.padding(vertical = 5.dp),
                text = stringResource(id = R.string.wizard_third_party)
            ) {
                // Forwards the click to the callback from InfoScreen, which sets its flag and
                // replaces this layout with the third-party list.
                thirdPartyClicked()
            }
        }
    }
}


/**
 * Previews the screen with the window size class that PreviewWithWindowSize supplies.
 * thirdPartyVisible keeps its default of false, so the preview shows no third-party button and
 * never switches to the list.
 */
@Preview
@Composable
fun InfoScreenPreview() {
    PreviewWithWindowSize {
        PreviewWithWindowSize {
            InfoScreen(Modifier, it)
        }
    }
}
