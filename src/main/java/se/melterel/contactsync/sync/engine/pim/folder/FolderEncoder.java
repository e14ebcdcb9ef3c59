/*
 * Writes a Folder as folder XML to a stream through an XmlSerializer. encode emits the elements in
 * a fixed order (name, created, modified, accessed, attributes, then one Ext for each named
 * extension) and skips whatever is null. Small helpers write an element only when they are given a
 * value. Timestamps go through a formatter chosen by setTimeZone, which writes either UTC with a Z
 * suffix or local time in a given zone.
 */
package se.melterel.contactsync.sync.engine.pim.folder;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings({"FieldCanBeLocal", "CanBeFinal"})
public class FolderEncoder {

    private final XmlPullParserFactory mFactory;
    private TimeZone mTimeZone;
    // A clone of a shared pattern, so setting its zone leaves FolderConstants unchanged.
    private SimpleDateFormat mFormatter;

    public FolderEncoder() throws XmlPullParserException {
        this( XmlPullParserFactory.newInstance());
    }

    @SuppressWarnings("ConstantConditions")
    public FolderEncoder(final XmlPullParserFactory factory) {

        if( factory == null) {
            throw new NullPointerException();
        }

        this.mFactory = factory;

        // By default, timestamps are written in UTC with a trailing Z.
        this.setTimeZone(TimeZone.getDefault(), true);
    }

    // With utc true the formatter always writes UTC, and the zone argument only sets the calendar.
    // With utc false, times are written in that zone with no suffix. Null is rejected.
    public void setTimeZone(final TimeZone timeZone, final boolean utc) {

        if( timeZone == null) {
            throw new NullPointerException();
        }

        this.mTimeZone = timeZone;

        if( utc) {
            this.mFormatter = (SimpleDateFormat) FolderConstants.UTC_FORMAT.clone();
            this.mFormatter.setTimeZone( TimeZone.getTimeZone("UTC"));
        } else {
            this.mFormatter = (SimpleDateFormat) FolderConstants.LOCAL_FORMAT.clone();
            this.mFormatter.setTimeZone(this.mTimeZone);
        }
    }

    public void encode(final Folder f, final OutputStream os) throws IOException, XmlPullParserException {

        // A name is required; a null or empty name fails before anything is written to the stream.
        if( TextUtils.isEmpty(f.getName())) {
            throw new IOException();
        }

        // startDocument is not called, so the output begins directly with the Folder element.
        final XmlSerializer ser = this.mFactory.newSerializer();
        ser.setOutput( os, "UTF-8");

        ser.startTag( null, FolderConstants.FOLDER);
        this.text( ser, FolderConstants.NAME, f.getName());
        this.datetime( ser, FolderConstants.CREATED, f.getCreated());
        this.datetime( ser, FolderConstants.MODIFIED, f.getModified());
        this.datetime( ser, FolderConstants.ACCESSED, f.getAccessed());

        final Folder.Attributes a = f.getAttributes();

        if( a != null) {

            // The attributes element is written only when at least one flag is set, so an all-null
            // Attributes produces nothing.
            if( (a.archived != null) || (a.delete != null) || (a.executable != null) || (a.hidden != null) || (a.readable != null) || (a.system != null) || (a.writable != null)) {

                ser.startTag( null, FolderConstants.ATTRIBUTES);
                this.bool( ser, FolderConstants.H, a.hidden);
                this.bool( ser, FolderConstants.S, a.system);
                this.bool( ser, FolderConstants.A, a.archived);
                this.bool( ser, FolderConstants.D, a.delete);
                this.bool( ser, FolderConstants.W, a.writable);
                this.bool( ser, FolderConstants.R, a.readable);
                this.bool( ser, FolderConstants.X, a.executable);

                ser.endTag( null, FolderConstants.ATTRIBUTES);
            }
        }

        final Folder.Extension[] exts = f.getExtensions();

        if( exts != null) {

            for( final Folder.Extension e : exts) {

                // Null or unnamed extensions are skipped, which matches the decoder dropping Ext
                // elements without a name; empty values are skipped as well.
                if( e != null && !TextUtils.isEmpty(e.name)) {

                    ser.startTag( null, FolderConstants.EXT);
                    this.text( ser, FolderConstants.XNAM, e.name);

                    if( e.values != null) {
                        for( final String v : e.values) {
                            if( !TextUtils.isEmpty(v)) {
                                this.text( ser, FolderConstants.XVAL, v);
                            }
                        }
                    }
                    ser.endTag( null, FolderConstants.EXT);
                }
            }
        }

        ser.endTag( null, FolderConstants.FOLDER);

        // Flushes buffered output and leaves the stream open for the caller to close.
        ser.flush();
    }

    private void text( final XmlSerializer ser, final String tag, final String text) throws IOException {

        if( text != null) {
            ser.startTag( null, tag);
            ser.text( text);
            ser.endTag( null, tag);
        }
    }

    private void datetime( final XmlSerializer ser, final String tag, final Long timestamp) throws IOException {

        if( timestamp != null) {

            // Negative timestamps count as unset and produce no element, so only instants from
            // zero on are written.
            if( timestamp.longValue() <= -1) {
                return;
            }

            ser.startTag( null, tag);

            final GregorianCalendar t = new GregorianCalendar(this.mTimeZone);
            t.setTimeInMillis(timestamp.longValue());

            ser.text(this.mFormatter.format(t.getTime()));

            ser.endTag( null, tag);
        }
    }

    private void bool( final XmlSerializer ser, final String tag, final Boolean b) throws IOException {

        if( b != null) {
            ser.startTag( null, tag);
            // Writes the same literals the decoder reads back, so TRUE and FALSE round-trip.
            ser.text( b.booleanValue() ? FolderConstants.VALUE_TRUE : FolderConstants.VALUE_FALSE);
            ser.endTag( null, tag);
        }
    }
}
