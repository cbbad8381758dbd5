// Stand-in for the Gotye voice chat client's media download listener.
package com.gotye.api.listener;

public interface DownloadListener extends GotyeListener {
	void onDownloadMedia(int code, String path, String url);
}
