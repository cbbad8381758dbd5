/*
 * ImageView that downloads a bitmap on a new thread for each request and shows it on the UI
 * thread, and can clip its drawing to a circle. setImageUrl remembers the latest URL so an older,
 * slower download cannot replace a newer image; onDraw sets the clip before the image is drawn.
 */
package com.quadania.sdk.payment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 方法说明：加载网络图片的ImageView
 */
public class RemoteImageView extends ImageView {

	private String mUrl;
	private boolean mCircle = false;
	private Path mPath = new Path();

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 方法说明：图片加载完成前显示的图片
	 */
	public void setDefaultImage(int resId) {
		setImageResource(resId);
	}

	/**
	 * 方法说明：在后台线程加载图片，加载完成后显示
	 */
	public void setImageUrl(final String url) {
		// Written on the calling thread and compared on the UI thread once a download ends.
		mUrl = url;
		new Thread() {
			public void run() {
				final Bitmap bitmap = load(url);
				// A failed download keeps whatever image is showing, such as the default.
				if (bitmap == null) {
					return;
				}
				post(new Runnable() {
					public void run() {
						// 列表复用时只显示最后一次请求的图片
						if (url.equals(mUrl)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 方法说明：是否裁剪为圆形
	 */
	public void SetCircleImageView(boolean circle) {
		mCircle = circle;
		// Redraws so the clip change shows at once.
		invalidate();
	}

	private Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 20,000 ms, that is 20 seconds, each for connecting and for reading.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Any status other than 200 gives no bitmap.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed and the connection released on every path, errors included.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCircle) {
			// A 200 by 100 view gets radius 50, centred at (100, 50), so the circle fits the
			// shorter side.
			float radius = Math.min(getWidth(), getHeight()) / 2f;
			mPath.reset();
			mPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
			canvas.clipPath(mPath);
		}
		super.onDraw(canvas);
	}
}
