// Stand-in for the SyncML part of the app's backend, for the tests and the local run: the server
// side of the session that the app's engine (SyncMLClient/SyncMLStateImpl/SyncMLCommandListener)
// runs, in WBXML SyncML 1.2 written and read with the project's own classes. It answers from the
// users, devices and contacts that BackendServer keeps in memory.
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

import se.melterel.contactsync.exception.SyncMLErrorCodes;
import se.melterel.contactsync.sync.engine.syncml.builder.StatusFactory;
import se.melterel.contactsync.sync.engine.syncml.builder.SyncMLUtil;
import se.melterel.contactsync.sync.engine.syncml.devinf.ContentType;
import se.melterel.contactsync.sync.engine.syncml.devinf.DataStore;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInf;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentListener;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentReader;
import se.melterel.contactsync.sync.engine.syncml.document.SyncMLDocumentWriter;
import se.melterel.contactsync.sync.engine.syncml.representation.CommandIdentifier;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.Status;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLCommands;
import se.melterel.contactsync.sync.engine.syncml.representation.TextNode;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;
import se.melterel.contactsync.wbxml.WBXMLOutputFormat;
import se.melterel.contactsync.wbxml.WBXMLWriter;
import se.melterel.contactsync.wbxml.cp.SyncML12Codespace;

final class SyncMLServer {
    static final String MIME_TYPE = "application/vnd.syncml+wbxml";
    private static final String DEVINF_TYPE = "application/vnd.syncml-devinf+wbxml";
    private static final String FOLDER_TYPE = "application/vnd.omads-folder+xml";
    private static final String CLIENT_URI = "Contacts";
    private static final String SERVER_URI = "con";
    private static final String JSESSIONID = ";jsessionid=";

    private enum Phase { INIT, SYNC, MAP }

    /** One client session: the state between the client's messages C1 (init), C2 (sync) and C3 (maps). */
    private static final class Session {
        final String id;
        final String clientSessionId;
        final String deviceId;
        BackendServer.User user;
        BackendServer.Device device;
        Phase phase = Phase.INIT;
        int msgId;
        int cmdId;
        String clientNext;
        String serverNext;
        boolean slow;
        final Set<String> seen = new HashSet<>();
        String chunkLuid;
        final StringBuilder chunk = new StringBuilder();
        final Map<String, Integer> sentAdds = new HashMap<>();
        final List<Runnable> onCommit = new ArrayList<>();

        Session(String id, String clientSessionId, String deviceId) {
            this.id = id;
            this.clientSessionId = clientSessionId;
            this.deviceId = deviceId;
        }

        String cmd() {
            return Integer.toString(++cmdId);
        }
    }

    private final BackendServer backend;
    private final Map<String, Session> sessions = new HashMap<>();
    private int sessionCount;

    SyncMLServer(BackendServer backend) {
        this.backend = backend;
    }

    /** Answers one client message; url is the URL the client posted to (it may carry ;jsessionid=). */
    byte[] handle(String url, byte[] body) throws IOException, SAXException {
        ParentNode[] root = new ParentNode[1];
        DocumentReader reader = new DocumentReader();
        reader.addDocumentListener(SyncMLAttributes.SyncML, new DocumentListener() {
            @Override public void start(ParentNode parent) {}
            @Override public void end(ParentNode parent) { root[0] = parent; }
        });
        reader.readDocument(new ByteArrayInputStream(body), MIME_TYPE);
        ParentNode hdr = (ParentNode) SyncMLUtil.getDirectChild(root[0], SyncMLCommands.SyncHdr);
        ParentNode syncBody = (ParentNode) SyncMLUtil.getDirectChild(root[0], SyncMLAttributes.SyncBody);
        String msgId = SyncMLUtil.getText(hdr, SyncMLAttributes.MsgID);
        Session s = session(url, SyncMLUtil.getText(hdr, SyncMLAttributes.SessionID),
                SyncMLUtil.getLocURI(hdr, SyncMLAttributes.Source));

        List<ParentNode> out = new ArrayList<>();
        int hdrCode = authenticate(s, hdr);
        ParentNode hdrStatus = status(s, null, hdr, null, hdrCode);
        out.add(hdrStatus);
        if (hdrCode != 212) {
            hdrStatus.append(SyncMLUtil.newParent(SyncMLAttributes.Chal, SyncMLUtil.newParent(SyncMLAttributes.Meta,
                    SyncMLAttributes.Type, "syncml:auth-basic", SyncMLAttributes.Format, "b64")));
            return write(s, url, out, true);
        }

        boolean fin = false;
        for (DocumentNode<?> node : syncBody.getValue()) {
            ParentNode cmd = (ParentNode) node;
            switch (cmd.getName()) {
                case "Final": fin = true; break;
                case "Status": break; // the client's answers; an Add it refused gets no Map and is sent again
                case "Get": get(s, msgId, cmd, out); break;
                case "Alert": alert(s, msgId, cmd, out); break;
                case "Sync": sync(s, msgId, cmd, out); break;
                case "Map": map(s, msgId, cmd, out); break;
                case "Put": case "Results": out.add(status(s, msgId, cmd, null, 200)); break;
                default: out.add(status(s, msgId, cmd, null, 406)); break;
            }
        }

        if (fin && s.phase == Phase.INIT && s.serverNext != null) {
            out.add(SyncMLUtil.newAlert(s.slow ? 201 : 200, s.cmd(), CLIENT_URI, SERVER_URI, s.device.serverAnchor, s.serverNext));
            s.phase = Phase.SYNC;
        } else if (fin && s.phase == Phase.SYNC) {
            out.add(serverChanges(s));
            s.phase = Phase.MAP;
        } else if (fin && s.phase == Phase.MAP) {
            s.onCommit.forEach(Runnable::run);
            s.device.lastAnchor = s.clientNext;
            s.device.serverAnchor = s.serverNext;
            sessions.remove(s.id);
        }
        // A client message without Final carries a chunked item: answer its statuses and wait for more.
        return write(s, url, out, fin);
    }

