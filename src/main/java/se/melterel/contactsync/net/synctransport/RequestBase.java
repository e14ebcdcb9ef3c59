package se.melterel.contactsync.net.synctransport;

/**
 * A request that knows its mime type; subclasses write the body. The length is not known before
 * the body is written, so it is reported as -1.
 */
public abstract class RequestBase implements Request {

	private String mimeType;

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public long getLength() {
		return -1;
	}
}
