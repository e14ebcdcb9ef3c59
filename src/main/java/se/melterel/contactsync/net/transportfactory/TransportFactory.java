/*
 * Supplies a new Transport per call; OkHttpTransportFactory returns a retrying OkHttp-based one.
 */
package se.melterel.contactsync.net.transportfactory;

import se.melterel.contactsync.net.synctransport.Transport;

public interface TransportFactory {
    Transport newInstance();
}
