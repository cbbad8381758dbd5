/*
 * Shows a splash screen whose layout and orientation follow the shared GammPayFactory flag, and
 * lets the user pick a recharge option in one popup or type a custom amount in a second popup. The
 * option list is fetched by a POST to APP_SHIP_URL, parsed into Payment entries and kept in
 * payments. The response also stores rate, name, itemid and order3rd in the factory. Picking an
 * option or confirming an amount sends appid, order3rd and pid, plus either spid or fee, to
 * getAlipayWayResult, which reports back through otherHandler. The factory is the shared state
 * between steps, so a request made before the option list has loaded would go out without an
 * order3rd from this screen.
 */
package com.quadania.sdk.payment.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.sdk.payment.ResourceSDKMap;
import com.quadania.sdk.payment.adapter.PaymentListAdapter;
import com.quadania.sdk.payment.entity.Payment;
import com.quadania.sdk.payment.entity.PaymentList;
import com.quadania.sdk.payment.entity.ResultInfo;
import com.quadania.sdk.payment.operation.AlipayWayOperation;
import com.quadania.sdk.payment.operation.ExceptionInfo;
import com.quadania.sdk.payment.util.AsyncTaskUtil;
import com.quadania.sdk.payment.util.ConstantsUtil;
import com.quadania.sdk.payment.util.GammPayFactory;
import com.quadania.sdk.payment.util.LogUtil;
import com.quadania.sdk.payment.util.NumberUtil;
import com.quadania.sdk.payment.util.PopupWindowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分为 横竖屏的页面
 */
public class VerticalSplashActivity extends BaseActivity {

	private static final String TAG = "VerticalSplashActivity";

	/**
	 * payment opens the recharge options popup; back finishes the activity.
	 */
	private ImageView payment, back;

	/**
	 * Read from the factory in onCreate and unboxed there; true picks the landscape layout, false
	 * the portrait one.
	 */
	private Boolean mIsHorizontalScreen;

	private RelativeLayout mRelativeLayout;

	/**
	 * Both this and paymentLists are handed to every getAlipayWayResult call, and on success the
	 * handler puts them in the factory for AlipaySurfaceActivity.
	 */
	private ResultInfo resultInfo = new ResultInfo();

	private List<PaymentList> paymentLists = new ArrayList<PaymentList>();

	private GammPayFactory mGammPayFactory;

	/**
	 * Null whenever the popup is closed: each dismiss helper resets its field, so the click
	 * handler can tell that a new popup must be built.
	 */
	private PopupWindow otherMoneyPopupWindow;
	
	private PopupWindow localPopupWindow;

	private ListView mListView;

	/**
	 * Null until the first successful load; loadShipInfo treats null as "not loaded", so a failed
	 * or rejected load is tried again the next time the options popup opens.
	 */
	private List<Payment> payments;

	private PaymentListAdapter adapter;

	private TextView leftHeaderDialogText;

	private TextView exchangeMoneyText;

	private EditText otherMoneyEditText;

