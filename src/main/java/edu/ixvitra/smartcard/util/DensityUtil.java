/*
 * Converts dp to pixels using the screen density. Adding 0.5 before the cast rounds positive
 * results, so 3dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package edu.ixvitra.smartcard.util;

import android.content.Context;

public class DensityUtil {

	public static int dpToPx(Context context, float dp){
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale +0.5f);
	}
	
}
