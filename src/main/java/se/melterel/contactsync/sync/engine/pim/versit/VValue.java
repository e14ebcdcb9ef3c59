/*
 * Holds one vCard property value, either as raw bytes or as characters, together with an optional
 * decoder, encoder and charset. Each setter for the charset, decoder or encoder pushes the current
 * non-null charset into whichever codecs are set, so these setters can be called in any order.
 * Callers read the value back as a byte stream, as a string, or as an array split at unescaped
 * delimiters, and each path uses the decoder when one is set.
 */
package se.melterel.contactsync.sync.engine.pim.versit;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import se.melterel.contactsync.codec2.AbstractDecoder;
import se.melterel.contactsync.codec2.AbstractEncoder;
import se.melterel.contactsync.commons.DirectInputStream;

/**
 * VCard value can be only String(binary and text) or String[] array.
 *
 */
public class VValue {
	/**
	 * After any setValue call at most one of bytes and characters is non-null, and both are null
	 * for an empty value.
	 */
	private byte[] bytes;
	private char[] characters;
	private AbstractDecoder<?> decoder;
	private AbstractEncoder<?> encoder;
	private Charset characterSet;

	public VValue() {
	};

	public VValue( String txt) {
		if ( txt != null) {
			setValue( txt.toCharArray());
		}
	}

	public void setValue(char val[], AbstractDecoder<?> d, AbstractEncoder<?> e, Charset c) {
		setValue(val);
		setDecoder(d);
		setEncoder(e);
		setCharacterSet(c);
	}

	public void setValue(byte val[], AbstractDecoder<?> d, AbstractEncoder<?> e, Charset c) {
		setValue(val);
		setDecoder(d);
		setEncoder(e);
		setCharacterSet(c);
	}

	public void setValue( String val) {
		setValue(( val != null) ? val.toCharArray() : null);
	}

	public void setValue( char val[]) {
		characters = val;
		bytes = null;
	}

	public void setValue( byte val[]) {
		bytes = val;
		characters = null;
	}

	/**
	 * Sets the decoder of the value.
	 */
	public void setDecoder( AbstractDecoder<?> decoder) {
		this.decoder = decoder;
		updateCharset();
	}

	/**
	 * Sets the encoder of the value.
	 */
	public void setEncoder( AbstractEncoder<?> encoder) {
		this.encoder = encoder;
		updateCharset();
	}

	/**
	 * @return the encoder of the value.
	 */
	public AbstractEncoder<?> getEncoder() {
		return encoder;
	}

	/**
	 * @return the decoder of the value.
	 */
	public AbstractDecoder<?> getDecoder() {
		return decoder;
	}
	/**
	 *
	 * @return the character set
	 */
	public Charset getCharset(){
		return characterSet;
	}

	/**
	 * Sets the character set to the decoder and encoder of the value.
	 */
	public void setCharacterSet( Charset characterSet) {
		this.characterSet = characterSet;
		updateCharset();
	}

	/**
	 * @return the chars
	 */
	public char[] getCharacters() {
		return characters;
	}

	/**
	 * @return the bytes
	 */
	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * @return the value as stream of bytes
	 * @throws IOException
	 */
	public InputStream decodeBinary() throws IOException {
		// Characters cannot become bytes without a decoder, so that case fails, while bytes with
		// no decoder are streamed unchanged; an empty value gives null.
		if ( characters != null) {
			if ( decoder != null) {
				return decoder.decodeAsStream(new DirectReader(characters));
			}
			throw new IOException("Cannot read as stream of bytes");
		}
		else if ( bytes != null) {
			if ( decoder == null) {
				return new ByteArrayInputStream(bytes);
			}
			return decoder.decodeAsStream(new DirectInputStream(bytes));
		}
		return null;
	}

	/**
	 * @return the value as String
	 * @throws IOException
	 */
	public String decodeCharacters() throws IOException {
		if ( characters != null) {
			if ( decoder != null) {
				return decoder.decodeAsCharacters( characters).toString();
			}
			return new String( characters);
		}
		else if ( bytes != null) {
			// The decoder is not applied to bytes here; only the charset decides how they become
			// text, and the platform default is used without one.
			if ( characterSet == null) {
				return new String( bytes);
			}
			return new String( bytes, characterSet.name());
		}
		return null;
	}

	/**
	 * @return the array of values. Array delimiter is ';'.
	 * @throws IOException
	 */
	public String[] decodeArray() throws IOException {
		return decodeArray(';');
	}

	/**
	 * @return the array of values.
	 * @throws IOException
	 */
	public String[] decodeArray(char delim) throws IOException {
		AbstractDecoder<?> decoder = getDecoder();
		// Characters are kept undecoded because each split element is decoded on its own below.
		String content = (characters == null) ? decodeCharacters() : new String( characters);
		ArrayList<String> list = new ArrayList<String>(5);
		int escapes = 0;
		int num = content.length();
		StringBuilder sb = new StringBuilder( num);
		for( int i = 0; i < num; i++) {
			char c = content.charAt(i);

			// Backslashes are counted instead of copied so that an odd or even count can decide
			// whether a following delimiter is escaped.
			if ( c == '\\') {
				escapes++;
				continue;
			}

			if ( c != delim) {

				for( int j = 0; j < escapes; j++) {
					sb.append( '\\');
				}
				sb.append( c);
			}
			else if ( escapes % 2 == 0) {
				// An even run means the backslashes escape each other, so the delimiter still
				// splits: with ';', the text a\\;b gives the elements a\\ and b, each passed
				// through the decoder.
				for ( ; escapes > 0; escapes--) {
					sb.append( '\\');
				}

				String str = sb.toString();
				if ( decoder != null) {
					str = String.valueOf( decoder.decodeAsCharacters( str));
				}
				list.add( str);
				sb.setLength( 0);
			}
			else {
				// escaped delimiter: one backslash is consumed by the escape
				for( --escapes; escapes > 0; escapes--) {
					sb.append( '\\');
				}
				sb.append( c);
			}
			// The count always restarts after any non-backslash character, so only backslashes
			// directly before a delimiter matter.
			escapes = 0;
		}
		// A trailing delimiter adds no empty last element, but empty elements between delimiters,
		// as in a;;b, are kept; empty content gives an empty array.
		if ( sb.length() > 0) {
			for ( ; escapes > 0; escapes--) {
				sb.append( '\\');
			}

			String str = sb.toString();
			if ( decoder != null) {
				str = String.valueOf( decoder.decodeAsCharacters( str));
			}
			list.add( str);
		}
		return list.toArray( new String[list.size()]);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( "(decoder="+ ((decoder != null) ? decoder.getClass().getSimpleName() : "none"));
		sb.append( ", charset="+ ((characterSet == null) ? "undefined" : characterSet));
		sb.append( ")");

		try {
			// A decode failure is printed and marked in the text, so toString itself never throws
			// it.
			sb.append( decodeCharacters());
		} catch (IOException e) {
			e.printStackTrace();
			sb.append( "!error!");
		}
		return sb.toString();
	}

	private void updateCharset() {
		// A null charset is never pushed, so clearing the charset leaves the codecs with the last
		// one they received.
		if ( encoder != null && characterSet != null) {
			encoder.setCharset( characterSet);
		}
		if ( decoder != null && characterSet != null) {
			decoder.setCharset( characterSet);
		}
	}
}
