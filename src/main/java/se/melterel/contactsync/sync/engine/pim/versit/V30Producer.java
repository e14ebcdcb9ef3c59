/*
 * Builds vCard 3.0 property values in the charset taken from VProducerBase. Binary data becomes
 * Base64 with ENCODING=B and VALUE=BINARY parameters. Text goes through an EscapeEncoder, and
 * lists of values are escaped one by one and joined by a delimiter. parameters puts all values of
 * one type into a single comma-separated parameter.
 */
package se.melterel.contactsync.sync.engine.pim.versit;

import java.io.IOException;
import java.nio.charset.Charset;

import se.melterel.contactsync.codec2.Base64Encoder;
import se.melterel.contactsync.codec2.EscapeEncoder;

public abstract class V30Producer<ItemType> extends VProducerBase<ItemType> {

	/**
	 * Configured once in the static block; binary gives each value its own encoderb.clone() rather
	 * than this shared instance.
	 */
	protected static final Base64Encoder encoderb = new Base64Encoder();

	protected static final String ENCODINGB = "ENCODING=B";

	protected static final String VALUEBINARY = "VALUE=BINARY";

	static {
		encoderb.setCharset(Charset.forName("UTF-8"));
		encoderb.setEndOfLineDelimiter("\n");
		encoderb.setPadWithWhitespace(true);
		encoderb.setMaximumLineLength(72);
	}

	public VNode binary(VNode child, byte[] value) {
		if (child == null) {
			throw new IllegalArgumentException();
		}

		VValue holder = null;
		// Null or empty data leaves the node without a value and adds no parameters.
		if (value != null && value.length > 0) {
			holder = new VValue();
			holder.setValue(value, null, encoderb.clone(), charset);
			child.addParameter(ENCODINGB);
			child.addParameter(VALUEBINARY);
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
			holder.setValue(value.toCharArray(), null, new EscapeEncoder(charset), charset);
		}
		child.setValue(holder);

		return child;
	}

	public VNode text(VNode child, char delim, String... value) {
		child.setValue(new VValue(escape(delim, value)));
		return child;
	}

	/**
	 * Returns the node unchanged when prefix is null or there are no values. For example, ("TYPE",
	 * "HOME", "WORK") adds the single parameter "TYPE=HOME,WORK", with each value escaped.
	 */
	public VNode parameters(VNode child, String prefix, String... value) {
		if (child == null || prefix == null || value == null || value.length <= 0)
			return child;
		child.addParameter(parameter(prefix, value));
		return child;
	}

	protected String parameter(String type, String... value) {
		StringBuilder builder = new StringBuilder();
		if (type != null && value.length > 0) {
			builder.append(type);
			builder.append('=');
			builder.append(escape(',', value));
		}
		return builder.length() > 0 ? builder.toString() : null;
	}

	protected String escape(char delim, String... value) {
		String escaped = null;
		if (value != null) {
			EscapeEncoder encoder = new EscapeEncoder(charset);
			StringBuilder builder = new StringBuilder();
			// Null entries leave an empty slot, e.g. {"a", null, "b"} with ';' gives "a;;b"; a
			// null array gives null.
			for (int i = 0, l = value.length; i < l; i++) {
				if (i > 0)
					builder.append(delim);
				try {
					if (value[i] != null)
						builder.append(encoder.encodeAsCharacters(value[i]));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			escaped = builder.toString();
		}
		return escaped;
	}

}
