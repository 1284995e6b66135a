/*
 * Builds image URLs from a code by putting it into a fixed template: the full image URL, or a
 * thumbnail URL with a size suffix.
 */
package com.selratia.yjs.utils;

public class ImgUrlCode {
	
	private static final String imageUrlTemplate = new String(
			"http://www.stock-images.example/images/stock/CODE.jpg");
	public static String getThumbUrl(String code){
		String furl = null;
		try {
			furl = imageUrlTemplate.replace("CODE", code);
			// Inserts "_300x400" before the last dot, so code ABC gives ABC_300x400.jpg as the
			// file name.
			furl = furl.substring(0, furl.lastIndexOf(".")) + "_300x400"
					+ furl.substring(furl.lastIndexOf("."), furl.length());
		} catch (Exception e) {
			furl = imageUrlTemplate.replace("CODE", code);
		}
		return furl;
	}
	public static String getImageUrl(String code){
		String furl = null;
		try {
			furl = imageUrlTemplate.replace("CODE", code);
		} catch (Exception e) {
			furl = imageUrlTemplate.replace("CODE", code);
		}
		return furl;
	}
}
