/*
 * Runs two full SyncML client sessions in-process against BackendServer. The first is a slow sync
 * that exchanges every contact. The second is a two-way sync from the saved anchor, in which the
 * store hands out only its folder. The transport passes each serialized request to handleSyncML,
 * using the URL given at initialize, and returns the reply as a WBXML response. A reflective
 * listener copies onSessionEnded's flag into ended. MemoryStore acts as the client's store and
 * records inserts, updates, deletes and anchor calls for the assertions.
 */
package se.melterel.contactsync.sync.engine.syncml.protocol

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.melterel.contactsync.entity.Device
import se.melterel.contactsync.net.synctransport.Request
import se.melterel.contactsync.net.synctransport.Response
import se.melterel.contactsync.net.synctransport.Transport
import se.melterel.contactsync.repository.DeviceRepository
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInfService
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil
import se.melterel.contactsync.sync.engine.syncml.settings.ClientSettings
import se.melterel.contactsync.sync.engine.syncml.settings.StoreSettings
import se.melterel.contactsync.sync.engine.syncml.store.Item
import se.melterel.contactsync.sync.engine.syncml.store.Store
import se.melterel.contactsync.sync.engine.syncml.store.TxItemImpl
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType
import stubs.server.BackendServer

/**
 * One whole client session, built as BasicSyncOperation and BasicSettingsLoader build it, against the stand-in
 * backend's SyncML server; the transport hands each message to it in-process.
 */
@RunWith(RobolectricTestRunner::class)
class SyncMLSessionTest {
    private val server = BackendServer().start()
    /**
     * token is the last expression of the block, registerDevice's result, and becomes the password
     * in setServerCredentials.
     */
    private val token = server.run {
        createUser(USER, "secret")
        addContact(USER, SERVER_CARD)
        registerDevice(USER, DEVICE)
    }
    /**
     * sync sets this back to null before each session, so a value left from the first session
     * cannot satisfy the second check.
     */
    private var ended: Boolean? = null

    private val transport = object : Transport {
        var url = ""
        override fun initialize(url: String) { this.url = url }
        override fun execute(request: Request): Response {
            // The whole request is written into memory before the server handles it, and the reply
            // bytes are served from memory.
            val answer = server.handleSyncML(url, ByteArrayOutputStream().also { request.writeTo(it) }.toByteArray())
            return object : Response {
                override fun getMimeType() = "application/vnd.syncml+wbxml"
                override fun getInputStream(): InputStream = ByteArrayInputStream(answer)
            }
        }
        override fun destroy() {}
        override fun clientFailed(exceptionMessage: String) = -1
    }

    @After
    fun stop() = server.stop()

    @Test
    fun slowThenTwoWaySync() {
        val store = MemoryStore()
        // A null previous anchor makes sync force SYNC_SLOW.
        sync(store, null)
        assertEquals(true, ended)
        // After the slow sync the server lists its own card first and the client's second.
        assertEquals(listOf(SERVER_CARD, CLIENT_CARD), server.contactsOf(USER))
        // insert names ids after the map size: contacts starts with one entry, "1", so the
        // server's card is stored as "gen-1".
        assertEquals(SERVER_CARD, store.contacts["gen-1"])
        assertEquals(FOLDER, store.parents["gen-1"])
        assertTrue(store.committed)
        // The saved anchor is the value getNextAnchor returned during the session.
        assertEquals("20250101T100000Z", store.savedAnchor)

        // A new next anchor, so the second session's saved anchor can be told apart from the
        // first's.
        store.anchor = "20250102T100000Z"
        val settings = sync(store, "20250101T100000Z")
        assertEquals(true, ended)
        // The session leaves the store settings' type as SYNC_2WAY when a previous anchor was
        // given and no type was forced.
        assertEquals(SynchronizationType.SYNC_2WAY, settings.storeSettings.synchronizationType)
        // Two contacts remain on each side, so the second session copies no contact again.
        assertEquals(2, server.contactsOf(USER).size)
        assertEquals(2, store.contacts.size)
        assertEquals("20250102T100000Z", store.savedAnchor)
    }

