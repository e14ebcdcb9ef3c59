package se.melterel.contactsync.sync.engine.syncml.devinf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.SAXException;

import se.melterel.contactsync.sync.engine.syncml.builder.SyncMLUtil;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentListener;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentWriter;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.wbxml.WBXMLOutputFormat;
import se.melterel.contactsync.wbxml.WBXMLWriter;
import se.melterel.contactsync.wbxml.cp.SyncMLDevInf12Codespace;

/**
 * Built-in support for DevInf 1.2.
 */
public class DevInf {
	/**
	 * URI, version and codespace all refer to DevInf 1.2 and must change together.
	 */
	public static final String DEV_INF_1_2_URI = "./devinf12";
	public static final int PROTOCOL_VERSION = 12;
	public static final String VER_DTD = "1.2";
	/**
	 * Child element order applied to the root node through setOrder. A DataStore added after
	 * construction still ends up before Ext.
	 */
	private static final String [] DEVINF_ORDER = {
			"VerDTD",
			"Man",
			"Mod",
			"OEM",
			"FwV",
			"SwV",
			"HwV",
			"DevID",
			"DevTyp",
			"UTC",
			"SupportLargeObjs",
			"SupportNumberOfChanges",
			"DataStore",
			"Ext"
	};

	private final ParentNode devInf;

	public DevInf(String verDTD, String man, String mod, String oem, String fwv, String swv, String hwv, String devID, String typ,
			boolean utc, boolean supportsLargeObjects, boolean supportNumberOfChanges) {
		this(createDevInfNode(verDTD, man, mod, oem, fwv, swv, hwv, devID, typ, utc, supportsLargeObjects, supportNumberOfChanges));
	}

	/**
	 * Also used to wrap parsed documents, so the ordering is applied to nodes this class did not
	 * build.
	 */
	protected DevInf(ParentNode deviceInformationNode) {
		devInf = deviceInformationNode;
		devInf.setOrder(DEVINF_ORDER);
	}

	private static ParentNode createDevInfNode(String verDTD, String man, String mod, String oem, String fwv, String swv, String hwv, String devID, String typ,
			boolean utc, boolean supportsLargeObjects, boolean supportNumberOfChanges) {
		// Element name/value pairs in DEVINF_ORDER sequence, followed by the three boolean flags.
		return SyncMLUtil.newParent(
				DevInfAttributes.DevInf,
				DevInfAttributes.VerDTD, verDTD,
				DevInfAttributes.Man, man,
				DevInfAttributes.Mod, mod,
				DevInfAttributes.OEM, oem,
				DevInfAttributes.FwV, fwv,
				DevInfAttributes.SwV, swv,
				DevInfAttributes.HwV, hwv,
				DevInfAttributes.DevID, devID,
				DevInfAttributes.DevTyp, typ,
				SyncMLUtil.newFlag(DevInfAttributes.UTC, utc),
				SyncMLUtil.newFlag(DevInfAttributes.SupportLargeObjs, supportsLargeObjects),
				SyncMLUtil.newFlag(DevInfAttributes.SupportNumberOfChanges, supportNumberOfChanges)
		);
	}

	public void addDataStore(DataStore dataStore) {
		if (dataStore != null) {
			getDevInf().append(dataStore);
		}
	}

	/**
	 * Returns a new array on each call, holding only direct DataStore children, in document order;
	 * the array is empty when there are none.
	 */
	public ParentNode [] getDataStores() {
		ArrayList<ParentNode> dataStores = new ArrayList<ParentNode>();
		Iterator<?> directChildren = DocumentUtil.getDirectChildren(getDevInf(), DevInfAttributes.DataStore);
		while (directChildren.hasNext()) {
			dataStores.add((ParentNode)directChildren.next());
		}
		return dataStores.toArray(new ParentNode [dataStores.size()]);
	}

	/**
	 * Get the parent node of the devinf document.
	 * @return the parent node of the devinf document.
	 */
	public ParentNode getDevInf() {
	    return this.devInf;
    }

	/**
	 * Write the devinf to an output stream in binary format.
	 * @param outputStream Binary output will be written to this stream.
	 */
	public void writeTo(OutputStream outputStream) throws IOException, SAXException {
		// The binary form needs the DevInf 1.2 codespace to map element names to WBXML tokens.
		WBXMLOutputFormat wbxmlOutputFormat = new WBXMLOutputFormat();
		wbxmlOutputFormat.setCodeSpace(new SyncMLDevInf12Codespace());
		WBXMLWriter wbxmlWriter = new WBXMLWriter();
		wbxmlWriter.setOutputFormat(wbxmlOutputFormat);
		writeTo(new DocumentWriter(wbxmlWriter, outputStream));
	}

	/**
	 * Write this document to a SAX document writer.
	 * @param documentWriter Write the devinf document to this writer.
	 */
	public void writeTo(DocumentWriter documentWriter) throws IOException, SAXException {
		// The document is written between lock and unlock, and committed only after endDocument.
		// If an exception is thrown, unlock is never reached.
		documentWriter.lock();
		documentWriter.startDocument();
		documentWriter.writeElement(getDevInf());
		documentWriter.endDocument();
		documentWriter.commit();
		documentWriter.unlock();
    }

	/**
	 * Get a byte array containing this devinf.
	 * @return a byte array containing this devinf.
	 */
	public byte [] toByteArray() throws IOException, SAXException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		writeTo(outStream);
		return outStream.toByteArray();
   	}

	/**
	 * Get MIME type of this DevInf.
	 * @return MIME type.
	 */
	public String getMimeType() {
		// Fixed MIME type that matches the WBXML produced by writeTo(OutputStream).
		return "application/vnd.syncml-devinf+wbxml";
	}

	/**
	 * Get device information URI.
	 * @return URI.
	 */
	public String getURI() {
		return DEV_INF_1_2_URI;
	}

	/**
	 * Document listener that can parse a DevInf document.
	 */
	public static class DevInfListener implements DocumentListener {
		protected DevInf devInf;

		public DevInf getDevInf() {
			return devInf;
		}

		@Override
		public void start(ParentNode node) {
		}

		@Override
		public void end(ParentNode deviceInformation) {
			devInf = new DevInf(deviceInformation);
		}
	}
}
