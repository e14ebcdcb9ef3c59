/*
 * Identifies a SyncML command by its command kind, message id and command id, any of which may be
 * null. equals and hashCode use all three fields, so equal identifiers hash alike and work as hash
 * keys. compareTo orders by message id, then command id, then command kind, and puts null before
 * any non-null value.
 */
package se.melterel.contactsync.sync.engine.syncml.representation;

public class CommandIdentifier implements Comparable<CommandIdentifier> {

    private SyncMLCommands cmd = null;
    private String cmdID;
    private String msgID;

    public CommandIdentifier() {
        this(null, null, null);
    }

    public CommandIdentifier(CommandIdentifier cmdIdentifer) {
        // A null argument throws NullPointerException. The message id and command id are passed in
        // the same order the three-argument constructor takes them.
        this(cmdIdentifer.getCmd(), cmdIdentifer.getMsgID(), cmdIdentifer.getCmdID());
    }

    public CommandIdentifier(SyncMLCommands cmd, String msgID, String cmdID) {
        this.cmd = cmd;
        this.cmdID = cmdID;
        this.msgID = msgID;
    }

    public SyncMLCommands getCmd() {
        return cmd;
    }

    public void setCmd(SyncMLCommands cmd) {
        this.cmd = cmd;
    }

    public String getCmdID() {
        return cmdID;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setCmdID(String cmdID) {
        this.cmdID = cmdID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public boolean equals(Object o) {

        boolean identical;

        if (o instanceof CommandIdentifier) {

            CommandIdentifier other = (CommandIdentifier) o;

            identical = other == this;

            if (!identical) {
                // Enum constants are compared by identity and the ids by value through equal.
                identical = other.cmd == cmd
                        &&
                            equal(other.cmdID, cmdID)
                        &&
                            equal(other.msgID, msgID);
            }

        } else {

            // For a non-CommandIdentifier, including null, this is Object identity, which cannot
            // match here, so the result is false.
            identical = super.equals(o);
        }

        return identical;
    }

    public int hashCode() {
        return 17 * (13 * (161 + (cmdID == null ? 0 : cmdID.hashCode())) + (msgID == null ? 0 : msgID.hashCode())) + (cmd != null ? cmd.hashCode() : 0);
    }

    public int compareTo(CommandIdentifier o) {

        // The ids compare as strings, not numbers, so "10" sorts before "9".
        int cp = compareNullable(msgID, o.msgID);

        if (cp == 0) {

            cp = compareNullable(cmdID, o.cmdID);

            if (cp == 0) {

                cp = compareNullable(cmd, o.cmd);
            }
        }

        return cp;
    }

    private boolean equal(Object o1, Object o2) {
        return o1 == o2 || o1 != null && o2 != null && o1.equals(o2);
    }

    /**
     * Two nulls, or the same reference, give 0. A lone null gives -1 when it is first and 1 when
     * it is second.
     */
    private <T extends Comparable<T>> int compareNullable(T o1, T o2) {
        return o1 == o2 ? 0
                        : o1 != null && o2 != null ? o1.compareTo(o2)
                                                   : o1 == null ? -1
                                                                : 1;
    }
}
