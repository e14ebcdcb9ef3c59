/*
 * Wraps another ad repository with an in-memory copy of the link and etag and a weakly held
 * bitmap. Reads return these when present and fall through to the wrapped repository otherwise.
 * Saves and clears update memory before delegating. All public methods synchronize on this
 * instance.
 */
package se.melterel.contactsync.clientapi.domain.ads;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import se.melterel.contactsync.clientapi.entity.Advert;
import se.melterel.contactsync.clientapi.repository.AdvertRepository;

public class AdvertRepositoryCached implements AdvertRepository {

    private final AdvertRepository mWrappedRepository;
    private String mAdETag;
    private String mAdLink;
    private WeakReference<Bitmap> mBitmapWeakReference;

    public AdvertRepositoryCached(AdvertRepository wrappedRepository) {
        mWrappedRepository = wrappedRepository;
        // The wrapped repository is read once here, on the constructing thread, to seed the link
        // and etag.
        Advert advert = mWrappedRepository.loadAdvertWithoutImage();
        mAdETag = advert.getAdEtag();
        mAdLink = advert.getAdLink();
        mBitmapWeakReference = new WeakReference<>(null);
    }

    @Override
    public synchronized Advert loadAdvertWithImage() {
        // The garbage collector may drop the bitmap at any time; a miss falls through, and the
        // loaded bitmap is not cached again.
        Bitmap cachedBitmap = mBitmapWeakReference.get();
        if (cachedBitmap != null) {
            Advert advert = new Advert();
            advert.setBitmap(cachedBitmap);
            advert.setAdLink(mAdLink);
            advert.setAdEtag(mAdETag);
            return advert;
        } else {
            return mWrappedRepository.loadAdvertWithImage();
        }
    }

    @Override
    public synchronized Advert loadAdvertWithoutImage() {
        // An empty or null cached link, as after clearAdFromStorage, sends the read to the wrapped
        // repository.
        if (!TextUtils.isEmpty(mAdLink)){
            Advert advert = new Advert();
            advert.setAdLink(mAdLink);
            advert.setAdEtag(mAdETag);
            return advert;
        } else {
            return mWrappedRepository.loadAdvertWithoutImage();
        }
    }

    @Override
    public synchronized void saveAdvert(Advert advert) {
        mAdLink = advert.getAdLink();
        mAdETag = advert.getAdEtag();
        mBitmapWeakReference.clear();
        mBitmapWeakReference = new WeakReference<>(advert.getBitmap());
        mWrappedRepository.saveAdvert(advert);
    }

    @Override
    public synchronized boolean clearAdFromStorage() {
        mAdETag = null;
        mAdLink = null;
        mBitmapWeakReference.clear();
        return mWrappedRepository.clearAdFromStorage();
    }
}
