/*
 * Shows a view in a wrap-content PopupWindow centred over the parent's window and returns it, so
 * the caller can dismiss it later.
 */
package com.quadania.sdk.payment.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 方法说明：弹窗工具类
 */
public class PopupWindowUtil {

	/**
	 * 方法说明：在parent上居中显示content
	 */
	public static PopupWindow popup(Activity activity, View parent, View content) {
		PopupWindow popupWindow = new PopupWindow(content, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The parent must be attached to a window; offsets 0, 0 keep the popup exactly centred.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return popupWindow;
	}
}
