/*
 * Gives each installation of the app a stable identifier: a random UUID written once to a file in
 * the app's files directory and read back on later calls. id() creates the file when it is
 * missing, reads it, and caches the text in sID, so the file is read at most once per process.
 */
package com.raltelin.rzsj;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Helper class to get installation UID of your application.
 * */

public class Installation {

	private static String sID = null;
	private static final String INSTALLATION = "INSTALLATION";

	/**
	 * Synchronized, so the check, write and read run for one thread at a time. Any I/O failure
	 * surfaces as a RuntimeException.
	 */
	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists())
					writeInstallationFile(installation);
				sID = readInstallationFile(installation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	// read Installation file
	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	// write once to Installation file
	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		try {
			String id = UUID.randomUUID().toString();
			out.write(id.getBytes());
		} finally {
			out.close();
		}
	}
}
