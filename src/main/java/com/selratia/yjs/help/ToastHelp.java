/*
 * Shows a short-duration toast with the given text in one call.
 */
package com.selratia.yjs.help;

import android.content.Context;
import android.widget.Toast;

public class ToastHelp {

	public static void showToast(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
