/*
 * Writes one SyncML 1.2 message as WBXML with SyncMLDocumentWriter and reads it back with
 * DocumentReader. The writer is locked and given a header, then a SyncBody opened on the WBXML
 * writer directly. After that come an Alert and a Sync holding a Replace, each followed by commit.
 * The Final flag is set before endDocument and unlock. The reader calls the listener's end for
 * each listed element name, and the captured nodes are then searched with DocumentUtil and
 * SyncMLUtil.
 */
package se.melterel.contactsync.sync.engine.syncml.document

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.melterel.contactsync.sync.engine.syncml.builder.SyncMLUtil
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLCommands
import se.melterel.contactsync.sync.engine.syncml.store.TxItemImpl
import se.melterel.contactsync.wbxml.WBXMLOutputFormat
import se.melterel.contactsync.wbxml.WBXMLWriter
import se.melterel.contactsync.wbxml.cp.SyncML12Codespace
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class SyncMLDocumentTest {

    @Test fun syncMLMessageIsWrittenAsWbxmlAndReadBack() {
        val vcard = "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Ada\r\nEND:VCARD\r\n".toByteArray()
        val out = ByteArrayOutputStream()
        val wbxml = WBXMLWriter().apply { setOutputFormat(WBXMLOutputFormat().apply { setCodeSpace(SyncML12Codespace()) }) }
        SyncMLDocumentWriter(wbxml, out).run {
            lock()
            startDocument()
            writeElement(SyncMLUtil.newSyncHdr("17", "1", "http://server/sync", null, "device-1", "user", null, 500000))
            // SyncBody is opened on the underlying WBXML writer rather than through writeElement,
            // so the commands written after it end up inside it.
            wbxml.startElement(null, "SyncBody", "SyncBody", null)
            commit()
            writeElement(SyncMLUtil.newAlert(201, "1", "con", "Contacts", null, "20261212T101010Z"))
            commit()
            writeElement(SyncMLUtil.newSync("2", "con", "Contacts").apply {
                append(SyncMLUtil.newReplace("3", TxItemImpl("42", "con-a:b", "text/x-vcard", vcard)))
            })
            commit()
            finalFlag(true)
            endDocument()
            unlock()
        }
        val bytes = out.toByteArray()
        // WBXML 1.2, public id in the string table, utf-8, the SyncML 1.2 DTD name
        assertEquals(listOf(2, 0, 0, 0x6a, 29), bytes.take(5).map { it.toInt() })
        // The 29 bytes after the five-byte header are the public identifier; the fifth byte gives
        // its length, and "-//SYNCML//DTD SyncML 1.2//EN" has 29 characters.
        assertEquals("-//SYNCML//DTD SyncML 1.2//EN", String(bytes, 5, 29))

        val read = mutableMapOf<String, ParentNode>()
        DocumentReader().apply {
            addDocumentListener(listOf("SyncHdr", "Alert", "Replace", "Final"), object : DocumentListener {
                override fun start(parent: ParentNode) {}
                // The map entry for a name is overwritten at each end, so it holds that element's
                // last occurrence; each name occurs once here.
                override fun end(parent: ParentNode) { read[parent.name] = parent }
            })
        }.readDocument(bytes.inputStream(), "UTF-8")

        // Final is among the elements read only because finalFlag(true) was set before
        // endDocument.
        assertEquals(setOf("SyncHdr", "Alert", "Replace", "Final"), read.keys)
        val hdr = read.getValue("SyncHdr")
        assertEquals("device-1", SyncMLUtil.getLocURI(hdr, SyncMLAttributes.Source))
        // MaxMsgSize sits in the header's Meta child and must equal the 500000 passed to
        // newSyncHdr.
        assertEquals(500000, DocumentUtil.getInteger(DocumentUtil.getFirstChild(hdr, SyncMLAttributes.Meta), SyncMLAttributes.MaxMsgSize))
        val anchor = DocumentUtil.getFirstChild(read.getValue("Alert"), SyncMLAttributes.Anchor)
        // The anchor passed to newAlert comes back as the Next child of the Alert's Anchor.
        assertEquals("20261212T101010Z", DocumentUtil.getText(anchor, SyncMLAttributes.Next))
        val item = DocumentUtil.getFirstChild(read.getValue("Replace"), SyncMLAttributes.Item)
        // The item's Source LocURI is the first TxItemImpl argument, "42".
        assertEquals("42", SyncMLUtil.getLocURI(item, SyncMLAttributes.Source))
        // The vCard bytes put into the Replace item must come back unchanged from its Data
        // element.
        assertArrayEquals(vcard, DocumentUtil.asBytes(DocumentUtil.getFirstChild(item, SyncMLAttributes.Data)))
        assertEquals(SyncMLCommands.Replace.name, read.getValue("Replace").name)
    }
}
