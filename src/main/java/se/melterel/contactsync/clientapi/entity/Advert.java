/*
 * Holds one advert's link, entity tag and bitmap as plain mutable fields; each setter stores the
 * given reference unchanged, and each getter returns null until its setter is called.
 */
package se.melterel.contactsync.clientapi.entity;

import android.graphics.Bitmap;

public class Advert {

    private String mLink;
    private String mETag;
    private Bitmap mBitmap;

    public String getAdLink() {
        return mLink;
    }

    public void setAdLink(String link) {
        mLink = link;
    }

    public String getAdEtag() {
        return mETag;
    }

    public void setAdEtag(String link) {
        mETag = link;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
