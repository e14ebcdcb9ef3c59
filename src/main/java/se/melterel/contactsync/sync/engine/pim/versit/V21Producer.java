/*
 * Builds vCard 2.1 property values on VNode children in the charset taken from VProducerBase.
 * Binary data is Base64 encoded with CRLF line breaks. Text that is not 7-bit printable is
 * quoted-printable encoded, and CHARSET and ENCODING parameters are added to the node. parameters
 * writes each value either bare or as prefix=value, depending on prefixParameters.
 */
package se.melterel.contactsync.sync.engine.pim.versit;

import android.text.TextUtils;

import java.io.IOException;

import se.melterel.contactsync.codec2.Base64Encoder;
import se.melterel.contactsync.codec2.QuotedPrintableEncoder;

public abstract class V21Producer<ItemType> extends VProducerBase<ItemType> {
    /**
     * padB64 turns on whitespace padding for Base64 lines. prefixParameters makes parameters write
     * "ENCODING=BASE64" instead of a bare "BASE64". lineB64 sets the line length for both
     * encoders.
     */
    protected boolean padB64, prefixParameters;
    protected int lineB64 = 72;

    public VNode binary(VNode child, byte[] value) {
        if (child == null) {
            throw new IllegalArgumentException();
        }

        VValue holder = null;
        // Null or empty data leaves the node with a null value and no ENCODING parameter.
        if (value != null && value.length > 0) {
            holder = new VValue();
            Base64Encoder encoder = new Base64Encoder();
            encoder.setMaximumLineLength(lineB64);
            encoder.setLineLength(child.getName().length() + 7);
            encoder.setEndOfLineDelimiter("\r\n");
            encoder.setEndOfEncoding("\r\n");
            if (padB64)
                encoder.setPadWithWhitespace(true);
            holder.setValue(value, null, encoder, charset);
            parameters(child, "ENCODING", "BASE64");
        }
        child.setValue(holder);

        return child;
    }

    public VNode text(VNode child, char delim, String... value) {
        if (child == null) {
            throw new IllegalArgumentException();
        }

        String delimitter = "" + delim;
        VValue holder = null;
        if (value != null && value.length > 0) {
            StringBuilder builder = new StringBuilder();
            QuotedPrintableEncoder encoder = new QuotedPrintableEncoder();
            encoder.setCharset(charset);
            encoder.setLineLength(lineB64);
            encoder.setPadWithWhitespace(false);
            boolean printable7bit = true;

            for (int i = 0; i < value.length; i++) {
                // printable7bit stays false once any value fails the check, so that value and
                // every later one are encoded while earlier ones stay raw; e.g. {"Smith", "Åsa",
                // "Lee"} keeps "Smith" and encodes the other two. Encoded text is also written
                // back into the caller's array.
                printable7bit = isPrintable7bit(value[i]) && printable7bit;
                if (i > 0)
                    builder.append(delimitter);
                String text = value[i];
                if (text == null)
                    continue;
                if (printable7bit)
                    builder.append(text);
                else
                    try {
                        builder.append(value[i] = encoder.encodeAsCharacters(text).toString());
                    } catch (IOException e) {
                    }
            }
            if (!printable7bit) {
                parameters(child, "CHARSET", charset.displayName().toUpperCase());
                parameters(child, "ENCODING", "QUOTED-PRINTABLE");
            }

            holder = new VValue(builder.toString());
        }
        child.setValue(holder);

        return child;
    }

    public VNode text(VNode child, String value) {
        if (child == null) {
            throw new IllegalArgumentException();
        }

        VValue holder = null;
        if (value != null && value.length() > 0) {
            holder = new VValue();
            holder.setValue(value.toCharArray());
            // Stores the raw characters and attaches the encoder and charset to the holder rather
            // than encoding here.
            if (!isPrintable7bit(value)) {
                parameters(child, "CHARSET", charset.displayName().toUpperCase());
                parameters(child, "ENCODING", "QUOTED-PRINTABLE");
                holder.setEncoder(new QuotedPrintableEncoder());
                holder.setCharacterSet(charset);
            }
        }
        child.setValue(holder);

        return child;
    }

    public VNode parameters(VNode child, String prefix, String... values) {
        if (child == null || values == null)
            return child;
        if (values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                // Null and empty values are skipped.
                if (TextUtils.isEmpty(values[i]))
                    continue;
                if (prefix != null && prefixParameters)
                    child.addParameter(prefix + "=" + values[i]);
                else
                    child.addParameter(values[i]);
            }
        }
        return child;
    }

    protected boolean isPrintable7bit(String text) {
        boolean printable7bit = true;
        if (text != null) {
            for (int i = 0, l = text.length(); i < l && printable7bit; i++)
                printable7bit = isPrintable7bit(text.charAt(i));
        }
        return printable7bit;
    }

    protected boolean isPrintable7bit(char c) {
        // Control characters, ';' and anything from 127 up count as not printable, so a tab or 'é'
        // forces quoted-printable.
        return !Character.isISOControl(c) && c != ';' && c < 127;
    }
}
