/*
 * Builds a stock-image thumbnail address by putting the given code into a fixed template.
 */
package com.selratia.yjs.utils;

public class ImageLoadUrls {
	
	private static String imageUrlTemplate = new String("http://images.example/images/stock/CODE.jpg"); 

	public static String getThumbnailUrl(String code) {
		String url = null;
		try {
			url = imageUrlTemplate.replace("CODE", code);
			
			// insert the thumbnail size suffix before the file extension
			String fileLag = url.substring(url.lastIndexOf("."), url.length());
			// For code A1 this gives .../stock/A1_150x200.jpg; if any step throws, the unsuffixed
			// URL below is returned instead.
			return url.substring(0, url.lastIndexOf(".")) + 
								"_150x200" + fileLag;
		} catch (Exception e) {}

		return imageUrlTemplate.replace("CODE", code);
	}
}