	/**
	 * Receives the outcome of getAlipayWayResult; the no-argument Handler constructor binds it to
	 * the looper of the thread creating the activity, here the main thread, so it may touch views
	 * and start activities.
	 */
	private Handler otherHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Result.SUCCESS opens the payment screen. The result and method list go through the shared
			// factory store, not intent extras. The image URL comes from the first loaded item;
			// with no item loaded there is none, and the payment screen hides the image.
			if (msg.what == AlipayWayOperation.Result.SUCCESS) {
				Intent intent = new Intent(VerticalSplashActivity.this, AlipaySurfaceActivity.class);
				intent.putExtra("shipname", resultInfo.getName());
				intent.putExtra("btnmoney", resultInfo.getFee());
				intent.putExtra("showmoney", resultInfo.getItemcount());
				intent.putExtra("url", payments == null || payments.isEmpty() ? null : payments.get(0).getImage());
				mGammPayFactory.putObject("resultinfo", resultInfo);
				mGammPayFactory.putObject("paymentlists", paymentLists);
				startActivity(intent);
			} else {
				// On ERROR, msg.obj is cast to String and shown as the toast text; any other what
				// value is ignored.
				if (msg.what == AlipayWayOperation.Result.ERROR) {
					String str = (String) msg.obj;
					Toast.makeText(VerticalSplashActivity.this, str, Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since the flag picks both the layout resource and the
		// requested orientation.
		mIsHorizontalScreen = GammPayFactory.getInstance().getmIsHorizontalScreen();
		if (mIsHorizontalScreen) {
			setContentView(ResourceSDKMap.getLayout_gsdk_horizon_splash);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setContentView(ResourceSDKMap.getLayout_gsdk_vertical_splash);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		mGammPayFactory = GammPayFactory.getInstance();
		mGammPayFactory.addActivity(this);
		payment = (ImageView) findViewById(ResourceSDKMap.getId_iv_splash_payments);
		back = (ImageView) findViewById(ResourceSDKMap.getId_iv_splash_back);
		mRelativeLayout = (RelativeLayout) findViewById(ResourceSDKMap.getId_rl_splash_main);
		// A single listener class serves this screen and both popups, and dispatches on the
		// clicked view's id.
		payment.setOnClickListener(new MyOnClickListener());
		back.setOnClickListener(new MyOnClickListener());

		mRelativeLayout.startAnimation(AnimationUtils.loadAnimation(this, ResourceSDKMap.getAnim_gsdk_alpha_show));
	}

	/** 显示充值弹窗 */
	private void showPaymentPopupWin() {
		// A fresh dialog view is inflated on every open, so mListView and leftHeaderDialogText
		// always point at the newest popup.
		View view = View.inflate(this, ResourceSDKMap.getLayout_gsdk_vertical_payment_dialog, null);
		mListView = (ListView) view.findViewById(ResourceSDKMap.getId_lv_vpayment_surface);
		mListView.setOnItemClickListener(new MyOnItemClickListener());

		leftHeaderDialogText = (TextView) view.findViewById(ResourceSDKMap.getId_tv_header_text);
		// Must come after the list view and header are looked up, because loadShipInfo and its
		// network callback write into both.
		loadShipInfo();
		TextView otherMoneyTextView = (TextView) view.findViewById(ResourceSDKMap.getId_tv_other_money);
		otherMoneyTextView.setOnClickListener(new MyOnClickListener());
		view.findViewById(ResourceSDKMap.getId_iv_back).setOnClickListener(new MyOnClickListener());
		localPopupWindow = PopupWindowUtil.popup(this, mRelativeLayout, view);
		// Focusable lets the popup take key and touch input; update applies that change to the
		// window that is already shown.
		localPopupWindow.setFocusable(true);
		localPopupWindow.update();

	}

	// 加载道具参数
	private void loadShipInfo() {
		// Cached path: no request, and the header shows the name stored in the factory by the
		// earlier load.
		if (payments != null) {
			leftHeaderDialogText.setText(mGammPayFactory.get("name"));
			mListView.setAdapter(adapter);
		} else {
			showProgress(this);
			// Posts the factory's whole parameter map. A false flag leads straight to factory
			// exit, with no parsing and no toast.
			AsyncTaskUtil taskUtil = new AsyncTaskUtil(this, mGammPayFactory.getMap(), AsyncTaskUtil.AsyncHttp.POST,
					new AsyncTaskUtil.AsyncHttp() {

				@Override
				public void callback(Boolean flag, String result) {
					try {
						dissDialogGamm();
						if (flag) {
							JSONObject object = new JSONObject(result);
							int code = object.getInt("code");
							String msg = object.getString("msg");
							// Success needs both code 1 and msg exactly "success"; any other pair
							// goes through ExceptionInfo for the toast text and leaves payments
							// null.
							if (code == 1 && "success".equals(msg)) {
								JSONObject data = object.getJSONObject("data");
								//订单号
								String order3rd = data.getString("order3rd");
								JSONObject iteminfos = data.getJSONObject("iteminfos");
								JSONObject itemobj = iteminfos.getJSONObject("item");
								String itemid = itemobj.getString("itemid");
								itemobj.getString("appid");
								String itemname = itemobj.getString("itemname");
								String rate = itemobj.getString("rate");// 汇率
								// Later steps read these values: rate and name drive the
								// custom-amount preview, and order3rd is sent with every payment
								// request.
								mGammPayFactory.put("rate", rate);
								mGammPayFactory.put("name", itemname);
								mGammPayFactory.put("itemid", itemid);
								leftHeaderDialogText.setText(mGammPayFactory.get("name"));
								mGammPayFactory.put("order3rd", order3rd);
								JSONArray itemarray = iteminfos.getJSONArray("subitems");
								payments = new ArrayList<Payment>();
								// Each subitem becomes one Payment. An empty subitems array gives
								// an empty list, which still counts as loaded.
								for (int i = 0; i < itemarray.length(); i++) {
									JSONObject item = itemarray.getJSONObject(i);
									String image = item.getString("itemcoin");// 道具图片
									String count = item.getString("itemcount");// 道具积分
									String fee = item.getString("fee");// 道具金额
									String id = item.getString("id");// 道具id
									Payment payment = new Payment(id, image, count, fee);
									payments.add(payment);
								}
								adapter = new PaymentListAdapter(VerticalSplashActivity.this, payments);
								mListView.setAdapter(adapter);
							} else {
								msg = ExceptionInfo.handleErrorInfo(msg);
								Toast.makeText(VerticalSplashActivity.this, msg, Toast.LENGTH_LONG).show();
							}
							dissDialogGamm();
						} else {
							GammPayFactory.getInstance().exit();
						}
					} catch (Exception e) {
						Toast.makeText(VerticalSplashActivity.this, "获取道具失败", Toast.LENGTH_LONG).show();
						GammPayFactory.getInstance().exit();
						e.printStackTrace();
					}
				}
			});
			taskUtil.execute(ConstantsUtil.URL.APP_SHIP_URL);
		}

	}

	// 显示自定义金额弹窗
	private void showOtherMoneyPopupWin() {
		View view = View.inflate(this, ResourceSDKMap.getLayout_gsdk_vertical_othermoney_dialog, null);
		TextView otherHeaderView = (TextView) view.findViewById(ResourceSDKMap.getId_tv_header_text);
		otherHeaderView.setText(mGammPayFactory.get("name"));
		otherMoneyEditText = (EditText) view.findViewById(ResourceSDKMap.getId_et_recharge_money);
		exchangeMoneyText = (TextView) view.findViewById(ResourceSDKMap.getId_tv_other_money_show);

		otherMoneyEditText.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// Preview: rate "10" and input "25" give 250, shown as 25元=250 followed by the
					// item name. Empty or non-numeric text throws, is caught, and leaves the
					// previous preview and temp unchanged.
					int money = Integer.valueOf(mGammPayFactory.get("rate"))
							* Integer.valueOf("" + s);
					exchangeMoneyText.setText(s + "元=" + money + mGammPayFactory.get("name"));
					temp = s;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the cursor after each edit so an over-long entry can be trimmed at the
				// spot where the user typed.
				selectionStart = otherMoneyEditText.getSelectionStart();
				selectionEnd = otherMoneyEditText.getSelectionEnd();
				LogUtil.i(TAG, "start: " + selectionStart + " end: " + selectionEnd);
				if (temp != null) {
					// Past six characters, the character just before the cursor is removed. For
					// example, typing 7 after 123456 puts the cursor at 7, and delete(6, 7) leaves
					// 123456.
					if (temp.length() > 6) {
						Toast.makeText(VerticalSplashActivity.this, "位数不能超过6", Toast.LENGTH_SHORT).show();
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionStart;
						otherMoneyEditText.setText(s);
						otherMoneyEditText.setSelection(tempSelection);
					}
				}

			}
		});
		Button btnback = (Button) view.findViewById(ResourceSDKMap.getId_btn_back);
		Button btnconfirm = (Button) view.findViewById(ResourceSDKMap.getId_btn_confirm);
		btnback.setOnClickListener(new MyOnClickListener());
		btnconfirm.setOnClickListener(new MyOnClickListener());
		otherMoneyPopupWindow = PopupWindowUtil.popup(this, mRelativeLayout, view);
		otherMoneyPopupWindow.setFocusable(true);
		otherMoneyPopupWindow.update();
	}

