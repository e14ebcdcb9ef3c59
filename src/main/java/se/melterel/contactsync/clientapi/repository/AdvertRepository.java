/*
 * Declares storage for a single advert: saving it, loading it with or without its image, and
 * clearing it.
 */
package se.melterel.contactsync.clientapi.repository;

import se.melterel.contactsync.clientapi.entity.Advert;

public interface AdvertRepository {

    void saveAdvert(Advert advert);

    Advert loadAdvertWithImage();

    Advert loadAdvertWithoutImage();

    boolean clearAdFromStorage();
}
