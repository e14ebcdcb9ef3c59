/*
 * Supplies vCard 2.1 reading rules for a VConsumer. It picks the value decoder from ENCODING
 * parameters and the charset from parameters that name one, and it splits parameters at their
 * first '='. open and close do nothing here. The name and value checks decode the value first,
 * then compare trimmed text without regard to case.
 */
package se.melterel.contactsync.sync.engine.pim.versit;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class V21Consumer<ReturnType> implements VConsumer<ReturnType> {

    protected static final String BEGIN = "BEGIN";

    protected static final String END = "END";

    protected static final String VERSION = "VERSION";

    protected static final String QUOTED_PRINTABLE = "QUOTED-PRINTABLE";

    protected static final String BASE64 = "BASE64";

    /**
     * CHARSETS holds every charset name and alias the runtime offers, in upper case, so charset()
     * can test a name before calling Charset.forName.
     */
    protected static final Set<String> BINARY = new HashSet<String>();

    protected static final Set<String> CHARSETS = new HashSet<String>();

    static {
        BINARY.add("PHOTO");
        BINARY.add("SOUND");
        BINARY.add("LOGO");
        BINARY.add("KEY");
        BINARY.add("ATTACH");

        Map<String, Charset> map = Charset.availableCharsets();
        for (Map.Entry<String, Charset> entry : map.entrySet()) {
            CHARSETS.add(entry.getKey().toUpperCase());
            Set<String> aliases = entry.getValue().aliases();
            if (aliases != null)
                for (String alias : aliases)
                    CHARSETS.add(alias.toUpperCase());
        }
    }

    public void open(VParser parser) throws VException {
    }

    public void close(VParser parser) throws VException {
    }

    /**
     * Each parameter is compared after the text up to '=' is removed, so "ENCODING=BASE64" and a
     * bare "BASE64" both select Base64. If both encodings appear, the last one wins; with neither,
     * the value is read as is.
     */
    public VParser.VValueReader encoding(VNode value) throws VException {
        VParser.VValueReader encoding = VParser.VEncoding.None;
        if (value.getParameters() != null) {
            for (String param : value.getParameters()) {
                param = parameter(param);
                if (param.equals(BASE64))
                    encoding = VParser.VEncoding.Base64;
                else if (param.equals(QUOTED_PRINTABLE))
                    encoding = VParser.VEncoding.QuotedPrintable;
            }
        }
        return encoding;
    }

    public Charset charset(VNode value, Charset defaultCharset) throws VException {
        if (value.getParameters() != null) {
            for (String param : value.getParameters()) {
                // Keeps the trimmed, uppercased text after the last '=', so "CHARSET=utf-8"
                // becomes "UTF-8". Any parameter whose value is a known charset counts, and the
                // last match wins.
                String charset = param.split("=")[param.split("=").length - 1].trim().toUpperCase();
                if (CHARSETS.contains(charset))
                    defaultCharset = Charset.forName(charset);
            }
        }
        return defaultCharset;
    }

    public String parameterType(String value) {
        String header = null;
        if (value != null) {
            final int ix = value.indexOf('=');
            if (ix != -1) {
                header = value.substring(0, ix).trim();
            }
        }
        return header;
    }

    /**
     * Returns the whole parameter, prefix included, as one element, e.g. "TYPE=HOME" gives
     * {"TYPE=HOME"}; only null input gives null.
     */
    public String[] parameterValues(String value) {
        return parameter(value) != null ? new String[] {
            value
        } : null;
    }

    protected String parameter(String value) {
        if (value != null) {
            final int ix = value.indexOf('=');
            if (ix != -1) {
                value = value.substring(ix + 1).trim();
            }
        }
        return value;
    }

    protected boolean equalsNameAndValue(VNode value, String name, String content) throws IOException {
        return (value != null
                && equalsIgnoreCase(value.getName(), name)
                && value.getValue() != null && equalsIgnoreCase(value.getValue().decodeCharacters(), content));
    }

    /**
     * Returns false when the name differs. When the name matches, a missing or different value
     * throws VException, e.g. VERSION with content "2.1" and value "3.0". An IOException from
     * decoding is wrapped in VException under the property name.
     */
    protected boolean equalsNameWithValueOrThrow(VNode value, String name, String content) throws VException {
        boolean results = value != null && equalsIgnoreCase(value.getName(), name);
        if (results) {
            try {
                String actual = null;
                VValue vValueHolder = value.getValue();
                if (vValueHolder != null) {
                    actual = vValueHolder.decodeCharacters();
                    if (!equalsIgnoreCase(actual, content)) {
                        throw new VException("Expected " + content + " for " + name + ", got: " + actual);
                    }
                } else {
                    throw new VException("Expected " + content + " for " + name + ", got: " + actual);
                }
            } catch (IOException e) {
                throw new VException(name, e);
            }
        }
        return results;
    }

    /**
     * Two nulls are equal, and a single null never matches.
     */
    protected boolean equalsIgnoreCase(String a, String b) {
        return (a == b) || (a != null && b != null && a.trim().equalsIgnoreCase(b.trim()));
    }
}
