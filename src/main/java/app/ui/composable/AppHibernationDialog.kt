/*
 * Runs a startup chain of permission, hibernation-exclusion and battery-optimization steps, driven
 * by a state value held in StartupPermissionsViewModel. AppHibernationDialog observes the view
 * model's mState LiveData and registers the view model as a lifecycle observer while shown. It
 * maps each state to a view-model call, a full-screen prompt or the onComplete callback.
 * AppHibernationDialogLayout is the shared prompt screen, filled from a PromptEntity's resource
 * ids, and the preview functions render it for each prompt type on phone and tablet specs.
 */
package app.ui.composable

import android.content.Intent
import android.provider.Settings
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.IntentCompat
import app.entity.PromptEntity
import app.entity.PromptEntityBatteryOpt
import app.entity.PromptEntityHero
import app.entity.PromptEntityHibernation
import app.ui.theme.KeepAppTheme
import app.viewmodel.StartupPermissionsViewModel
import app.viewmodel.StartupPermissionsViewModel.StartupPermissionState.BATTERY_OPT_EXCLUSION_CHECK
import app.viewmodel.StartupPermissionsViewModel.StartupPermissionState.BATTERY_OPT_EXCLUSION_REQUEST
import app.viewmodel.StartupPermissionsViewModel.StartupPermissionState.BE_A_HERO_REQUEST
import app.viewmodel.StartupPermissionsViewModel.StartupPermissionState.COMPLETE
import app.viewmodel.StartupPermissionsViewModel.StartupPermissionState.HIBERNATION_EXCLUSION_CHECK
import app.viewmodel.StartupPermissionsViewModel.StartupPermissionState.HIBERNATION_EXCLUSION_REQUEST
import app.viewmodel.StartupPermissionsViewModel.StartupPermissionState.PERMISSIONS_REQUEST
import se.melterel.contactsync.customization.CustomConstants

/**
 * Handles both checks on permissions and hibernation whitelist for app
 * asks for the required white listing and exclusion.
 * Checks at every return from the setting screen
 */
@Composable
fun AppHibernationDialog(
    showDialog : Boolean,
    startupPermissionsViewModel : StartupPermissionsViewModel,
    onComplete: () -> Unit
){
    // When showDialog is false nothing below runs: no observer is registered, no state is read and
    // onComplete is not called.
    if(showDialog) {

        // observeAsState subscribes to the LiveData while this branch stays in composition, so
        // each new value recomposes the function and picks a branch of the when below. If the
        // LiveData holds no value yet, the value is null and the else branch draws nothing.
        val chainState = startupPermissionsViewModel.mState.observeAsState()
        val context = LocalContext.current
        val lifecycleOwner = LocalLifecycleOwner.current

        // Keyed on lifecycleOwner, so if the owner changes, the old registration is disposed and
        // the view model is added to the new owner's lifecycle.
        DisposableEffect(lifecycleOwner) {

            // addObserver requires the view model to be a LifecycleObserver, so it receives this
            // owner's lifecycle events, including those fired when the user comes back from a
            // launched settings screen.
            lifecycleOwner.lifecycle.addObserver(startupPermissionsViewModel)

            // don't forget to remove the observer to not leek memory
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(startupPermissionsViewModel)
            }
        }

        // The launcher is remembered across recompositions and its result callback is empty, so
        // whatever a settings screen returns is ignored. Progress depends only on the view-model
        // calls made next to each launch.
        val startActivityResult =
            rememberLauncherForActivityResult(
                contract = ActivityResultContracts.StartActivityForResult()
            ) { result -> /*If needed check result */ }

        // Logs the state on every recomposition, so repeated lines with one state show repeated
        // recompositions.
        Log.d("AppHibernationDialog", "ChainState = ${chainState.value}")

        when (chainState.value) {
            // The permission and check states draw nothing and only call into the view model from
            // the composition body. These calls run again on each recomposition while the state is
            // unchanged.
            PERMISSIONS_REQUEST -> {
                startupPermissionsViewModel.permissionsOk()
            }

            HIBERNATION_EXCLUSION_CHECK -> {
                /* Check app hibernation whitelisting, switch to the prompt if it's excluded (Not in hibnerantion)
                * otherwise NOOP */
                startupPermissionsViewModel.checkHibernation(context)
            }

            BATTERY_OPT_EXCLUSION_CHECK -> {
                /* Check ignore battery optimization whitelisting, switch to the prompt when in the sleepy list
                * otherwise NOOP */
                startupPermissionsViewModel.checkIgnoreBatteryOptimization()
            }

            // Each request state shows the same full-screen layout with a different PromptEntity.
            // Both buttons here only report the user's choice, and no settings screen is opened.
            BE_A_HERO_REQUEST -> {
                AppHibernationDialogLayout(
                    PromptEntityHero(),
                    onPositiveButton = {
                        startupPermissionsViewModel.onBeAHeroAccepted()
                    },
                    onNegativeButton = {
                        startupPermissionsViewModel.onBeAHeroNotNow()
                    }
                )
            }

            // The positive button builds the unused-app-restrictions intent for the package named
            // by CustomConstants.CUSTOM_PACKAGE_NAME and launches it. Only then does it tell the
            // view model the settings were opened.
            HIBERNATION_EXCLUSION_REQUEST -> {
                AppHibernationDialogLayout(
                    PromptEntityHibernation(),
                    onPositiveButton = {
                        val intent = IntentCompat.createManageUnusedAppRestrictionsIntent(
                            context,
                            CustomConstants.CUSTOM_PACKAGE_NAME
                        )
                        startActivityResult.launch(intent)
                        startupPermissionsViewModel.onHibernationSettingsOpened()
                    },
                    onNegativeButton = {
                        startupPermissionsViewModel.onHibernationNotNow()
                    }
                )
            }

            // ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS opens the system list of
            // battery-optimization settings for all apps, not a request for this app alone, so the
            // user must find the app in that list.
            BATTERY_OPT_EXCLUSION_REQUEST -> {
                AppHibernationDialogLayout(
                    promptEntity = PromptEntityBatteryOpt(),
                    onPositiveButton = {
                        val intent = Intent()
                        intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                        startActivityResult.launch(intent)
                        startupPermissionsViewModel.onBatteryOptSettingsOpened()
                    },
                    onNegativeButton = {
                        startupPermissionsViewModel.onBatteryNotNow()
                    }
                )
            }

            // onComplete is called from composition, so it runs on each recomposition that finds
            // the state COMPLETE while showDialog is true.
            COMPLETE -> {
                onComplete()
            }
            else -> {
                // NOOP for any other state
            }
        }
    }
}

