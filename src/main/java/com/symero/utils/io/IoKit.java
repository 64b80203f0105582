package com.symero.utils.io;

import java.io.File;
import java.util.ArrayList;

public final class IoKit
{
	
	
	/**
	 * The path with '/' separators and a trailing '/'.
	 */
	public static final String regulatePath(String path)
	{
		String regulated = path.replace('\\', '/');
		// E.g. "a\\b" gives "a/b/" and "a/" stays as it is. A null path throws
		// NullPointerException.
		return regulated.endsWith("/") ? regulated : regulated + "/";
	}
	
	/**
	 * Every file below the directory, at any depth, whose name ends with the suffix; each path
	 * begins with the regulated directory path.
	 */
	public static final ArrayList<String> getDirectoryAllFilePath(String directoryPath, String suffix)
	{
		ArrayList<String> filePathList = new ArrayList<>();
		String regulatedPath = regulatePath(directoryPath);
		File[] files = new File(regulatedPath).listFiles();
		// listFiles gives null when the path is not a readable directory, so the result is then
		// empty.
		if (null == files)
		{
			return filePathList;
		}
		
		for (File file : files)
		{
			if (file.isDirectory())
			{
				// Subdirectories recurse with the same suffix, and their entries come before later
				// siblings.
				filePathList.addAll(getDirectoryAllFilePath(regulatedPath + file.getName(), suffix));
			}
			else if (file.getName().endsWith(suffix))
			{
				filePathList.add(regulatedPath + file.getName());
			}
		}
		
		return filePathList;
	}
	
	
}
