/*
 * Lists a directory's entries through an optional filter and sorts them folders-first by name;
 * filter builds on that list and prunes files by size. getLength returns -1 for anything that is
 * not an existing regular file, and formatSize turns byte counts into short display strings.
 */
package app.files;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileUtils {
	public static long getLength(File paramFile) {
		if (!isValidFile(paramFile)) {
			// -1 marks a null, missing or non-regular file, which keeps it apart from an empty
			// file's 0.
			return -1L;
		}
		return paramFile.length();
	}

	// Removes files outside the size bound (paramBoolean: minimum, else maximum) and hidden directories.
	public static List<File> filter(String paramString,
			FileFilter paramFileFilter, boolean paramBoolean, long paramLong) {
		List<File> localArrayList = listSortedFiles(paramString, paramFileFilter);
		Iterator<File> localIterator = localArrayList.iterator();

		while (localIterator.hasNext()) {
			File localFile = localIterator.next();
			if (localFile.isFile()) {
				long l = getLength(localFile);
				// With paramBoolean true and a bound of 1024, a 500-byte file fails this test and
				// is removed.
				if (paramBoolean ? l >= paramLong : l <= paramLong)
					continue;
			} else if ((!localFile.isDirectory())
					|| (localFile.getName().indexOf(".") != 0))
				continue;

			localIterator.remove();
		}

		return localArrayList;
	}

	public static List<File> listSortedFiles(String paramString,
			FileFilter paramFileFilter) {
		File localFile = new File(paramString);
		File[] arrayOfFile = localFile.listFiles(paramFileFilter);
		Object localObject = new ArrayList();
		// listFiles returns null when the path is not a readable directory, so the caller gets an
		// empty list instead of null.
		if (arrayOfFile == null) {
			return new ArrayList();
		}
		for (int i = 0; i < arrayOfFile.length; i++) {
			((List) localObject).add(arrayOfFile[i]);
		}

		Collections.sort((List) localObject, new FileNameComparator());
		return (List<File>) localObject;
	}

	public static String formatSize(long paramLong) {
		if (paramLong <= 0L) {
			return "0";
		}

		String[] arrayOfString = { "B", "KB", "MB", "GB", "TB" };
		double d = paramLong;
		// The unit index is floor(log base 1024); e.g. 1,500,000 bytes gives i=2, and 1.43 formats
		// as "1", giving "1 MB".
		int i = (int) (Math.log10(d) / Math.log10(1024.0D));
		DecimalFormat localDecimalFormat = new DecimalFormat("#");
		return localDecimalFormat.format(d / Math.pow(1024.0D, i)) + " "
				+ arrayOfString[i];
	}

	public static boolean isValidFile(File paramFile) {
		return (paramFile != null) && (paramFile.exists())
				&& (paramFile.isFile());
	}
}
