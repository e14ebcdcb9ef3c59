/*
 * Resolves the help-request and FAQ addresses from the remote config keys supportUrl and faqUrl,
 * each with its own built-in default. Both keys are requested in one query. When it completes, the
 * callback receives onGetUriHelp and then onGetUriFAQ, once each, decided independently.
 */
package se.melterel.contactsync.clientapi.domain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;
import se.melterel.contactsync.clientapi.usecase.FetchSupportUriInteractor;

public class FetchSupportUriInteractorImpl implements FetchSupportUriInteractor {

    private static final String HELP_DEFAULT_URL = "https://support.app-vendor.example/hc/en-us/requests/new?ticket_form_id=34817";
    private static final String FAQ_DEFAULT_URL = "https://support.app-vendor.example/";

    private static final String SUPPORT_URL_KEY = "supportUrl";
    private static final String FAQ_URL_KEY = "faqUrl";

    private FetchRemoteConfigInteractor mFetchRemoteConfigInteractor;

    public FetchSupportUriInteractorImpl(FetchRemoteConfigInteractor fetchRemoteConfigInteractor) {
        mFetchRemoteConfigInteractor = fetchRemoteConfigInteractor;
    }

    @Override
    public void getSupportURIs(final Callback callback) {
        // Both keys go into one query, so a single fetch serves both lookups.
        List<String> values = new ArrayList<>();
        values.add(SUPPORT_URL_KEY);
        values.add(FAQ_URL_KEY);

        mFetchRemoteConfigInteractor.queryRemoteValues(values, new FetchRemoteConfigInteractor.Callback() {
            @Override
            public void onFetchComplete(Map<String, String> data) {
                // An absent or empty supportUrl falls back to HELP_DEFAULT_URL.
                if (data.size() > 0 && data.containsKey(SUPPORT_URL_KEY) && !TextUtils.isEmpty(data.get(SUPPORT_URL_KEY))) {
                    callback.onGetUriHelp(data.get(SUPPORT_URL_KEY));
                } else {
                    callback.onGetUriHelp(HELP_DEFAULT_URL);
                }

                // Checked independently of the help URL: a valid supportUrl with an empty faqUrl
                // yields the remote help link and the default FAQ link.
                if (data.size() > 0 && data.containsKey(FAQ_URL_KEY) && !TextUtils.isEmpty(data.get(FAQ_URL_KEY))) {
                    callback.onGetUriFAQ(data.get(FAQ_URL_KEY));
                } else {
                    callback.onGetUriFAQ(FAQ_DEFAULT_URL);
                }
            }
        });
    }
}
