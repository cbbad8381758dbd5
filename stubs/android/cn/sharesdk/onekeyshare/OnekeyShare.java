// Stand-in for ShareSDK's one-key share screen: a dialog of the platforms that are not hidden; a
// chosen platform gets the post in the log, since no social network is reached.
package cn.sharesdk.onekeyshare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;

public class OnekeyShare {
	private static final String TAG = "OnekeyShare";
	private static final int ACTION_SHARE = 1;
	private static final String[] PLATFORMS = { SinaWeibo.NAME, "Wechat", "WechatMoments", WechatFavorite.NAME, "QQ", "Facebook" };

	private int icon;
	private String dialogTitle;
	private String title;
	private String text;
	private String url;
	private final Set<String> hidden = new HashSet<String>();
	private PlatformActionListener callback;

	/** The icon and name the share dialog shows. */
	public void setNotification(int icon, String title) {
		this.icon = icon;
		this.dialogTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The stand-in has no edit page, so a silent share looks the same. */
	public void setSilent(boolean silent) {
	}

	/** The stand-in always shows a dialog. */
	public void setDialogMode() {
	}

	public void addHiddenPlatform(String name) {
		hidden.add(name);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		final List<String> names = new ArrayList<String>();
		for (String name : PLATFORMS) {
			if (!hidden.contains(name)) {
				names.add(name);
			}
		}
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(dialogTitle)
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(new Platform(names.get(which)));
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.onCancel(null, ACTION_SHARE);
					}
				})
				.show();
	}

	private void share(Platform platform) {
		if (TextUtils.isEmpty(text)) {
			callback.onError(platform, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
			return;
		}
		Log.i(TAG, platform + " post: " + title + " | " + text + (TextUtils.isEmpty(url) ? "" : " " + url));
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("title", title);
		res.put("text", text);
		callback.onComplete(platform, ACTION_SHARE, res);
	}
}
