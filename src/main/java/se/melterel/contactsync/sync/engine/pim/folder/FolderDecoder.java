/*
 * Parses a folder XML document into an existing Folder with a pull parser. decode walks the
 * events, and for each recognised start tag it calls a helper that reads up to the matching end
 * tag and returns a converted value: text for strings, datetime for timestamps, bool inside
 * attributes, and extension for each Ext element. Extensions are gathered in a list and stored as
 * one array at the end. Unknown tags are stepped over. Fields whose elements are absent keep their
 * previous value in the target, so callers who want a fresh result should pass a new or cleared
 * Folder.
 */
package se.melterel.contactsync.sync.engine.pim.folder;

import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENTS;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_A;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_ACCESSED;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_ATTRIBUTES;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_CREATED;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_D;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_EXT;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_H;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_MODIFIED;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_NAME;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_R;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_ROLE;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_S;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_W;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_X;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_XNAM;
import static se.melterel.contactsync.sync.engine.pim.folder.FolderConstants.ELEMENT_XVAL;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import se.melterel.contactsync.commons.DirectInputStream;
import se.melterel.contactsync.sync.engine.pim.folder.Folder.Attributes;
import se.melterel.contactsync.sync.engine.pim.folder.Folder.Extension;

@SuppressWarnings({"FieldCanBeLocal", "CanBeFinal"})
public class FolderDecoder {

    // A new parser is made from this factory on each decode call, so the decoder holds no parse
    // state between calls.
    private final XmlPullParserFactory mFactory;
    // Zone used to read timestamps that have no trailing Z; it defaults to the platform default
    // zone.
    private TimeZone mTimeZone;

    public FolderDecoder() throws XmlPullParserException {
        this( XmlPullParserFactory.newInstance());
    }

    @SuppressWarnings("ConstantConditions")
    public FolderDecoder(final XmlPullParserFactory factory) {

        // A null factory fails here, at construction, instead of on the first decode.
        if( factory == null) {
            throw new NullPointerException();
        }

        this.mFactory = factory;

        this.setTimeZone( TimeZone.getDefault());
    }

    // Affects only later decode calls; null is rejected.
    public void setTimeZone(final TimeZone t) {

        if( t == null) {
            throw new NullPointerException();
        }

        this.mTimeZone = t;
    }

    public void decode(final Folder f, final byte[] bytes) throws IOException, XmlPullParserException {

        // A null array is reported as IOException, the same as a null stream in the other variant.
        if( bytes == null) {
            throw new IOException();
        }

        this.decode(f, new DirectInputStream(bytes));
    }

    public void decode(final Folder f, final InputStream is) throws IOException, XmlPullParserException {

        if( is == null) {
            throw new IOException();
        }

        final XmlPullParser parser = this.mFactory.newPullParser();
        // The stream is handed to the parser as UTF-8 text.
        parser.setInput( is, "UTF-8");

        int e = parser.getEventType();
        // Collects Ext results in document order; a new list is made on each call.
        List<Extension> extensions = new ArrayList<Extension>(1);

        while( e != XmlPullParser.END_DOCUMENT) {

            // The folder element itself and unknown tags match no case, so the walk simply moves
            // on into their children.
            if( e == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                final Integer element = ELEMENTS.get(name);

                if( element != null) {
                    switch( element) {
                        // Each helper consumes events up to the element's end tag, so the next()
                        // call after the break moves past that element.
                        case ELEMENT_NAME: {
                            f.setName(this.text(parser, name));
                            break;
                        }
                        case ELEMENT_CREATED: {
                            f.setCreated(this.datetime(parser, name));
                            break;
                        }
                        case ELEMENT_ACCESSED: {
                            f.setAccessed(this.datetime(parser, name));
                            break;
                        }
                        case ELEMENT_MODIFIED: {
                            f.setModified(this.datetime(parser, name));
                            break;
                        }
                        case ELEMENT_ATTRIBUTES: {
                            f.setAttributes(this.attributes(parser, name));
                            break;
                        }
                        case ELEMENT_ROLE: {
                            f.setRole(this.text(parser, name));
                            break;
                        }
                        case ELEMENT_EXT: {
                            extensions.add(this.extension(parser, name));
                            break;
                        }
                    }
                }
            }

            e = parser.next();
        }

        // An empty list leaves the target's extensions as they were instead of clearing them.
        if( !extensions.isEmpty()) {
            f.setExtensions(extensions.toArray(new Folder.Extension[extensions.size()]));
        }
    }

