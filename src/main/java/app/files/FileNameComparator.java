/*
 * Orders directories before regular files, then by name ignoring case, so listings show folders
 * first in alphabetical order.
 */
package app.files;

import java.io.File;
import java.util.Comparator;

public class FileNameComparator implements Comparator<File> {
	public int compare(File paramFile1, File paramFile2) {
		// The same reference short-circuits to equal.
		if (paramFile1 == paramFile2)
			return 0;

		if ((paramFile1.isDirectory()) && (paramFile2.isFile())) {
			return -1;
		}
		if ((paramFile1.isFile()) && (paramFile2.isDirectory())) {
			return 1;
		}
		return paramFile1.getName().compareToIgnoreCase(paramFile2.getName());
	}
}
