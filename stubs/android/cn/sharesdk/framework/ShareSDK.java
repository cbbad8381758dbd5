// Stand-in for the ShareSDK social sharing framework's set-up; no social network is reached.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
	public static void initSDK(Context context, String appKey) {
		Log.i("ShareSDK", "init " + appKey + " for " + context.getPackageName());
	}
}
