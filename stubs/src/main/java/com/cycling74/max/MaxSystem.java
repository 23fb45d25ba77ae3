/*
 * Stand-in for the Max host's Java API (com.cycling74.max), which Max itself provides and no
 * registry serves; see README.md.
 */
package com.cycling74.max;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The host's services: its file dialog, which reads the host's standard input, and file search.
 * 
 */
public final class MaxSystem {

	/**
	 * The standard input that {@link #input} reads.
	 * 
	 */
	private static InputStream source;

	/**
	 * The host's standard input, shared by its messages and its file dialog.
	 * 
	 */
	private static BufferedReader input;

	private MaxSystem() {
	}

	/**
	 * Reads the next line of the host's standard input.
	 * 
	 * @return the line, or <code>null</code> at the end of the input
	 */
	static String readLine() throws IOException {
		if (source != System.in) {
			source = System.in;
			input = new BufferedReader(new InputStreamReader(source));
		}
		return input.readLine();
	}

	/**
	 * Shows <code>prompt</code> and takes the next line of standard input as the chosen file.
	 * 
	 * @return the chosen file, or <code>null</code> for an empty line or the end of the input (cancel)
	 */
	public static String openDialog(String prompt) {
		MaxObject.post(prompt);
		try {
			String line = readLine();
			return line == null || line.trim().isEmpty() ? null : line.trim();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Finds a file, relative names from the working directory.
	 * 
	 * @return the absolute path of the file where it exists, <code>null</code> otherwise
	 */
	public static String locateFile(String name) {
		File file = new File(name);
		return file.exists() ? file.getAbsolutePath() : null;
	}
}
