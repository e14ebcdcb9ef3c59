/*
 * Takes a user identifier and a FirebaseResponse; the messaging service passes the logged-in
 * user's id.
 */
package se.melterel.contactsync.firebase;

import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;

public interface FirebaseResponseInteractor {

    void execute(String username, FirebaseResponse firebaseResponse);
}
