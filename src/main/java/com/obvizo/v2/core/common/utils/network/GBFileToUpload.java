/*
 * Wraps either a file on disk or an in-memory byte array as one input stream with a known size and
 * name, so a multipart upload can copy it into a request body. writeDataToOutputStream copies that
 * stream in 1024-byte reads, reporting the running byte total to an optional listener after each
 * read.
 */
package com.obvizo.v2.core.common.utils.network;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class representing a file to be uploaded to server
 *
 */
public class GBFileToUpload {

	/**
	 * Only the path constructor replaces this, so byte-array uploads keep this name.
	 */
	private String fileName = "NoName";
	private InputStream fileInputStream;

	private GBProgressSubmitListener listener;

	private long fileTotalSize;

	/**
	 * The size and name come from the File before the stream is opened; a path that does not exist
	 * fails at once with FileNotFoundException carrying the path.
	 */
	public GBFileToUpload(String filePath) throws FileNotFoundException {
		File file = new File(filePath);
		if (file.exists()) {
			fileTotalSize = file.length();
			fileName = file.getName();
			fileInputStream = new FileInputStream(file);
		} else {
			throw new FileNotFoundException(filePath);
		}
	}

	/**
	 * No name is taken here, so getFileName returns the default.
	 */
	public GBFileToUpload(byte[] bitmapData) {
		fileTotalSize = (long) bitmapData.length;
		fileInputStream = new ByteArrayInputStream(bitmapData);
	}

	public long getFileTotalSize() {
		return fileTotalSize;
	}

	public void setListener(GBProgressSubmitListener listener) {
		this.listener = listener;
	}

	/**
	 * Copies until read returns -1, writing only the bytes each read returned.
	 */
	public void writeDataToOutputStream(OutputStream outputStream) throws IOException {
		if (listener != null) {
			int transferred = 0;
			int byteCount;
			byte[] buffer = new byte[1024];
			byteCount = 0;

			while(byteCount != -1) {
				byteCount = fileInputStream.read(buffer);
				if (byteCount != -1) {
					transferred += byteCount;
					outputStream.write(buffer, 0, byteCount);
				}
				// The listener also fires after the final -1 read, so the last total repeats: 2500
				// bytes gives 1024, 2048, 2500, 2500.
				listener.transferred(transferred);
			}
		} else {
			int byteCount;
			byte[] buffer = new byte[1024];
			byteCount = 0;
			while(byteCount != -1) {
				byteCount = fileInputStream.read(buffer);
				if (byteCount != -1) {
					outputStream.write(buffer, 0, byteCount);
				}
			}
		}
	}

	public String getFileName() {
		return fileName;
	}

	public interface GBProgressSubmitListener {
		public void transferred(long num);
	}

}