    private fun sync(store: Store, previousAnchor: String?): ClientSettings {
        val device = Device.Builder().setDeviceId(DEVICE).build()
        val settings = ClientSettings().apply {
            serverId = server.syncUrl()
            setServerCredentials(USER, token)
            authenticationType = "syncml:auth-basic"
            clientId = DEVICE
            maximumMessageSize = 500000
            setMaxClientModificationsSize(2 * 1024 * 1024)
            devInf = DevInfService(object : DeviceRepository {
                override fun clearDevice() {}
                override fun loadDevice() = device
            }).devInf
            storeSettings = StoreSettings("Contacts", "con", store).apply {
                this.previousAnchor = previousAnchor
                // Only a session without an anchor forces the slow type; otherwise the type is
                // left to its default or to the session.
                if (previousAnchor == null) synchronizationType = SynchronizationType.SYNC_SLOW
            }
        }
        // Every listener call returns null, and only onSessionEnded's first argument is kept; all
        // other listener calls are ignored.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SyncMLListener::class.java)) { _, method, args ->
            if (method.name == "onSessionEnded") ended = args[0] as Boolean
            null
        } as SyncMLListener
        ended = null
        // The session runs to its end within this call, since ended is checked right after it
        // returns.
        SyncMLClient(SyncMLCommandListener(listener), SyncMLStateImpl(), transport).synchronize(settings, true)
        return settings
    }

    /** The app account's folder and one contact, handed out as SyncStore does: all on a slow sync, changes on a two-way one. */
    private class MemoryStore : Store {
        val contacts = linkedMapOf("1" to CLIENT_CARD)
        val parents = mutableMapOf<String, String>()
        var anchor = "20250101T100000Z"
        var committed = false
        var savedAnchor: String? = null
        /**
         * Holds the iterator built by first, which next keeps walking until it returns null.
         */
        private var pending = emptyList<TxItemImpl>().iterator()

        /**
         * The folder item always comes first; the contacts follow only when the flag, arriving as
         * the store's sort argument, is false.
         */
        private fun changes(twoWay: Boolean) =
            listOf(TxItemImpl(FOLDER, "/", "application/vnd.omads-folder+xml", FOLDER_XML.toByteArray())) +
                if (twoWay) emptyList() else contacts.map { (id, card) -> TxItemImpl(id, FOLDER, "text/x-vcard", card.toByteArray()) }

        override fun first(sort: Boolean): TxItemImpl? {
            pending = changes(sort).iterator()
            return next(sort)
        }
        override fun next(sort: Boolean) = if (pending.hasNext()) pending.next() else null
        /**
         * Built afresh on each call, so the count matches what first hands out for the same flag:
         * 1 on a two-way pass, and 1 plus the current number of contacts otherwise.
         */
        override fun getNumberChanges(sort: Boolean) = changes(sort).size
        override fun insert(item: Item): String {
            val id = "gen-${contacts.size}"
            contacts[id] = DocumentUtil.asString(item.data)
            parents[id] = item.parentId
            return id
        }
        override fun update(item: Item) { contacts[item.id] = DocumentUtil.asString(item.data) }
        /**
         * Reports whether an entry with that id existed and was removed.
         */
        override fun delete(id: String) = contacts.remove(id) != null
        override fun commitAnchor() { committed = true }
        override fun saveNextAnchor(nextAnchor: String) { savedAnchor = nextAnchor }
        override fun getNextAnchor() = anchor
        override fun destroy() {}
    }

    companion object {
        const val USER = "ann@example.com"
        const val DEVICE = "device-1"
        /**
         * The parent id given to each contact item the store sends, and the parent recorded for
         * the card the server sends.
         */
        const val FOLDER = "con-Phone:local"
        const val FOLDER_XML = "<Folder><name>Phone:local</name><Ext><XNam>id</XNam><XVal>con-Phone:local</XVal></Ext>" +
            "<Ext><XNam>X-SYNC-ACCOUNT-DEFAULT</XNam><XVal>true</XVal></Ext></Folder>"
        /**
         * The only contact the store starts with, under id "1"; after the slow sync the server
         * holds it second.
         */
        const val CLIENT_CARD = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Client;Carl\r\nFN:Carl Client\r\nEND:VCARD\r\n"
        const val SERVER_CARD = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Server;Sam\r\nFN:Sam Server\r\nEND:VCARD\r\n"
    }
}
