/*
 * Static holder of the activity the card plugin uses and of its one progress dialog; activity must
 * be set before showProgressDialog, and closing hands the dialog to BaseDialogUtil and then
 * forgets it.
 */
package com.quadania.sdk.payment.umspay.http;

import android.app.Activity;
import android.app.ProgressDialog;

import com.quadania.sdk.payment.util.BaseDialogUtil;

/**
 * 银联插件下单时使用的界面与进度框
 */
public class UmsUtils {

	public static Activity activity;
	private static ProgressDialog mProgressDialog;

	public static void showProgressDialog() {
		mProgressDialog = BaseDialogUtil.showProgress(activity);
	}

	public static void closeProgressDialog() {
		BaseDialogUtil.dissDialogGamm(mProgressDialog);
		mProgressDialog = null;
	}
}
