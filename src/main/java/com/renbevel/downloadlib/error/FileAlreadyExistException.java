/*
 * Exception type for a download whose target file already exists; it only passes its message on to
 * DownloadException.
 */
package com.renbevel.downloadlib.error;

public class FileAlreadyExistException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String detailMessage) {
		super(detailMessage);
	}
	
	
	
	
}