    @SuppressWarnings("UnusedParameters")
    protected Extension extension(final XmlPullParser parser, final String tag) throws XmlPullParserException, IOException {

        final Extension ext = new Extension();
        int e = parser.next();
        List<String> values = new ArrayList<String>(1);

        // Stops at the end tag named like the Ext element. Nested text calls have already consumed
        // their own end tags, so an XNam or XVal end tag does not stop this loop.
        while( e != XmlPullParser.END_TAG || !tag.equals(parser.getName())) {

            if( e == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                final Integer element = ELEMENTS.get(name);

                if( element != null) {
                    if( element.intValue() == ELEMENT_XNAM) {
                        ext.name = this.text(parser, name);
                    } else if( element.intValue() == ELEMENT_XVAL) {
                        values.add(this.text(parser, name));
                    }
                }
            }

            e = parser.next();
        }

        ext.values = values.isEmpty() ? null : values.toArray(new String[values.size()]);

        return TextUtils.isEmpty(ext.name) ? null : ext;
    }

    @SuppressWarnings("UnusedParameters")
    protected Attributes attributes(final XmlPullParser parser, final String tag) throws XmlPullParserException, IOException {

        final Attributes attrs = new Attributes();
        int e = parser.next();

        while( e != XmlPullParser.END_TAG || !tag.equals(parser.getName())) {

            if( e == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                final Integer element = ELEMENTS.get(name);

                if( element != null) {
                    switch( element) {
                        case ELEMENT_H: {
                            attrs.hidden = this.bool(parser, name);
                            break;
                        }
                        case ELEMENT_S: {
                            attrs.system = this.bool(parser, name);
                            break;
                        }
                        case ELEMENT_A: {
                            attrs.archived = this.bool(parser, name);
                            break;
                        }
                        case ELEMENT_D: {
                            attrs.delete = this.bool(parser, name);
                            break;
                        }
                        case ELEMENT_W: {
                            attrs.writable = this.bool(parser, name);
                            break;
                        }
                        case ELEMENT_R: {
                            attrs.readable = this.bool(parser, name);
                            break;
                        }
                        case ELEMENT_X: {
                            attrs.executable = this.bool(parser, name);
                            break;
                        }
                    }
                }
            }

            e = parser.next();
        }

        return attrs;
    }

    // Empty or missing text gives null, exactly "true" gives TRUE, and anything else gives FALSE,
    // so "TRUE" or "1" read as FALSE.
    private Boolean bool(final XmlPullParser parser, final String name) throws XmlPullParserException, IOException {

        final String bool = this.text(parser, name);

        return TextUtils.isEmpty(bool) ? null : FolderConstants.VALUE_TRUE.equals( bool) ? Boolean.TRUE : Boolean.FALSE;
    }

    // Returns epoch milliseconds, or null for empty text.
    protected Long datetime(final XmlPullParser parser, final String name) throws XmlPullParserException, IOException {

        final String datetime = this.text(parser, name);
        Long timestamp = null;

        if( !TextUtils.isEmpty(datetime)) {
            try {
                final SimpleDateFormat formatter;

                // A trailing Z selects the UTC pattern, which expects that literal Z; otherwise
                // the local pattern is read in the configured zone. Cloning gives each call its
                // own formatter and leaves the shared ones in FolderConstants unchanged.
                if( datetime.endsWith("Z")) {
                    formatter = (SimpleDateFormat) FolderConstants.UTC_FORMAT.clone();
                } else {
                    formatter = (SimpleDateFormat) FolderConstants.LOCAL_FORMAT.clone();
                    formatter.setTimeZone(this.mTimeZone);
                }

                // The calendar only carries the parsed instant, so the result equals the parsed
                // Date's milliseconds.
                final GregorianCalendar t = new GregorianCalendar(this.mTimeZone);
                t.setTime(formatter.parse(datetime));
                timestamp = Long.valueOf(t.getTimeInMillis());

            } catch( ParseException e) {
                // A malformed timestamp aborts the whole decode with a parse error whose message
                // is the offending text.
                throw new XmlPullParserException( datetime, parser, e);
            }
        }

        return timestamp;
    }

    // Called with the parser on the element's start tag. It returns the joined text and CDATA
    // found directly in that element, or null when there is none, and on return the parser sits on
    // the element's end tag.
    protected String text(final XmlPullParser parser, final String tag) throws XmlPullParserException, IOException {

        final StringBuilder text = new StringBuilder();
        // Text directly inside the element reports the same depth as its start tag, while text in
        // nested children reports a greater depth and is skipped. For example, "ab<b>cd</b>ef"
        // inside the element yields "abef".
        final int d = parser.getDepth();

        int e = parser.next();

        while( e != XmlPullParser.END_TAG || !tag.equals( parser.getName())) {

            if( (d == parser.getDepth()) && (e == XmlPullParser.TEXT || e == XmlPullParser.CDSECT)) {
                text.append(parser.getText());
            }

            e = parser.next();
        }

        return text.length() == 0 ? null : text.toString();
    }
}
