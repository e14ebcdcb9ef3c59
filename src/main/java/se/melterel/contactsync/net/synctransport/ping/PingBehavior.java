/*
 * Scheduling contract for periodic pings, implemented by Ping and by the no-op NoPing.
 */
package se.melterel.contactsync.net.synctransport.ping;

public interface PingBehavior {
    void reschedule();
    void deschedule();
    void cancel();
    void setPingUrl(String url);
}
