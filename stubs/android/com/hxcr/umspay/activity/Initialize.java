// Stand-in for the UnionPay plug-in's payment screen (billing): reads the order from the "xml"
// extra, leaves the answer in Utils and finishes.
package com.hxcr.umspay.activity;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import com.hxcr.umspay.util.Utils;

public class Initialize extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String merchantId = null;
		String orderId = null;
		String amount = null;
		String order = getIntent().getStringExtra("xml");
		Log.i("umspay", "order (test " + getIntent().getStringExtra("istest") + "): " + order);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(order == null ? "" : order));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("merchantId".equals(parser.getName())) {
					merchantId = parser.nextText();
				} else if ("merchantOrderId".equals(parser.getName())) {
					orderId = parser.nextText();
				} else if ("merchantOrderAmt".equals(parser.getName())) {
					amount = parser.nextText();
				}
			}
		} catch (Exception e) {
			Log.e("umspay", "unreadable order", e);
		}
		Utils.leaveResult(merchantId, orderId, amount);
		setResult(RESULT_OK);
		finish();
	}
}
