/*
 * Animates ViewPager pages as they scroll. Pages within one page width of the center shrink and
 * fade as they move away, down to minScale and minAlpha.
 */
package com.selratia.yjs.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	/**
	 * These are static, so the setters change the limits for every instance.
	 */
	private static float minScale = 0.75f;
	private static float minAlpha = 0.45f;

	public void setMinScale(float minScale) {
		ZoomOutPageTransformer.minScale = minScale;
	}

	public void setMinAlpha(float alpha) {
		ZoomOutPageTransformer.minAlpha = alpha;
	}

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		// Pages outside [-1, 1] are not touched and keep whatever scale, alpha and offset they
		// were last given.
		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.

		} else if (position <= 1) { // [-1,1]
			// Modify the default slide transition to shrink the page as well
			float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
			// The shrunk page's empty margins are used to pull it back toward the center, so
			// neighbouring pages stay close.
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}

			// Scale the page down (between minScale and 1)
			view.setScaleX(scaleFactor);
			// Alpha moves linearly from minAlpha at minScale to 1 at full size: with the defaults,
			// position 0 gives alpha 1, and position 0.5 gives scale 0.75 and alpha 0.45.
			view.setScaleY(scaleFactor);

			// Fade the page relative to its size.
			view.setAlpha(minAlpha + (scaleFactor - minScale)
					/ (1 - minScale) * (1 - minAlpha));

		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
		}
	}
}