	@Override
	protected void onDestroy() {
		// Dismisses any open popup before the activity goes away, so no popup window stays
		// attached to this activity after it is destroyed.
		dismissLocalPopupWindow();
		dismissOtherPopupWindow();
		super.onDestroy();
	}

	private void dismissLocalPopupWindow() {
		LogUtil.i(TAG, "dismissLocalPopupWindow  ....");
		if (localPopupWindow != null) {
			LogUtil.i(TAG, "dismissLocalPopupWindow  dismiss....");
			localPopupWindow.dismiss();
			localPopupWindow = null;
		}
	}
	
	private void dismissOtherPopupWindow() {
		if (otherMoneyPopupWindow != null) {
			otherMoneyPopupWindow.dismiss();
			otherMoneyPopupWindow = null;
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == ResourceSDKMap.getId_iv_splash_payments) {
				// Opens only when no options popup is showing, so repeated taps do not stack
				// popups.
				if (localPopupWindow == null || !localPopupWindow.isShowing()) {
					showPaymentPopupWin();
				}
			} else if (id == ResourceSDKMap.getId_iv_splash_back) {
				finish();
			} else if (id == ResourceSDKMap.getId_iv_back) {
				dismissLocalPopupWindow();
			} else if (id == ResourceSDKMap.getId_tv_other_money) {
				// Closes the options popup first, so only one popup is on screen at a time.
				dismissLocalPopupWindow();
				showOtherMoneyPopupWin();
			} else if (id == ResourceSDKMap.getId_btn_back) {
				dismissOtherPopupWindow();
				// Reopening the options popup reuses the list already loaded, so no new request is
				// made.
				showPaymentPopupWin();
			} else if (id == ResourceSDKMap.getId_btn_confirm) {
				// An empty amount is ignored and no request is sent.
				if (!TextUtils.isEmpty(otherMoneyEditText.getText().toString())) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("appid", mGammPayFactory.get("appid"));
					map.put("order3rd", mGammPayFactory.get("order3rd"));
					map.put("pid", mGammPayFactory.get("pid"));
					map.put("fee", otherMoneyEditText.getText().toString());
					// The request carries the raw typed text, while the factory keeps the version
					// formatted by NumberUtil.formatFee.
					mGammPayFactory.put("fee",
							NumberUtil.formatFee(otherMoneyEditText.getText().toString()));
					// Drops any spid stored by an earlier option pick, so the factory holds only
					// the fee for this custom-amount request.
					mGammPayFactory.getMap().remove("spid");
					String url = ConstantsUtil.URL.APP_MONEY_LIST;
					AlipayWayOperation.getInstance().getAlipayWayResult(VerticalSplashActivity.this, otherHandler, url,
							map, paymentLists, resultInfo);
				}
			}
		}
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes payments directly, which matches because the adapter was built over
			// this same list.
			Payment payment = payments.get(position);
			// The factory keeps both the formatted fee and the spid, but the request sends only
			// the spid.
			mGammPayFactory.put("fee", NumberUtil.formatFee(payment.getPayFee()));
			mGammPayFactory.put("spid", payment.getSpid());
			Map<String, String> map = new HashMap<String, String>();
			map.put("appid", mGammPayFactory.get("appid"));
			map.put("order3rd", mGammPayFactory.get("order3rd"));
			map.put("pid", mGammPayFactory.get("pid"));
			map.put("spid", payment.getSpid());
			String url = ConstantsUtil.URL.APP_MONEY_LIST;
			AlipayWayOperation.getInstance().getAlipayWayResult(VerticalSplashActivity.this, otherHandler, url, map,
					paymentLists, resultInfo);

		}
	}

	public void print(String str) {
		// Shows the given text as a long toast on this activity.
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
}
