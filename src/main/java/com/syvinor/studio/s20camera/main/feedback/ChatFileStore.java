/*
 * Reads and writes a whole UTF-8 text file at once, in a folder under the external storage root
 * that is named after the product. Failures are never thrown.
 */
package com.syvinor.studio.s20camera.main.feedback;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Keeps the feedback history as a text file in the product's folder on the external storage. */
public class ChatFileStore {

	public static String getDirectory(String productName) {
		return new File(Environment.getExternalStorageDirectory(), productName).getPath();
	}

	public static void createFile(String directory, String name) {
		File file = new File(directory, name);
		// Creates any missing parent folders. An existing file is left as it is, and an
		// IOException from createNewFile is ignored.
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
	}

	public static String read(String directory, String name) {
		// A missing or unreadable file makes the method return "".
		try (InputStream in = new FileInputStream(new File(directory, name))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public static void write(String text, String directory, String name) {
		// FileOutputStream replaces the whole content on each write.
		createFile(directory, name);
		try (OutputStream out = new FileOutputStream(new File(directory, name))) {
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
		}
	}
}
