/*
 * Lists the SyncML command kinds. The static block fills syncMLCommandNames with each constant's
 * name in declaration order, so command names can be matched as strings.
 */
package se.melterel.contactsync.sync.engine.syncml.representation;

import java.util.ArrayList;
import java.util.Collection;

public enum SyncMLCommands {

    Add,
	Alert,
	Delete,
	Final,
	Get,
	Map,
	Put,
	Replace,
	Results,
	Status,
	Sync,
	SyncHdr;

    public static final Collection<String> syncMLCommandNames = new ArrayList<String>();

    static {
        for (SyncMLCommands cmd : SyncMLCommands.values()) {
            syncMLCommandNames.add(cmd.name());
        }
    }
}
