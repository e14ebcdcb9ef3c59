/*
 * Builds the DataStore element of a device-information tree. The constructor appends, in this
 * order, the source reference, the display name, an optional maximum GUID size, the preferred and
 * other receive types, the preferred and other transmit types, the hierarchical-sync flag and a
 * SyncCap listing the supported sync types. Content capabilities added later are inserted at a
 * remembered index between the transmit types and the hierarchical-sync flag, and they keep the
 * order they were added in.
 */
package se.melterel.contactsync.sync.engine.syncml.devinf;

import java.util.Collection;
import java.util.Set;

import se.melterel.contactsync.sync.engine.syncml.builder.SyncMLUtil;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;

/**
 * This element contains information about a data store supported by the device.
 */
public class DataStore extends ParentNode {
	/**
	 * Child index where the next CTCap is inserted; it moves up by one on each insert.
	 */
	private int ctcapPosition;
	public DataStore(String sourceRef, String displayName, int maxGUIDSize, ContentType rxPref, ContentType [] rx, ContentType txPref, ContentType [] tx, boolean hierarchicalSync, Set<SynchronizationType> supportedSynchronizationTypes) {
		super(DevInfAttributes.DataStore);
		// The source reference, both preferred types and a non-empty set of sync types are
		// required; the display name and the rx and tx arrays may be null.
		if (DocumentUtil.isEmpty(sourceRef) || rxPref == null || txPref == null || supportedSynchronizationTypes == null || supportedSynchronizationTypes.isEmpty()) {
			throw new IllegalArgumentException();
		}
		append(SyncMLUtil.newText(DevInfAttributes.SourceRef, sourceRef));
		append(SyncMLUtil.newText(DevInfAttributes.DisplayName, displayName));
		// A zero or negative size leaves MaxGUIDSize out.
		if (maxGUIDSize > 0) {
			append(SyncMLUtil.newText(DevInfAttributes.MaxGUIDSize, Integer.toString(maxGUIDSize)));
		}
		appendContentType(DevInfAttributes.Rx_Pref, rxPref);
		appendContentTypes(DevInfAttributes.Rx, rx);
		appendContentType(DevInfAttributes.Tx_Pref, txPref);
		appendContentTypes(DevInfAttributes.Tx, tx);
		// Remember where ctcap are inserted so they can be added in correct order
		ctcapPosition = ((Collection<?>) getValue()).size();
		append(SyncMLUtil.newFlag(DevInfAttributes.SupportHierarchicalSync, hierarchicalSync));
		ParentNode syncCap = new ParentNode(DevInfAttributes.SyncCap);
		// SYNC_2WAY maps to SyncType 1 and SYNC_SLOW to 2; other members of the set add nothing,
		// so a set with neither gives an empty SyncCap.
		if (supportedSynchronizationTypes.contains(SynchronizationType.SYNC_2WAY)) {
			syncCap.append(SyncMLUtil.newText(DevInfAttributes.SyncType, "1"));
		}
		if (supportedSynchronizationTypes.contains(SynchronizationType.SYNC_SLOW)) {
			syncCap.append(SyncMLUtil.newText(DevInfAttributes.SyncType, "2"));
		}
		append(syncCap);
	}

	public void addContentCapabilities(ContentCapabilities contentCapabilities) {
		if (contentCapabilities != null) {
			// Post-increment puts each capability after the previous one, at 7 and then 8 in the
			// example above, which pushes the flag and SyncCap further down.
			appendAt(ctcapPosition++, contentCapabilities);
		}
	}

	private void appendContentTypes(Enum<?> elementName, ContentType [] contentTypes) {
		if (contentTypes != null) {
			for (ContentType contentType : contentTypes) {
				appendContentType(elementName, contentType);
			}
		}
	}

	private void appendContentType(Enum<?> elementName, ContentType contentType) {
		append(SyncMLUtil.newParent(elementName, DevInfAttributes.CTType, contentType.getMIMEType(), DevInfAttributes.VerCT, contentType.getVersion()));
	}
}
