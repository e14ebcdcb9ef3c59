/*
 * Builds the device information used for contact sync. getDevInf loads the device record through
 * the repository, fills the DevInf header from it, and adds one "Contacts" data store that
 * receives and sends vCard 2.1 along with a folder content type. The store gets two capability
 * blocks, the vCard one first and the folder one second, in the order DataStore inserts them. Each
 * call builds a new tree from a fresh load of the device.
 */
package se.melterel.contactsync.sync.engine.syncml.devinf;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;

public class DevInfService {
    /**
     * Written as MaxGUIDSize; the store includes any value above zero.
     */
    private static final int MAX_GUID_SIZE_IN_BYTES = 255;
    /**
     * Becomes the MaxSize of the PHOTO property.
     */
    private static final int MAX_PHOTO_SIZE_IN_BYTES = 500000; // 0.5 megabyte
    /**
     * Each entry becomes one ValEnum of the TEL TYPE parameter. Combinations are joined with
     * commas, for example "WORK,CELL", so a combined type is offered as a single value.
     */
    private static final List<String> SUPPORTED_TELEPHONE_FLAGS = new ArrayList<>();
    static {
        SUPPORTED_TELEPHONE_FLAGS.add("HOME");
        SUPPORTED_TELEPHONE_FLAGS.add("WORK");
        SUPPORTED_TELEPHONE_FLAGS.add("CELL");
        SUPPORTED_TELEPHONE_FLAGS.add("PREF");
        SUPPORTED_TELEPHONE_FLAGS.add(String.join(",", "WORK", "CELL"));
        SUPPORTED_TELEPHONE_FLAGS.add("FAX");
        SUPPORTED_TELEPHONE_FLAGS.add(String.join(",", "HOME", "FAX"));
        SUPPORTED_TELEPHONE_FLAGS.add(String.join(",", "WORK", "FAX"));
        SUPPORTED_TELEPHONE_FLAGS.add("PAGER");
    }
    public DevInfService(DeviceRepository deviceRepository) {
        this.deviceRepository = deviceRepository;
    }

    private final DeviceRepository deviceRepository;

    public DevInf getDevInf() {
        Device device = deviceRepository.loadDevice();
        // The three trailing true values turn on the UTC, large-object and number-of-changes
        // flags; the DTD version is DevInf's "1.2".
        var devInf = new DevInf(DevInf.VER_DTD, device.getManufacturer(), device.getModel(), device.getOEM(), device.getFirmwareVersion(), device.getSoftwareVersion(), device.getHardwareVersion(), device.getDeviceId(), device.getDeviceType(), true, true, true);
        var vCardType = new ContentType("text/x-vcard", "2.1");
        var folderType = new ContentType("application/vnd.omads-folder+xml", "1.0");
        // The display name is null; listing both 2-way and slow sync gives SyncCap the types 1 and
        // 2, and the folder type is the only non-preferred type in each direction.
        var store = new DataStore("Contacts", null, MAX_GUID_SIZE_IN_BYTES, vCardType, new ContentType [] { folderType }, vCardType, new ContentType [] { folderType }, true, EnumSet.of(SynchronizationType.SYNC_2WAY, SynchronizationType.SYNC_SLOW));
        store.addContentCapabilities(getVCardContentCapabilities());
        store.addContentCapabilities(getFolderContentCapabilities());
        devInf.addDataStore(store);
        return devInf;
    }

    private static ContentCapabilities getFolderContentCapabilities() {
        var folderCapabilities = new ContentCapabilities(new ContentType("application/vnd.omads-folder+xml", "1.0"), false);
        folderCapabilities.addSupportedProperty("name");
        folderCapabilities.addSupportedProperty("created");
        folderCapabilities.addSupportedProperty("modified");
        // Zero occurrences and zero size leave MaxOccur and MaxSize out; XNam and XVal are sent as
        // parameters with no values.
        folderCapabilities.addSupportedProperty("Ext", null, 0, 0, false, new String [0], null, new PropertyParameter [] { new PropertyParameter("XNam", null, null, null), new PropertyParameter("XVal", null, null, null) });
        return folderCapabilities;
    }

    private static ContentCapabilities getVCardContentCapabilities() {
        var vCardConentCapabilities = new ContentCapabilities(ContentType.VCARD21, false);
        // The single-value overload makes VCARD the only ValEnum of the property.
        vCardConentCapabilities.addSupportedProperty("BEGIN", "VCARD");
        vCardConentCapabilities.addSupportedProperty("END", "VCARD");
        vCardConentCapabilities.addSupportedProperty("VERSION", "2.1");
        vCardConentCapabilities.addSupportedProperty("FN");
        vCardConentCapabilities.addSupportedProperty("N");
        vCardConentCapabilities.addSupportedProperty("NOTE");

        // TEL gets one TYPE parameter whose ValEnum values follow the list above in order.
        vCardConentCapabilities.addSupportedProperty("TEL", null, 0, 0, false, new String [0], null, new PropertyParameter [] { new PropertyParameter("TYPE", null, SUPPORTED_TELEPHONE_FLAGS.toArray(new String[SUPPORTED_TELEPHONE_FLAGS.size()]), null) });
        vCardConentCapabilities.addSupportedProperty("EMAIL");
        vCardConentCapabilities.addSupportedProperty("LABEL");
        vCardConentCapabilities.addSupportedProperty("ADR");
        vCardConentCapabilities.addSupportedProperty("URL");
        vCardConentCapabilities.addSupportedProperty("IMPP");
        // Only MaxSize is written, because the occurrence limit is 0; noTruncate is false, so no
        // NoTruncate flag is added.
        vCardConentCapabilities.addSupportedProperty("PHOTO", null, 0, MAX_PHOTO_SIZE_IN_BYTES, false, new String [0], null, null);
        vCardConentCapabilities.addSupportedProperty("TITLE");
        vCardConentCapabilities.addSupportedProperty("ORG");
        vCardConentCapabilities.addSupportedProperty("BDAY");

        return vCardConentCapabilities;
    }
}
