/*
 * Orders File wrappers by a 17-character numeric prefix of the file's base name, largest value
 * first. compare takes the name after the last "/" and before the last ".", keeps its first 17
 * characters and parses them as a long. Names that cannot be parsed sort after all parseable ones.
 */
package com.velvimex.imageManager.module;

import java.io.File;
import java.util.Comparator;

public class SortImags implements Comparator<SortImags> {
	private File mFile = null;

	public File getmFile() {
		return mFile;
	}

	public void setmFile(File mFile) {
		this.mFile = mFile;
	}


	private String getImagesName(String imagesThumbnailPath) {
		String tempImagesName = null;
		// For "/a/12345678901234567_x.jpg" this gives "12345678901234567_x"; a name without "." is
		// kept whole.
		String temp = imagesThumbnailPath.substring(imagesThumbnailPath.lastIndexOf("/") + 1, imagesThumbnailPath.length());
		tempImagesName = (temp.lastIndexOf(".") < 0 ? temp : temp.substring(0, temp.lastIndexOf("."))).trim();

		return tempImagesName;
	}

	private static boolean isTimestamp(String s) {
		try {
			Long.parseLong(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	// Sorts by the 17-digit timestamp at the start of the file name, newest first
	@Override
	public int compare(SortImags lhs, SortImags rhs) {
		long lhsValue = 0;
		long rhsValue = 0;
		String paramValue = null;
		String paramValuelhs = null;
		int value = 0;
		
		if ((null != lhs) && (null != lhs.getmFile()) && (lhs.getmFile().getAbsolutePath() != null) 
				&& (lhs.getImagesName(lhs.getmFile().getAbsolutePath().trim()) != null) 
				&& (lhs.getImagesName(lhs.getmFile().getAbsolutePath().trim()).length() >= 17) ) {
			paramValue = lhs.getImagesName(lhs.getmFile().getAbsolutePath().trim()).substring(0, 17);
		}
		
		if ((null != rhs) && (null != rhs.getmFile()) && (rhs.getmFile().getAbsolutePath() != null) 
				&& (rhs.getImagesName(rhs.getmFile().getAbsolutePath().trim()) != null) 
				&& (rhs.getImagesName(rhs.getmFile().getAbsolutePath().trim()).length() >= 17)) {
			paramValuelhs = rhs.getImagesName(rhs.getmFile().getAbsolutePath().trim()).substring(0, 17);
		}
		
		// A missing file, a name shorter than 17 characters, or non-digits all end up here. The
		// method then sorts such names after every parseable one, and equal among themselves.
		try {
			lhsValue = Long.parseLong(paramValue);
    		rhsValue = Long.parseLong(paramValuelhs);
    		
    		// The arguments are swapped so the larger value comes first: with lhs 2 and rhs 1,
    		// Long.compare(1, 2) is -1, which puts lhs first.
    		value = Long.compare(rhsValue, lhsValue);

		} catch (NumberFormatException e) {
			e.printStackTrace();
			// If only rhs parses, Boolean.compare(true, false) is 1 and lhs goes after it; if
			// neither parses, the result is 0.
			value = Boolean.compare(isTimestamp(paramValuelhs), isTimestamp(paramValue));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
}
