/*
 * Lists the SyncML alert codes this client handles, each paired with its numeric code; codeMap
 * indexes them by that number.
 */
package se.melterel.contactsync.sync.engine.syncml.type;

import java.util.HashMap;
import java.util.Map;

public enum AlertCode {
    TWO_WAY(200), SLOW_SYNC(201), INTERRUPT_SESSION(224);

    /**
     * Filled in the static block, which runs after all constants exist.
     */
    private static final Map<Integer, AlertCode> codeMap = new HashMap<Integer, AlertCode>();

    static {
        for(AlertCode item : values()) {
            codeMap.put(item.code, item);
        }
    }

    private int code;
    private String displayName;

    AlertCode(int code) {
        this.code = code;
        this.displayName = code + " (" + name() + ")";
    }

    public int getCode() {
        return code;
    }
}
