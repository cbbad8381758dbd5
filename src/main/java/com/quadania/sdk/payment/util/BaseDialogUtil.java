/*
 * Static dialog helpers. Two alert overloads forward button clicks to the listener interfaces, and
 * a ProgressDialog pair shows and dismisses a loading spinner. Because DialogOnClickListener
 * extends OnClickListener, passing one selects the two-button overload as the more specific match,
 * while a plain OnClickListener gets only the positive button. The singleton holds no state, and
 * every helper is static.
 */
package com.quadania.sdk.payment.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quadania.sdk.payment.ResourceSDKMap;

/**
 * 方法说明：对话框工具类
 */
public class BaseDialogUtil {
	
	
	/**
	 * Created eagerly when the class loads. getInstance always returns this same object.
	 */
	private static BaseDialogUtil mBaseDialog = new BaseDialogUtil();
	
	/**私有化构造方法**/
	private BaseDialogUtil(){}
	/**
	 * 方法说明：获取单例实例
	 * @return
	 */
	public static BaseDialogUtil getInstance(){
		return mBaseDialog;
	}
	
	/**
	 * 方法说明：监听
	 */
	public interface DialogOnClickListener extends OnClickListener{
		 /**否**/
		 void negative(DialogInterface dialog, int which);
		 
	}
	
	/**
	 * 方法说明：监听
	 */
	public interface OnClickListener {
		 /**是**/
	     void positive(DialogInterface dialog, int which);
	}
	
	/**
	 * 方法说明：带确定和取消按钮的提示框
	 * @param context
	 * @param title
	 * @param msg
	 * @param listener
	 */
	public static void alertDialog(Context context,String title,String msg,final DialogOnClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// setCancelable(false) stops the back key from closing the dialog, so the user must press
		// a button. The listener receives the dialog and the which value from Android.
		builder.setTitle(title).setCancelable(false).setMessage(msg).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.positive(dialog, which);
			}
		});
		builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.negative(dialog, which);
			}
		});
		// builder.show() both creates and displays the dialog.
		builder.show();
	}
	
	
	/**
	 * 方法说明：只带确定按钮的提示框
	 * @param context
	 * @param title
	 * @param msg
	 * @param listener
	 */
	public static void alertDialog(Context context,String title,String msg,final OnClickListener listener){
		// With the dialog not cancelable and only one button, pressing it is the only way to close
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setCancelable(false).setMessage(msg).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.positive(dialog, which);
			}
		});
		builder.show();
	}
	
	
	/**显示黑圈**/
	public static ProgressDialog showProgress(Activity context){
		// The arguments are an empty title, a message from the ResourceSDKMap string resource,
		// indeterminate false, and cancelable true, so the back key can dismiss the dialog.
		ProgressDialog mProgressDialog =ProgressDialog.show(context, "",
				context.getString(ResourceSDKMap.getString_gsdk_gamm_load_data), false, true);
		mProgressDialog.show();
		return mProgressDialog;
	}
	
	/**
	 * 方法说明：关闭进度框
	 * @param mProgressDialog
	 */
	public static void dissDialogGamm(ProgressDialog mProgressDialog){
		// Checking for null and isShowing lets callers pass null or an already dismissed dialog,
		// and lets them call this repeatedly.
		if (mProgressDialog!=null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
		LogUtil.e("+++++dissDialogGamm++++", "dissDialogGamm");
	}
	
	
}