    private Session session(String url, String clientSessionId, String deviceId) {
        int i = url.indexOf(JSESSIONID);
        Session s = i < 0 ? null : sessions.get(url.substring(i + JSESSIONID.length()).split("[?;/]")[0]);
        if (s == null) {
            for (Session other : sessions.values()) {
                if (other.clientSessionId.equals(clientSessionId) && other.deviceId.equals(deviceId)) {
                    s = other;
                }
            }
        }
        if (s == null) {
            s = new Session("sml" + ++sessionCount, clientSessionId, deviceId);
            sessions.put(s.id, s);
        }
        return s;
    }

    /** 212 once Cred gives a known user's userId:syncToken (and while that user stays live), else 401/407. */
    private int authenticate(Session s, ParentNode hdr) {
        DocumentNode<?> cred = SyncMLUtil.getDirectChild(hdr, SyncMLAttributes.Cred);
        if (cred != null) {
            s.user = null;
            byte[] data = SyncMLUtil.asBytes(SyncMLUtil.getDirectChild(cred, SyncMLAttributes.Data));
            if ("syncml:auth-basic".equals(SyncMLUtil.findText(cred, SyncMLAttributes.Type)) && data != null) {
                String[] userToken = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8).split(":", 2);
                BackendServer.User user = backend.user(userToken[0]);
                BackendServer.Device device = user == null || userToken.length < 2 ? null : user.deviceWithToken(userToken[1]);
                if (device != null && !user.revoked) {
                    s.user = user;
                    s.device = device;
                }
            }
            return s.user != null ? 212 : 401;
        }
        if (s.user == null) {
            return 407;
        }
        return s.user.revoked || backend.user(s.user.id) != s.user ? 401 : 212;
    }

    private void get(Session s, String msgId, ParentNode get, List<ParentNode> out) throws IOException, SAXException {
        DocumentNode<?> item = SyncMLUtil.getDirectChild(get, SyncMLAttributes.Item);
        boolean devInf = DevInf.DEV_INF_1_2_URI.equals(SyncMLUtil.getLocURI(item, SyncMLAttributes.Target));
        out.add(status(s, msgId, get, item, devInf ? 200 : 404));
        if (devInf) {
            DevInf serverDevInf = new DevInf(DevInf.VER_DTD, "stand-in", "backend", null, null, "1.0", null,
                    "stand-in-backend", "server", true, false, true);
            serverDevInf.addDataStore(new DataStore(SERVER_URI, null, 0, ContentType.VCARD21, new ContentType[] {ContentType.VCARD30},
                    ContentType.VCARD21, new ContentType[] {ContentType.VCARD30}, false,
                    EnumSet.of(SynchronizationType.SYNC_2WAY, SynchronizationType.SYNC_SLOW)));
            out.add(SyncMLUtil.newResults(s.cmd(), new CommandIdentifier(SyncMLCommands.Get, msgId,
                    SyncMLUtil.getText(get, SyncMLAttributes.CmdID)), DEVINF_TYPE, DevInf.DEV_INF_1_2_URI, serverDevInf.toByteArray()));
        }
    }

    /** The sync Alert: two-way (200) only if the client's Last is the Next this device last completed with. */
    private void alert(Session s, String msgId, ParentNode alert, List<ParentNode> out) {
        DocumentNode<?> item = SyncMLUtil.getDirectChild(alert, SyncMLAttributes.Item);
        Integer code = SyncMLUtil.getInteger(alert, SyncMLAttributes.Data);
        if (code == null || !SyncMLUtil.isSynchronizationAlert(code)) {
            out.add(status(s, msgId, alert, item, 200));
            return;
        }
        if (!SERVER_URI.equals(SyncMLUtil.getLocURI(item, SyncMLAttributes.Target))) {
            out.add(status(s, msgId, alert, item, 404));
            return;
        }
        // An Alert (re)starts the session, as the client does after a 401.
        s.phase = Phase.INIT;
        s.seen.clear();
        s.sentAdds.clear();
        s.onCommit.clear();
        String last = SyncMLUtil.findText(item, SyncMLAttributes.Last);
        s.clientNext = SyncMLUtil.findText(item, SyncMLAttributes.Next);
        s.slow = !(code == 200 && s.device.lastAnchor != null && s.device.lastAnchor.equals(last));
        s.serverNext = BackendServer.anchor();
        ParentNode status = status(s, msgId, alert, item, code == 200 && s.slow ? 508 : 200);
        status.append(SyncMLUtil.newParent(SyncMLAttributes.Item, SyncMLUtil.newParent(SyncMLAttributes.Data,
                SyncMLUtil.newParent(SyncMLAttributes.Anchor, SyncMLAttributes.Next, s.clientNext))));
        out.add(status);
    }

    /** The client's Sync: Replace of an unknown LUID adds a contact, of a known one changes it; Delete removes it. */
    private void sync(Session s, String msgId, ParentNode sync, List<ParentNode> out) {
        out.add(status(s, msgId, sync, null, s.phase == Phase.SYNC ? 200 : 500));
        if (s.phase != Phase.SYNC) {
            return;
        }
        BackendServer.Device device = s.device;
        for (DocumentNode<?> node : sync.getValue()) {
            String name = node.getName();
            if (!"Add".equals(name) && !"Replace".equals(name) && !"Delete".equals(name)) {
                continue;
            }
            ParentNode cmd = (ParentNode) node;
            DocumentNode<?> item = SyncMLUtil.getDirectChild(cmd, SyncMLAttributes.Item);
            String luid = SyncMLUtil.getLocURI(item, SyncMLAttributes.Source);
            s.seen.add(luid);
            if ("Delete".equals(name)) {
                boolean folder = device.folders.remove(luid) != null;
                BackendServer.Mapping m = device.byLuid.remove(luid);
                if (m != null) {
                    device.byServerId.remove(m.serverId);
                    s.user.deleteContact(m.serverId);
                }
                out.add(status(s, msgId, cmd, item, folder || m != null ? 200 : 211));
                continue;
            }
            if (!luid.equals(s.chunkLuid)) {
                s.chunk.setLength(0);
            }
            s.chunk.append(new String(SyncMLUtil.asBytes(SyncMLUtil.getDirectChild(item, SyncMLAttributes.Data)), StandardCharsets.UTF_8));
            if (SyncMLUtil.getDirectChild(item, SyncMLAttributes.MoreData) != null) {
                s.chunkLuid = luid;
                out.add(status(s, msgId, cmd, item, 213));
                continue;
            }
            s.chunkLuid = null;
            String data = s.chunk.toString();
            String parent = SyncMLUtil.getLocURI(item, SyncMLAttributes.SourceParent);
            String type = SyncMLUtil.findText(item, SyncMLAttributes.Type);
            if (type == null) {
                type = SyncMLUtil.findText(SyncMLUtil.getDirectChild(cmd, SyncMLAttributes.Meta), SyncMLAttributes.Type);
            }
            boolean known;
            if (FOLDER_TYPE.equals(type)) {
                known = device.folders.put(luid, data) != null;
                if (data.matches("(?s).*<XNam>X-SYNC-ACCOUNT-DEFAULT</XNam>\\s*<XVal>true</XVal>.*")) {
                    device.defaultFolder = luid;
                }
            } else {
                BackendServer.Mapping m = device.byLuid.get(luid);
                BackendServer.Contact contact = m == null && s.slow ? s.user.unmappedContactWith(data, device) : null;
                known = m != null;
                if (m == null) {
                    if (contact == null) {
                        contact = s.user.addContact(data);
                    }
                    m = device.map(contact.id, luid, parent, contact.version);
                } else {
                    m.version = s.user.updateContact(m.serverId, data).version;
                    m.parent = parent;
                }
            }
            out.add(status(s, msgId, cmd, item, known ? 200 : 201));
        }
    }

    /** The server's Sync for this device: Add for contacts it lacks, Replace for changed ones, Delete for removed ones. */
    private ParentNode serverChanges(Session s) {
        BackendServer.Device device = s.device;
        if (s.slow) {
            // A slow sync sends every client item: a contact it did not send is not on the device any more.
            device.byLuid.values().removeIf(m -> !s.seen.contains(m.luid) && device.byServerId.remove(m.serverId) != null);
        }
        ParentNode sync = SyncMLUtil.newSync(s.cmd(), SERVER_URI, CLIENT_URI);
        List<ParentNode> changes = new ArrayList<>();
        for (BackendServer.Contact c : s.user.contacts.values()) {
            BackendServer.Mapping m = device.byServerId.get(c.id);
            if (c.deleted && m != null) {
                changes.add(SyncMLUtil.newParent(SyncMLCommands.Delete, SyncMLAttributes.CmdID, s.cmd(),
                        SyncMLUtil.newParent(SyncMLAttributes.Item, SyncMLUtil.newAddress(SyncMLAttributes.Target, m.luid, null))));
                s.onCommit.add(() -> {
                    device.byLuid.remove(m.luid);
                    device.byServerId.remove(m.serverId);
                });
            } else if (!c.deleted && m == null) {
                changes.add(item(SyncMLCommands.Add, s.cmd(), SyncMLAttributes.Source, c.id, device.defaultFolder, c.vcard));
                s.sentAdds.put(c.id, c.version);
            } else if (!c.deleted && c.version > m.version) {
                String parent = m.parent != null ? m.parent : device.defaultFolder;
                changes.add(item(SyncMLCommands.Replace, s.cmd(), SyncMLAttributes.Target, m.luid, parent, c.vcard));
                int version = c.version;
                s.onCommit.add(() -> m.version = version);
            }
        }
        sync.append(SyncMLUtil.newText(SyncMLAttributes.NumberOfChanges, Integer.toString(changes.size())));
        changes.forEach(sync::append);
        return sync;
    }

    private static ParentNode item(SyncMLCommands command, String cmdId, SyncMLAttributes address, String id, String parent, String vcard) {
        String type = vcard.contains("VERSION:3.0") ? ContentType.VCARD30.getMIMEType() : ContentType.VCARD21.getMIMEType();
        return SyncMLUtil.newParent(command, SyncMLAttributes.CmdID, cmdId, SyncMLUtil.newParent(SyncMLAttributes.Item,
                SyncMLUtil.newAddress(address, id, null), SyncMLUtil.newAddress(SyncMLAttributes.TargetParent, parent, null),
                SyncMLUtil.newParent(SyncMLAttributes.Meta, SyncMLAttributes.Type, type),
                SyncMLUtil.newBinary(SyncMLAttributes.Data, vcard.getBytes(StandardCharsets.UTF_8))));
    }

    /** The client's Map: MapItem Target is the server LUID of an Add, Source the client's new LUID. */
    private void map(Session s, String msgId, ParentNode map, List<ParentNode> out) {
        for (DocumentNode<?> item : map.getValue()) {
            if (SyncMLAttributes.MapItem.name().equals(item.getName())) {
                String serverId = SyncMLUtil.getLocURI(item, SyncMLAttributes.Target);
                Integer version = s.sentAdds.remove(serverId);
                if (version != null) {
                    s.device.map(serverId, SyncMLUtil.getLocURI(item, SyncMLAttributes.Source), s.device.defaultFolder, version);
                }
            }
        }
        out.add(status(s, msgId, map, null, 200));
    }

    private static ParentNode status(Session s, String msgId, ParentNode cmd, DocumentNode<?> item, int code) {
        Status status = StatusFactory.fromCommand(SyncMLErrorCodes.valueOf(code), msgId, cmd, item);
        return SyncMLUtil.newStatus(s.cmd(), status);
    }

    private byte[] write(Session s, String url, List<ParentNode> commands, boolean fin) throws SAXException {
        String base = url.split("[?;]")[0];
        ParentNode hdr = SyncMLUtil.newSyncHdr(s.clientSessionId, Integer.toString(++s.msgId), s.deviceId, null, base, null, null, 0);
        hdr.append(new TextNode(SyncMLAttributes.RespURI, base + JSESSIONID + s.id));

        WBXMLOutputFormat format = new WBXMLOutputFormat();
        format.setCodeSpace(new SyncML12Codespace());
        WBXMLWriter wbxml = new WBXMLWriter();
        wbxml.setOutputFormat(format);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SyncMLDocumentWriter writer = new SyncMLDocumentWriter(wbxml, bytes);
        writer.lock();
        writer.startDocument();
        writer.writeElement(hdr);
        wbxml.startElement(null, SyncMLAttributes.SyncBody.name(), SyncMLAttributes.SyncBody.name(), null);
        writer.commit();
        for (ParentNode command : commands) {
            writer.writeElement(command);
            writer.commit();
        }
        writer.finalFlag(fin);
        writer.endDocument();
        writer.unlock();
        return bytes.toByteArray();
    }
}