/**
 * A stateless prompt screen: every text and the image come from the PromptEntity's resource ids,
 * and both button actions come from the caller, so one layout serves every prompt type and the
 * previews.
 */
@Composable
fun AppHibernationDialogLayout(
    promptEntity: PromptEntity,
    onPositiveButton: () -> Unit,
    onNegativeButton: () -> Unit
) {
    // The Surface fills the screen and scrolls vertically, which keeps long prompt text reachable
    // on short screens such as the 800dp-high tablet preview.
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(start = 30.dp, top = 30.dp, end = 30.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription marks the image as decorative for accessibility. Crop
            // scales the image to cover the 120dp square and clips the overflow.
            Image(
                painter = painterResource(id = promptEntity.topImageResId),
                contentDescription = null,
                modifier = Modifier
                    .size(120.dp),
                contentScale = ContentScale.Crop
            )
            Text(
                text = stringResource(promptEntity.topTitleResId),
                Modifier
                    .padding(top = 20.dp)
                    .align(Alignment.CenterHorizontally),
                style = MaterialTheme.typography.h5
            )
            // The body text is centred as a block and line by line, with 16dp padding on every
            // side.
            Text(
                text = stringResource(id = promptEntity.promptTextResId),
                modifier = Modifier
                    .padding(16.dp)
                    .align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )

            // The positive button comes first, with the negative text button 5dp below it; both
            // receive only text and a click handler from here.
            KeepButton(
                text = stringResource(promptEntity.positiveButtonTextResId),
                onClick = onPositiveButton
            )
            KeepTextButton(
                modifier = Modifier.padding(top = 5.dp),
                text = stringResource(promptEntity.negativeButtonTextResId),
                onClick = onNegativeButton
            )
        }

    }
}

@Preview(
    device = "spec:width=411dp,height=891dp,dpi=420",
    showSystemUi = true,
    name = "Hero Screen"
)
@Preview(
    device = "spec:width=1280dp,height=800dp,dpi=240",
    showSystemUi = true,
    name = "Tablet-landscape"
)
@Composable
fun AppHibernationBeHeroDialogreview() {
    KeepAppTheme {
        // The previews pass empty lambdas, so button taps do nothing.
        AppHibernationDialogLayout(PromptEntityHero(), {}, {})
    }
}

/**
 * The battery prompt is shown across three specs. The two phone specs share size and density and
 * differ in name, in the reference_phone id and in showBackground.
 */
@Preview(
    device = "spec:width=411dp,height=891dp,dpi=420",
    showSystemUi = true,
    name = "Google Pixel 7 A14"
)
@Preview(
    device = "spec:id=reference_phone,shape=Normal,width=411dp,height=891dp,unit=dp,dpi=420",
    showBackground = true,
    showSystemUi = true,
    name = "Google Pixel 7 A13"
)
@Preview(
    device = "spec:width=1280dp,height=800dp,dpi=240",
    showSystemUi = true,
    name = "Tablet-landscape"
)
@Composable
fun AppHibernationBatteryDialogreview() {
    KeepAppTheme {
        AppHibernationDialogLayout(PromptEntityBatteryOpt(), {}, {})
    }
}

/**
 * The hibernation prompt uses the same three specs as the battery previews, so the two can be
 * compared side by side.
 */
@Preview(
    device = "spec:width=411dp,height=891dp,dpi=420",
    showSystemUi = true,
    name = "Google Pixel 7 A14"
)
@Preview(
    device = "spec:id=reference_phone,shape=Normal,width=411dp,height=891dp,unit=dp,dpi=420",
    showBackground = true,
    showSystemUi = true,
    name = "Google Pixel 7 A13"
)
@Preview(
    device = "spec:width=1280dp,height=800dp,dpi=240",
    showSystemUi = true,
    name = "Tablet-landscape"
)
@Composable
fun AppHibernationDialogreview() {
    KeepAppTheme {
        AppHibernationDialogLayout(PromptEntityHibernation(), {}, {})
    }
}
