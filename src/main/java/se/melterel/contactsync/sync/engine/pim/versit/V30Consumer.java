/*
 * Supplies vCard 3.0 reading rules for a VConsumer. Values default to the V30 reader, and any
 * ENCODING parameter switches them to B. The charset is always the caller's default, and parameter
 * values are read as comma lists. asString and asLatLng convert decoded node values for
 * subclasses.
 */
package se.melterel.contactsync.sync.engine.pim.versit;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collection;

public abstract class V30Consumer<ReturnType> implements VConsumer<ReturnType> {

	protected static final String ENCODING = "ENCODING";

	public void open(VParser parser) throws VException {
	}

	public void close(VParser parser) throws VException {
	}

	public VParser.VValueReader encoding(VNode value) throws VException {
		VParser.VValueReader encoding = VParser.VEncoding.V30;
		Collection<String> parameters = value.getParameters();
		if (parameters != null) {
			for (String parameter : parameters) {
				// Only the parameter name is checked, so "encoding=b" or any other ENCODING value
				// selects B.
				if (parameter.toUpperCase().startsWith(ENCODING)) {
					encoding = VParser.VEncoding.B;
					break;
				}
			}
		}
		return encoding;
	}

	public Charset charset(VNode value, Charset defaultCharset) throws VException {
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

	public String[] parameterValues(String value) {
		return parameters(value);
	}

	/**
	 * "TYPE=home, work" gives {"home", "work"}; a value with no ',' comes back as one element, and
	 * null gives null.
	 */
	protected String[] parameters(String value) {
		String[] values = null;
		if (value != null) {
			final int ix = value.indexOf('=');
			if (ix != -1) {
				value = value.substring(ix + 1).trim();
			}
			if (value.indexOf(',') != -1) {
				values = value.split(",");
				for (int i = 0; i < values.length; i++) {
					values[i] = values[i].trim();
				}
			} else {
				values = new String[] { value };
			}
		}
		return values;
	}

	protected boolean equalsNameAndValue(VNode value, String name, String content) throws IOException {
		return (value != null
				&& equalsIgnoreCase(value.getName(), name)
				&& value.getValue() != null && equalsIgnoreCase(value.getValue().decodeCharacters(), content));
	}

	protected boolean equalsIgnoreCase(String a, String b) {
		return (a == b) || (a != null && b != null && a.trim().equalsIgnoreCase(b.trim()));
	}

	/**
	 * Returns null when the node or its value is missing; an IOException from decoding is wrapped
	 * in VException.
	 */
	protected String asString(VNode value) throws VException {
		try {
			return value != null && value.getValue() != null ? value.getValue().decodeCharacters() : null;
		} catch (IOException e) {
			throw new VException(e);
		}
	}

	/**
	 * @param value
	 * @return (lat, lng)
	 */
	protected float[] asLatLng(String value) {
		// "37.38;-122.08" gives {37.38f, -122.08f}; any other number of parts, or an unparsable
		// number, gives null.
		if (value != null) {
			String[] latlng = value.split(";");
			if (latlng.length == 2) {
				try {
					return new float[] { Float.parseFloat(latlng[0]), Float.parseFloat(latlng[1]) };
				} catch (NumberFormatException e) {
					// ignore
				}
			}
		}
		return null;
	}

}
