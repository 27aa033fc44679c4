/*
 * Reads a whole file into one byte array sized from its length, looping until every byte is in.
 */
package com.zenroro.club.sv.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageFileUtils {

	public static byte[] readFileBytes(String filename) throws IOException {

		File file = new File(filename);

		// A missing file reports length 0, and the FileInputStream constructor below then throws
		// FileNotFoundException.
		long len = file.length();

		if (len > Integer.MAX_VALUE) {
			System.out.println("file too big...");
			return null;
		}

		FileInputStream fi = new FileInputStream(file);

		byte[] data = new byte[(int) len];

		int offset = 0;
		int numRead = 0;

		// A single read may return fewer bytes than asked, so this repeats until the array is full
		// or read returns -1.
		while (offset < data.length
				&& (numRead = fi.read(data, offset, data.length - offset)) >= 0) {
			offset += numRead;
		}

		// Ensure all the bytes have been read in
		if (offset != data.length) {
			throw new IOException("Could not completely read file "
					+ file.getName());
		}

		fi.close();
		return data;
	}

}
