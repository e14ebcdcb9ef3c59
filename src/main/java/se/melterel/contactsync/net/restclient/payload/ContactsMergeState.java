/*
 * Response payload holding the merge hash returned by the contacts merge-state endpoint.
 */
package se.melterel.contactsync.net.restclient.payload;

public class ContactsMergeState  {
    private String mergeHash;

    public String getMergeHash() {
        return mergeHash;
    }

    public void setMergeHash(String mergeHash) {
        this.mergeHash = mergeHash;
    }
}
