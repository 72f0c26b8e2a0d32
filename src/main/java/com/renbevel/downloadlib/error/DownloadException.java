package com.renbevel.downloadlib.error;

/**
 * Base of the download errors; it carries only the detail message.
 */
public class DownloadException extends Exception {

	/**
	 * A fixed serial version keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public DownloadException(String detailMessage) {
		super(detailMessage);
	}
}
