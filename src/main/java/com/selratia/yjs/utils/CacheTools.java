/*
 * Measures and empties the app's internal files and cache directories. clearCache deletes
 * everything in both, and getCacheSize adds up their sizes and formats the total.
 */
package com.selratia.yjs.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 该类用于处理系统缓存
 */
public class CacheTools {

	/**
	 * 清除缓存
	 */
	public static void clearCache(Context context) {
		// Passing the current time as the cutoff counts every existing file as old, so both
		// directories are emptied.
		deleteOlderThan(context.getFilesDir(), System.currentTimeMillis());
		deleteOlderThan(context.getCacheDir(), System.currentTimeMillis());
	}

	/**
	 * Recurses into a directory before trying to delete it, so the directory is empty by then and
	 * can be removed. Any exception stops the walk quietly, and the count returned is the number
	 * deleted so far.
	 */
	public static int deleteOlderThan(File file ,long savedate)
	{
		int deletedFiles = 0;
		if ( file!= null && file.isDirectory()) 
		{
			try 
			{
				for(File child:file.listFiles()) 
				{
					if (child.isDirectory())
					{
						deletedFiles += deleteOlderThan(child, savedate);
					}
					
					if (child.lastModified() < savedate)
					{
						if (child.delete()){
							deletedFiles++;
						}
					}
				}
			} catch(Exception e){
				
			}
		}
		return deletedFiles;
	}
	static long totalSize = 0;
	/**
	 * 获取缓存大小
	 */
	public static String getCacheSize(Context context) {
		File files = context.getFilesDir();
		File cache = context.getCacheDir();
		long size = 0;
		size += calculateSize(files);
		size += calculateSize(cache);
		totalSize = 0;
		if (size > 0) {
			return formatSize(size);
		} else {
			return "0KB";
		}
	}
	/**
	 * Adds up file lengths recursively, and also adds the length each directory entry itself
	 * reports.
	 */
	public static long calculateSize(File file){
		long size = 0;
		if (file != null && file.isDirectory()) {

			for (File child : file.listFiles()) {
				if (child.isFile()){
					size += child.length();
				} else if(child.isDirectory()){
					size += child.length();
					size += calculateSize(child);
				}
				
			}
		}
		return size;
	}
	/**
	 * 格式化数据大小
	 */
	public static String formatSize(long size) {
		String suffix = null;
		DecimalFormat format = new DecimalFormat("0.00");
		if (size < 1024) {
			suffix = format.format((double) size) + "B";
		} else if (size < 1024 * 1024L) {
			suffix = format.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024L * 1024L) {
			suffix = format.format(size / 1024.0 / 1024.0) + "MB";
		} else {
			suffix = format.format(size / 1024.0 / 1024.0 / 1024.0) + "G";
		}
		return suffix;
	}
}
