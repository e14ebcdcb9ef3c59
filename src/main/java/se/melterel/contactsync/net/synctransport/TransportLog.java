/*
 * Renders WBXML sync traffic as indented XML and writes it line by line to a TransportLogOutput.
 * The stream version of log() reads all input into memory, logs those bytes and returns a fresh
 * stream over them, so the caller can still parse the content. bytesToXml() decodes with the
 * SyncML 1.2 and DevInf 1.2 codespaces, using SerializerHandler for both element events and opaque
 * bytes. byteLog() dumps raw bytes to a Logger in rows of 32.
 */
package se.melterel.contactsync.net.synctransport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import se.melterel.contactsync.commons.DirectInputStream;
import se.melterel.contactsync.wbxml.WBXMLReader;
import se.melterel.contactsync.wbxml.cp.SyncML12Codespace;
import se.melterel.contactsync.wbxml.cp.SyncMLDevInf12Codespace;

public class TransportLog {

	public static InputStream log(TransportLogOutput logOutput, InputStream in)
			throws IOException {
		// When logging is off, the stream comes back untouched and unread; otherwise the original
		// is closed and replaced.
		if (logOutput.isLogOutputEnabled()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final byte[] buf = new byte[512];
			int read = 0;
			try {
				while ((read = in.read(buf)) != -1) {
					bytes.write(buf, 0, read);
				}
			} finally {
				in.close();
			}
			byte[] byteArray = bytes.toByteArray();
			log(logOutput, byteArray, 0, byteArray.length);
			in = new ByteArrayInputStream(byteArray);
		}
		return in;
	}

	public static void log(TransportLogOutput logOutput, byte[] bytes,
			int start, int length) {
		if (logOutput.isLogOutputEnabled()) {
			try {
				final String xml = bytesToXml(bytes, start, length);

				final StringReader stringReader = new StringReader(xml);
				final LineNumberReader lineNumberReader = new LineNumberReader(
						stringReader);

				String line;
				while ((line = lineNumberReader.readLine()) != null) {
					logOutput.outputLine(line);
				}
			} catch (Exception e) {
				logOutput.outputLine("Error converting document.");
                try {
                    logOutput.outputLine(new String(bytes, "UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                }
			}
		}
	}

	static String bytesToXml(byte[] bytes, int start, int length)
			throws IOException, SAXException, XmlPullParserException {
		DirectInputStream in = new DirectInputStream(bytes, start, length);
		WBXMLReader reader = new WBXMLReader();
		WBXMLReader.registerCodeSpace(new SyncML12Codespace());
		WBXMLReader.registerCodeSpace(new SyncMLDevInf12Codespace());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer ser = XmlPullParserFactory.newInstance().newSerializer();
		ser.setOutput(out, "UTF-8");
		ser.setFeature(
				"http://xmlpull.org/v1/doc/features.html#indent-output", true);
		ser.startDocument("utf-8", true);
		SerializerHandler handler = new SerializerHandler(ser);
		reader.setContentHandler(handler);
		reader.setFeature("http://www.melterel.se/wbxml/ignore-invalid-str_t",
				true);
		// The same handler takes opaque bytes as well, so it can place decoded DevInf inside the
		// output.
		reader.setOpaqueHandler(handler);
		reader.parse(new InputSource(in));
		ser.endDocument();
		out.close();
		return out.toString("UTF-8");
	}

	static void byteLog(Logger logger, Level level, byte[] bytes) {
		StringBuilder sb = new StringBuilder();

		// Bytes are separated by spaces, with a new logger line every 32. Identifier characters
		// print as the character padded with spaces, and others as two-digit hex. For example,
		// 0x41 then 0x0A gives " A  0x0a".
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				if (i % 32 == 0) {
					logger.log(level, sb.toString());
					sb = new StringBuilder();
				} else {
					sb.append(' ');
				}
			}
			int data = bytes[i] & 0xff;
			if (Character.isJavaIdentifierPart(data)) {
				sb.append(' ').append((char) data).append(' ');
			} else {
				sb.append("0x");

				if (data < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(data));
			}
		}
		// Logs the last partial row; an empty array logs nothing.
		if (sb.length() > 0) {
			logger.log(level, sb.toString());
		}
	}
}
