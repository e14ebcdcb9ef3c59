/*
 * Persists one ad. The link and etag go to settings storage under two keys, and the image goes to
 * a PNG file in the app's private file area. Loads rebuild an Advert from these, with or without
 * decoding the image. Saves write the settings at once and the image on a new thread. Clearing
 * resets both settings to empty strings and deletes the file.
 */
package se.melterel.contactsync.clientapi.domain.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import se.melterel.contactsync.clientapi.entity.Advert;
import se.melterel.contactsync.clientapi.repository.AdvertRepository;
import se.melterel.contactsync.clientapi.repository.SettingsStorage;

public class AdvertRepositoryImpl implements AdvertRepository {

    /**
     * There is a single file name, so each saved image overwrites the previous one.
     */
    private static final String CACHED_AD_IMAGE_FILENAME = "ad.png";

    private static final String SETTING_AD_ETAG = "ad_etag";
    private static final String SETTING_AD_LINK = "ad_link";

    private final SettingsStorage mSettingsStorage;
    private final Context mContext;

    public AdvertRepositoryImpl(SettingsStorage settingsStorage, Context context) {
        mSettingsStorage = settingsStorage;
        mContext = context;
    }

    @Override
    public Advert loadAdvertWithImage() {
        Advert advert = new Advert();
        // Null when the file is missing or cannot be decoded.
        advert.setBitmap(loadImage());
        advert.setAdEtag(mSettingsStorage.getSetting(SETTING_AD_ETAG));
        advert.setAdLink(mSettingsStorage.getSetting(SETTING_AD_LINK));
        return advert;
    }

    @Override
    public Advert loadAdvertWithoutImage() {
        Advert advert = new Advert();
        advert.setAdEtag(mSettingsStorage.getSetting(SETTING_AD_ETAG));
        advert.setAdLink(mSettingsStorage.getSetting(SETTING_AD_LINK));
        return advert;
    }

    @Override
    public void saveAdvert(final Advert advert) {
        mSettingsStorage.putSetting(SETTING_AD_ETAG, advert.getAdEtag());
        mSettingsStorage.putSetting(SETTING_AD_LINK, advert.getAdLink());
        // A null bitmap leaves the previous image file in place while the link and etag are
        // replaced.
        if (advert.getBitmap() != null) {
            saveImageAsync(advert);
        }
    }

    private void saveImageAsync(final Advert advert) {

        // The write happens off the calling thread, so the file may still hold the old image, or
        // none, when saveAdvert returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveImage(advert.getBitmap());
            }
        }).start();
    }

    @Override
    public boolean clearAdFromStorage() {
        // Empty strings are written rather than keys removed; the cached wrapper treats an empty
        // link as absent.
        mSettingsStorage.putSetting(SETTING_AD_ETAG, "");
        mSettingsStorage.putSetting(SETTING_AD_LINK, "");
        // The result reflects only the file delete, so it is false when no image file existed even
        // though both settings were reset.
        return mContext.deleteFile(CACHED_AD_IMAGE_FILENAME);
    }

    private Bitmap loadImage() {
        Bitmap bitmap;
        FileInputStream fileInputStream = null;
        try {
            // The stream is closed once decoding is done.
            fileInputStream = mContext.openFileInput(CACHED_AD_IMAGE_FILENAME);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
        } catch (FileNotFoundException e) {
            bitmap = null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private void saveImage(Bitmap bitmap) {
        if (bitmap == null) return;
        FileOutputStream fos = null;
        try {
            fos = mContext.openFileOutput(CACHED_AD_IMAGE_FILENAME, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
