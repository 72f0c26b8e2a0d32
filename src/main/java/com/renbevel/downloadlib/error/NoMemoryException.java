/*
 * Exception type for a download that runs short of memory or storage space; it only passes its
 * message on to DownloadException.
 */
package com.renbevel.downloadlib.error;

public class NoMemoryException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public NoMemoryException(String detailMessage) {
		super(detailMessage);
		
	}

	
	

}
