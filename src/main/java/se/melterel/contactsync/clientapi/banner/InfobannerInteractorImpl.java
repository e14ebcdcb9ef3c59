/*
 * Decides banner visibility from remote configuration. It queries the single key "infobanner",
 * parses its value through BannerInfo.buildFromJson and reports the outcome through the caller's
 * callback. Each completed fetch ends in exactly one of onShowBanner or onHideBanner.
 */
package se.melterel.contactsync.clientapi.banner;

import android.app.Application;

import java.util.Collections;
import java.util.Map;

import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;

public class InfobannerInteractorImpl implements InfobannerInteractor {
    public static final String INFOBANNER_REMOTE_KEY = "infobanner";

    FetchRemoteConfigInteractor mFetchRemoteConfigInteractor;

    public InfobannerInteractorImpl(Application context, FetchRemoteConfigInteractor fetchRemoteConfigInteractor) {
        mFetchRemoteConfigInteractor = fetchRemoteConfigInteractor;
    }

    @Override
    public void checkBannerState(final Callback callback) {
        // A null callback is rejected up front, since the result would have nowhere to go.
        if (callback == null) {
            throw new IllegalArgumentException("Must provide callback implementation");
        }

        mFetchRemoteConfigInteractor.queryRemoteValues(Collections.singletonList(INFOBANNER_REMOTE_KEY), new FetchRemoteConfigInteractor.Callback() {
            @Override
            public void onFetchComplete(Map<String, String> result) {

                // A missing key, unparsable JSON, JSON without text, or a banner with show false
                // all fall through to onHideBanner.
                if (result.size() > 0 && result.containsKey(INFOBANNER_REMOTE_KEY)) {
                    String infobannerJson = result.get(INFOBANNER_REMOTE_KEY);
                    BannerInfo info = BannerInfo.buildFromJson(infobannerJson);
                    if (info != null && info.shouldShow()) {
                        callback.onShowBanner(info);
                        return;
                    }
                }

                callback.onHideBanner();
            }
        });
    }
}
