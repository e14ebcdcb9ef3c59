package se.melterel.contactsync.net.synctransport;

import java.io.IOException;

import se.melterel.contactsync.exception.SyncException;

public interface Transport {

	/**
	 * Initialize transport with argument server url.
	 * 
	 * @param url
	 *            server url to open transport for
	 */
	void initialize(String url);

	/**
	 * 
	 * @param request
	 *            request to be written to the transport
	 * @return response from the transport
	 * @throws IOException
	 *             in case of communication error
	 */
	Response execute(Request request) throws IOException, SyncException;

	/**
	 * Destroy all resources acquired by this transport.
	 */
	void destroy();

    /**
     * Report a failure message to the web service
     *
     * @param exceptionMessage message to report
     * @return HTTP response code from report
     */
    int clientFailed(String exceptionMessage);
}
