package se.melterel.contactsync.net.synctransport;

import java.io.IOException;
import java.io.InputStream;

/**
 * Transport-neutral view of a reply; only the content type and the body stream are exposed.
 */
public interface Response {

	/**
	 * @return the mime type of the response content
	 */
	String getMimeType();

	/**
	 * Get stream to read response content from. Invoker is responsible for closing stream.
	 * 
	 * @return input stream to read response content from
	 * @throws IOException
	 */
	InputStream getInputStream() throws IOException;
}
