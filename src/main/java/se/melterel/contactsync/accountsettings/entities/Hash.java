/*
 * Mutable record for one hash entry keyed by a path value. It has received, sent and deleted
 * counters, a mark and a subDatabase name. The constructor starts the three counters at zero,
 * while id, hash, mark and subDatabase stay null until set.
 */
package se.melterel.contactsync.accountsettings.entities;

public class Hash {

    public Long id;

    public Long path;

    public String hash;

    public Long mark;

    public Integer received;

    public Integer sent;

    public Integer deleted;

    public String subDatabase;

    // set default value at construction in the app code
    private static final Integer DEFAULT_VALUE_ZERO = 0;

    public Hash(Long path) {
        this.path = path;
        this.received = DEFAULT_VALUE_ZERO;
        this.sent = DEFAULT_VALUE_ZERO;
        this.deleted = DEFAULT_VALUE_ZERO;
    }

    @Override
    public String toString() {
        return "Hash{"+
                "id="                +id+
                ", path="            +path+
                ", hash='"           +hash+'\''+
                ", mark="            +mark+
                ", received="        +received+
                ", sent="            +sent+
                ", deleted="         +deleted+
                ", subDatabase='"    +subDatabase+'\''+
                '}';
    }
}
