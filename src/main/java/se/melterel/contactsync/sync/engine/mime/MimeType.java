/*
 * Parses, holds and formats a MIME type of the form type/subtype with optional name=value
 * parameters. Parsing runs through parseInto, which splits the text on '/' and ';' and reads plain
 * or quoted parameter values. Each piece is then checked by token, which trims it and rejects
 * empty text, spaces, control characters, non-ASCII characters and special characters. Parameters
 * live in an insertion-ordered map keyed by lower-cased name, and each entry keeps both the raw
 * and the unescaped value, so toString writes them back in the order they were read. Equality,
 * hashing and match look only at type and subtype, ignoring case, and match also treats '*' as a
 * wildcard.
 */
package se.melterel.contactsync.sync.engine.mime;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MimeType implements Serializable {

    private static final long serialVersionUID = 4913483646280982476L;

    /**
     * Values returned by match: 1 and 2 mean only the types agreed, and 3 and 4 mean the subtypes
     * agreed as well, with the even values marking a literal rather than a '*' match.
     */
    public static final int NO_MATCH = -1;
    public static final int MATCH_TYPE = 1;
    public static final int MATCH_SPECIFIC_TYPE = 2;
    public static final int MATCH_SUBTYPE = 3;
    public static final int MATCH_SPECIFIC_SUBTYPE = 4;

    private static final String STAR = "*";

    private String mType;
    private String mSubType;
    /**
     * Null when the parsed string had no ';'. Otherwise it is keyed by lower-cased name, and a
     * null value marks a parameter written with an empty value.
     */
    private LinkedHashMap<String, RawKeyValue> mParameterMap;

    /**
     * Throws ParseException on null or empty input, a missing '/', an invalid token, an unclosed
     * quote or trailing text.
     */
    public MimeType(String mimeType) throws ParseException {
        MimeType.parseInto(this, mimeType);
    }

    /**
     * Both parts go through token, so whitespace is trimmed and special characters are rejected;
     * the parameter map starts empty rather than null.
     */
    public MimeType(String type, String subtype) throws ParseException {
        mType = MimeType.token(type);
        mSubType = MimeType.token(subtype);
        mParameterMap = new LinkedHashMap<String, RawKeyValue>(2);
    }

    /**
     * Builds a new map entry by entry, so adding or removing parameters on one instance does not
     * affect the other; a null or empty source map becomes an empty map.
     */
    public MimeType(MimeType mimeType) {
        mType = mimeType.mType;
        mSubType = mimeType.mSubType;
        LinkedHashMap<String, RawKeyValue> mParameterMap = mimeType.mParameterMap;
        if (mParameterMap != null && !mParameterMap.isEmpty()) {
            this.mParameterMap = new LinkedHashMap<String, RawKeyValue>(mParameterMap.size());
            for (Map.Entry<String, RawKeyValue> entry : mParameterMap.entrySet()) {
                // Parameters without a value are stored as null.
                this.mParameterMap.put(entry.getKey(),
                        entry.getValue() != null ? new RawKeyValue(entry.getValue()) : null);
            }
        } else {
            this.mParameterMap = new LinkedHashMap<String, RawKeyValue>(2);
        }
    }

    /**
     * Wraps the ParseException in an IllegalArgumentException whose message is the input string,
     * so callers need no checked handler.
     */
    public static MimeType newInstance(String mimeType) {
        try {
            return new MimeType(mimeType);
        } catch (ParseException e) {
            throw new IllegalArgumentException(mimeType, e);
        }
    }

    /**
     * Parameters are ignored, so text/plain;charset=a equals TEXT/Plain; for anything that is not
     * a MimeType, including null, this falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o instanceof MimeType) {
            MimeType mimeType = (MimeType) o;
            result = mType.equalsIgnoreCase(mimeType.mType)
                    && mSubType.equalsIgnoreCase(mimeType.mSubType);
        } else {
            result = super.equals(o);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the lower-cased type/subtype without parameters so that it agrees with equals,
        // which ignores both case and parameters.
        return toString(false).toLowerCase().hashCode();
    }

    /**
     * An overload, not an override: it parses the string first, and any unparsable input,
     * including null, gives false.
     */
    public boolean equals(String mimeType) {
        boolean result = false;
        try {
            MimeType m = new MimeType(mimeType);
            result = mType.equalsIgnoreCase(m.mType)
                    && mSubType.equalsIgnoreCase(m.mSubType);
        } catch (ParseException e) {
            // Ignore.
        }
        return result;
    }

    /**
     * Checks the type first and returns NO_MATCH at once if it fails; only a literal "*" counts as
     * a wildcard, on either side.
     */
    public int match(MimeType mimeType) {
        int type = MimeType.NO_MATCH;
        if (MimeType.STAR.equals(mType) || MimeType.STAR.equals(mimeType.mType)) {
            type = MimeType.MATCH_TYPE;
        } else if (mType.equalsIgnoreCase(mimeType.mType)) {
            type = MimeType.MATCH_SPECIFIC_TYPE;
        }
        if (type == MimeType.NO_MATCH) {
            return type;
        }
        if (MimeType.STAR.equals(mSubType) || MimeType.STAR.equals(mimeType.mSubType)) {
            type = MimeType.MATCH_SUBTYPE;
        } else if (mSubType.equalsIgnoreCase(mimeType.mSubType)) {
            type = MimeType.MATCH_SPECIFIC_SUBTYPE;
        }
        return type;
    }

    /**
     * Unparsable strings yield NO_MATCH instead of an exception.
     */
    public int match(String mimeType) {
        int result = MimeType.NO_MATCH;
        try {
            MimeType m = new MimeType(mimeType);
            result = match(m);
        } catch (ParseException e) {
            // Ignore.
        }
        return result;
    }

    /**
     * Looks names up lower-cased, matching how the parser and setParameter store keys; a parameter
     * with an empty value still counts as present.
     */
    public boolean hasParameter(String parameterName) {
        return mParameterMap != null
                && parameterName != null
                && mParameterMap.containsKey(parameterName.toLowerCase());
    }

    public boolean hasParameters() {
        return mParameterMap != null && !mParameterMap.isEmpty();
    }

    /**
     * Returns the unescaped value, so a quoted "a\"b" comes back as a"b; null covers both an
     * absent name and a parameter with an empty value.
     */
    public String getParameterValue(String name) {
        if (mParameterMap == null || name == null) {
            return null;
        }
        RawKeyValue rkv = mParameterMap.get(name.toLowerCase());
        return (rkv != null) ? rkv.mValue : null;
    }

    /**
     * A null name is ignored. An existing parameter of the same name, in any case, is replaced but
     * keeps its position, because LinkedHashMap re-insertion preserves order. The value is stored
     * as both raw and plain text, without quoting.
     */
    public MimeType setParameter(String name, String value) {
        if (name != null) {
            if (mParameterMap == null) {
                mParameterMap = new LinkedHashMap<String, RawKeyValue>(2);
            }
            mParameterMap.put(name.toLowerCase(), new RawKeyValue(name, value, value));
        }
        return this;
    }

    /**
     * Same as setParameter, so an existing parameter of that name is overwritten, not duplicated.
     */
    public MimeType addParameter(String name, String value) {
        return setParameter(name, value);
    }

    public MimeType removeParameter(String name) {
        if (mParameterMap != null && name != null) {
            mParameterMap.remove(name.toLowerCase());
        }
        return this;
    }

    public MimeType removeParameters() {
        if (mParameterMap != null) {
            mParameterMap.clear();
        }
        return this;
    }

    /**
     * Names are lower-cased; the view reflects later changes to the map but cannot be modified
     * through it.
     */
    public Collection<String> getParameterNames() {
        if (mParameterMap != null && !mParameterMap.isEmpty()) {
            return Collections.unmodifiableCollection(mParameterMap.keySet());
        }
        return Collections.emptyList();
    }

    public String getType() {
        return mType;
    }

    /**
     * Validated through token; on failure the old type stays, because the assignment is never
     * reached.
     */
    public MimeType setType(String type) throws IllegalArgumentException {
        try {
            mType = MimeType.token(type);
            return this;
        } catch (ParseException e) {
            throw new IllegalArgumentException(type, e);
        }
    }

    public String getSubType() {
        return mSubType;
    }

    public MimeType setSubType(String subtype) throws IllegalArgumentException {
        try {
            mSubType = MimeType.token(subtype);
            return this;
        } catch (ParseException e) {
            throw new IllegalArgumentException(subtype, e);
        }
    }

    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * Parameters are written as ;name=rawValue in map order using the lower-cased name; a null
     * value writes name= with nothing after it.
     */
    public String toString(boolean includeParameters) {
        StringBuilder builder = new StringBuilder();
        builder.append(mType).append('/').append(mSubType);
        if (includeParameters && mParameterMap != null && !mParameterMap.isEmpty()) {
            for (Map.Entry<String, RawKeyValue> entry : mParameterMap.entrySet()) {
                builder.append(';').append(entry.getKey()).append('=');
                RawKeyValue rkv = entry.getValue();
                if (rkv != null && rkv.mRawValue != null) {
                    builder.append(entry.getValue().mRawValue);
                }
            }
        }
        return builder.toString();
    }

    protected static void parseInto(MimeType mimeType, String str) throws ParseException {
        if (str == null) {
            throw new ParseException("must not be null", -1);
        }
        str = str.trim();
        if ("".equals(str)) {
            throw new ParseException("must not be empty", 0);
        }
        // Only the first '/' splits type from subtype; a second '/' lands in the subtype and is
        // rejected by token.
        int slashIndex = str.indexOf('/');
        if (slashIndex == -1) {
            throw new ParseException("/ is a required character, str=" + str, slashIndex);
        }
        mimeType.mType = MimeType.token(str.substring(0, slashIndex));
        int semiColonIndex;
        str = str.substring(slashIndex + 1);
        semiColonIndex = str.indexOf(';');
        if (semiColonIndex != -1) {
            mimeType.mSubType = MimeType.token(str.substring(0, semiColonIndex));
            // Parameters…
            mimeType.mParameterMap = new LinkedHashMap<String, RawKeyValue>();
            // Each pass consumes one name=value pair. str holds the text after the current ';',
            // and semiColonIndex, which is relative to str, points at the next ';' or is -1 when
            // no pairs remain.
            do {
                str = str.substring(semiColonIndex + 1);
                int equalIndex = str.indexOf('=');
                if (equalIndex != -1) {
                    // name
                    String name = MimeType.token(str.substring(0, equalIndex));
                    // value
                    str = str.substring(equalIndex + 1).trim();
                    int valueEndIndex = -1;
                    RawKeyValue rkv = null;
                    if (str.length() > 0) {
                        // In a quoted value, a backslash makes the next backslash or quote
                        // literal; before any other character the backslash is dropped. Scanning
                        // stops at the first unescaped quote.
                        if ('"' == str.charAt(0)) {
                            int strLength = str.length();
                            StringBuilder sb = new StringBuilder();
                            boolean escape = false;
                            for (int i = 1; valueEndIndex == -1 && i < strLength; i++) {
                                char c = str.charAt(i);
                                switch (c) {
                                    case '\\':
                                        if (escape) {
                                            sb.append('\\');
                                            escape = false;
                                        } else {
                                            escape = true;
                                        }
                                        break;
                                    case '"':
                                        if (escape) {
                                            sb.append('"');
                                            escape = false;
                                        } else {
                                            valueEndIndex = i;
                                            escape = false;
                                        }
                                        break;
                                    default:
                                        escape = false;
                                        sb.append(c);
                                        break;
                                }
                            }
                            if (valueEndIndex == -1) {
                                throw new ParseException("Expected closing quote in quoted-string ("
                                        + str + "), read " + sb.toString(), valueEndIndex);
                            }
                            // The raw value keeps the quotes and escapes, while the plain value
                            // holds the decoded text; the pre-increment moves past the closing
                            // quote, so the remaining text starts right after it.
                            rkv = new RawKeyValue(name,
                                    str.substring(0, ++valueEndIndex), sb.toString());
                            str = str.substring(valueEndIndex);
                            semiColonIndex = str.indexOf(';');
                        } else {
                            semiColonIndex = str.indexOf(';');
                            // An unquoted value with no further ';' takes the rest of the text, so
                            // nothing is left for the trailing check.
                            if (semiColonIndex == -1) {
                                String value = MimeType.token(str);
                                rkv = new RawKeyValue(name, value, value);
                                str = "";
                            } else {
                                String value = MimeType.token(str.substring(0, semiColonIndex));
                                rkv = new RawKeyValue(name, value, value);
                            }
                        }
                    } else {
                        // Empty value string.
                        semiColonIndex = str.indexOf(';');
                    }
                    // A repeated name overwrites the earlier entry in place; an empty value is
                    // stored as null.
                    mimeType.mParameterMap.put(name.toLowerCase(), rkv);
                } else {
                    // A trailing ';', as in text/plain;, also ends up here, because the empty
                    // remainder has no '='.
                    throw new ParseException("= is a required character in a parameter", equalIndex);
                }
            } while (semiColonIndex != -1);
            // Only text after the closing quote of the last parameter can remain here.
            str = str.trim();
            if (str.length() > 0) {
                throw new ParseException("Trailing junk in MIME-type (" + str + ")",
                        semiColonIndex);
            }
        } else {
            // No parameters…
            mimeType.mSubType = MimeType.token(str);
            // With no ';' the map is left null, unlike in the other constructors, which is why
            // every accessor checks it for null.
            mimeType.mParameterMap = null;
        }
    }

    /**
     * Rejects characters below '!', above 127 and the listed specials, reporting the index within
     * the trimmed string; '*' passes, which is what lets wildcards be parsed.
     */
    protected static String token(String str) throws ParseException {
        if (str == null) {
            throw new ParseException("token must not be null", -1);
        }
        str = str.trim();
        if ("".equals(str)) {
            throw new ParseException("token must not be empty", 0);
        }
        int len = str.length();
        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);
            // Space, control characters below space and non-US-ASCII
            if (c < '!' || c > 127) {
                throw new ParseException("token (" + str
                        + ") must not contain SPACE, CTLs or non-US-ASCII", i);
            }
            switch (c) {
                // TSPECIALS
                case '\'':
                case '(':
                case ')':
                case '<':
                case '>':
                case '@':
                case ';':
                case ':':
                case '\\':
                case '"':
                case '/':
                case '[':
                case ']':
                case '?':
                case '=':
                    throw new ParseException("token (" + str + ") most not contain TSPECIALS (char="
                            + (int) c + ")", i);
                default:
                    // Ignore others.
            }
        }
        return str;
    }

    /**
     * A parameter as written plus its decoded form: mRawKey keeps the name's original case,
     * mRawValue is the text as it appeared with any quotes, and mValue is the unescaped value.
     */
    static class RawKeyValue {

        public final String mRawKey;
        public final String mRawValue;
        public final String mValue;

        public RawKeyValue(String rawKey, String rawValue, String value) {
            mRawKey = rawKey;
            mRawValue = rawValue;
            mValue = value;
        }

        public RawKeyValue(RawKeyValue rawKeyValue) {
            mRawKey = rawKeyValue.mRawKey;
            mRawValue = rawKeyValue.mRawValue;
            mValue = rawKeyValue.mValue;
        }

    }

}
