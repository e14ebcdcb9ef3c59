/*
 * Looks up the privacy policy link under the remote config key privacyLink and hands it to the
 * caller's callback. A missing or empty value is reported through onFail, which still receives the
 * built-in default link, so the caller gets a link in both cases.
 */
package se.melterel.contactsync.clientapi.domain;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Map;

import se.melterel.contactsync.clientapi.usecase.FetchPrivacyLinkInteractor;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;

public class FetchPrivacyLinkInteractorImpl implements FetchPrivacyLinkInteractor {

    private static final String DEFAULT_PRIVACY_LINK = "https://www.operator.example/privacy/";

    private static final String PRIVACY_LINK_KEY = "privacyLink";

    private FetchRemoteConfigInteractor mFetchRemoteConfigInteractor;

    public FetchPrivacyLinkInteractorImpl(FetchRemoteConfigInteractor fetchRemoteConfigInteractor) {
        mFetchRemoteConfigInteractor = fetchRemoteConfigInteractor;
    }

    @Override
    public void fetchPrivacyLink(final Callback callback) {
        // A null callback is rejected up front, before any remote query is issued.
        if(callback == null) {
            throw new IllegalArgumentException("Must provide callback implementation");
        }

        mFetchRemoteConfigInteractor.queryRemoteValues(Collections.singletonList(PRIVACY_LINK_KEY), new FetchRemoteConfigInteractor.Callback() {
            @Override
            public void onFetchComplete(Map<String, String> data) {
                // The size and containsKey checks keep a map without the key from reaching the
                // lookup below.
                if (data.size() > 0 && data.containsKey(PRIVACY_LINK_KEY)) {
                    String link = data.get(PRIVACY_LINK_KEY);
                    if(!TextUtils.isEmpty(link)) {
                        callback.onSuccess(link);
                        return;
                    }
                }

                // onFail carries the hard-coded default rather than an error, so failure here only
                // means the remote value was unusable.
                callback.onFail(DEFAULT_PRIVACY_LINK);

            }
        });
    }
}
