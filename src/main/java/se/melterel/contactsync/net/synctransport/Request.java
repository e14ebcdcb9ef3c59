package se.melterel.contactsync.net.synctransport;

import java.io.IOException;
import java.io.OutputStream;

import se.melterel.contactsync.exception.SyncException;

/**
 * A body that the transport serializes in full into memory before sending.
 */
public interface Request {

	/**
	 * Write content to argument stream.
	 * 
	 * @param outputStream
	 *            stream to write to.
	 * @throws IOException
	 *             in case of communication error
	 */
	void writeTo(OutputStream outputStream) throws IOException, SyncException;

	/**
	 * @return mime type of the content
	 */
	String getMimeType();

	/**
	 * @return length of the content for the transport
	 */
	long getLength();
}
