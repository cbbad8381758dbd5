/*
 * Shows a modal ProgressDialog and returns it, so the caller can keep it and later pass it to
 * dismiss.
 */
package com.quadania.mobileappsdk.common;

import android.app.ProgressDialog;
import android.content.Context;

public class ZTProgressUtil {

	public static ProgressDialog show(Context context, String title, String message) {
		return ProgressDialog.show(context, title, message);
	}

	// Accepts null and a dialog that is no longer showing
	public static void dismiss(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
