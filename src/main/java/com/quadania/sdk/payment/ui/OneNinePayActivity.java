/*
 * Collects a prepaid recharge card number, password and face value and submits them with the
 * current order to pay for it. onCreate picks a landscape or portrait layout from the flag held by
 * GammPayFactory. initView then fills the order header from intent extras, binds the spinner to
 * oneNinePays and starts an asynchronous POST that fills both lists in step. Six amount labels
 * share one listener type that highlights the tapped label and stores its value in selectMoney.
 * The pay button checks the fields, posts the card data, the chosen way id and the order fields
 * from GammPayFactory, and shows the server's message in a dialog.
 */
package com.quadania.sdk.payment.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.sdk.payment.ResourceSDKMap;
import com.quadania.sdk.payment.common.PayCallbackInfo;
import com.quadania.sdk.payment.common.SDKLibPlatform;
import com.quadania.sdk.payment.entity.OneNinePay;
import com.quadania.sdk.payment.operation.ExceptionInfo;
import com.quadania.sdk.payment.umspay.http.Logger;
import com.quadania.sdk.payment.util.AsyncTaskUtil;
import com.quadania.sdk.payment.util.BaseDialogUtil;
import com.quadania.sdk.payment.util.ConstantsUtil;
import com.quadania.sdk.payment.util.GammPayFactory;
import com.quadania.sdk.payment.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一九充值
 */
public class OneNinePayActivity extends BaseActivity
{
	private static final String TAG = "MobileRechargeActivity";
	// 充值卡账号
	private EditText rechargeAccount;
	private EditText rechargePwd;
	private TextView headLeftName, headRightPrice;
	private Spinner methodSpinner;
	private SimpleAdapter methodAdapter = null;
	private Button payButton;
	/**
	 * Rows backing the spinner, each holding its label under key "text"; this list must stay
	 * index-aligned with oneNineWayids, because the pay click uses the spinner position to index
	 * that list.
	 */
	private List<Map<String, Object>> oneNinePays = new ArrayList<Map<String, Object>>();
	/**
	 * Payment ways parsed from the server response, appended in the same loop step as their
	 * spinner row.
	 */
	private List<OneNinePay> oneNineWayids = new ArrayList<OneNinePay>();
	/**
	 * Copied from GammPayFactory in onCreate; it decides which layout is inflated and whether
	 * horizonGamm runs.
	 */
	private boolean mIsHorizontalScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GammPayFactory.getInstance().addActivity(this);
		mIsHorizontalScreen = GammPayFactory.getInstance()
				.getmIsHorizontalScreen();
		// Both layouts must contain every id looked up in initView, since the findViewById results
		// are used without null checks.
		if (mIsHorizontalScreen)
		{
			setContentView(ResourceSDKMap.getLayout_gsdk_hpayment_19);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else
		{
			setContentView(ResourceSDKMap.getLayout_gsdk_payment_19);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// initView must run first because it assigns payButton; calling setOnClickListener earlier
		// would throw NullPointerException.
		initView();
		setOnClickListener();
	}

	private TextView tv_gsdk_money_unit_30_yuan;
	private TextView tv_gsdk_money_unit_50_yuan;
	private TextView tv_gsdk_money_unit_100_yuan;
	private TextView tv_gsdk_money_unit_200_yuan;
	private TextView tv_gsdk_money_unit_300_yuan;
	private TextView tv_gsdk_money_unit_500_yuan;
	/**
	 * Card face value sent as "cardval"; starts at 30 in initView and is replaced by
	 * SelectOnClickListener.
	 */
	private int selectMoney;

	/**
	 * 初始化UI和数据
	 */
	private void initView()
	{
		Intent intent = getIntent();
		// getStringExtra returns null for an absent extra, so the header would then read
		// "null×null"; with shipname "Gold" and total "3" it reads "Gold×3".
		String shipname = intent.getStringExtra("shipname");
		String shipprice = intent.getStringExtra("shipprice");
		String total = intent.getStringExtra("total");

		// 头部订单信息
		headLeftName = (TextView) findViewById(ResourceSDKMap
				.getId_tv_header_left);
		headLeftName.setText(shipname + "×" + total);
		headRightPrice = (TextView) findViewById(ResourceSDKMap
				.getId_tv_header_right);
		headRightPrice.setText(shipprice);

		rechargeAccount = (EditText) findViewById(ResourceSDKMap
				.getId_et_mobile_code);
		rechargePwd = (EditText) findViewById(ResourceSDKMap
				.getId_et_mobile_pwd);
		methodSpinner = (Spinner) findViewById(ResourceSDKMap
				.getId_spinner_pay19_type);
		tv_gsdk_money_unit_30_yuan = (TextView) findViewById(ResourceSDKMap
				.getId_tv_gsdk_money_unit_30_yuan);
		tv_gsdk_money_unit_50_yuan = (TextView) findViewById(ResourceSDKMap
				.getId_tv_gsdk_money_unit_50_yuan);
		tv_gsdk_money_unit_100_yuan = (TextView) findViewById(ResourceSDKMap
				.getId_tv_gsdk_money_unit_100_yuan);
		tv_gsdk_money_unit_200_yuan = (TextView) findViewById(ResourceSDKMap
				.getId_tv_gsdk_money_unit_200_yuan);
		tv_gsdk_money_unit_300_yuan = (TextView) findViewById(ResourceSDKMap
				.getId_tv_gsdk_money_unit_300_yuan);
		tv_gsdk_money_unit_500_yuan = (TextView) findViewById(ResourceSDKMap
				.getId_tv_gsdk_money_unit_500_yuan);
		payButton = (Button) findViewById(ResourceSDKMap
				.getId_btn_immediate_payment);
		if (mIsHorizontalScreen)
		{
			horizonGamm(shipprice, total, shipname);
		}
		// 下拉列表
		methodAdapter = new SimpleAdapter(this, oneNinePays,
				ResourceSDKMap.getLayout_gsdk_simple_spinner_item,
				new String[]
				{ "text" }, new int[]
				{ android.R.id.text1 });
		methodAdapter
				.setDropDownViewResource(android.R.layout.select_dialog_item);
		methodSpinner.setAdapter(methodAdapter);
		// Loads asynchronously; the spinner stays empty until the response arrives, and the pay
		// click returns early while the way list is empty.
		initPayData();
		
		// 添加监听
		tv_gsdk_money_unit_30_yuan.setOnClickListener(new SelectOnClickListener());
		tv_gsdk_money_unit_50_yuan.setOnClickListener(new SelectOnClickListener());
		tv_gsdk_money_unit_100_yuan.setOnClickListener(new SelectOnClickListener());
		tv_gsdk_money_unit_200_yuan.setOnClickListener(new SelectOnClickListener());
		tv_gsdk_money_unit_300_yuan.setOnClickListener(new SelectOnClickListener());
		tv_gsdk_money_unit_500_yuan.setOnClickListener(new SelectOnClickListener());
		
		// Default amount until a label is tapped; no label style is changed here.
		selectMoney = 30;
	}

	/**
	 * 给控件添加监听
	 */
	private void setOnClickListener()
	{
		payButton.setOnClickListener(new MyOnClickListener());
	}

	/**
	 * 获得支付方式<br>
	 * 解析数据并填充下拉列表
	 */
	private void initPayData()
	{
		// The progress dialog is dismissed at the end of the callback on every path, because parse
		// exceptions are caught before dissDialogGamm runs.
		showProgress(this);
		// No parameters are passed, so the POST carries no form fields.
		AsyncTaskUtil taskUtil = new AsyncTaskUtil(this, null, AsyncTaskUtil.AsyncHttp.POST,
				new AsyncTaskUtil.AsyncHttp()
				{
					@Override
					public void callback(Boolean result, String response)
					{
						if (result)
						{
							try
							{
								Logger.getLogger().e("paydata: " + response);
								JSONObject data = new JSONObject(response);
								int code = data.getInt("code");
								// Only code 1 fills the lists; any other code leaves the spinner
								// empty without a message.
								if (code == 1)
								{
									JSONObject dataObject = data
											.getJSONObject("data");
									Iterator<String> iterator = dataObject
											.keys();
									// Each key of "data" maps to an array read by index: 0 is the
									// id, 1 the code, 2 the info and 3 the name shown. For example
									// ["7","k","desc","Card A"] shows "Card A" and later sends
									// wayid "7".
									while (iterator.hasNext())
									{
										String key = iterator.next();

										JSONArray mArray = dataObject
												.getJSONArray(key);
										Map<String, Object> map = new HashMap<String, Object>();
										// Appending "" turns any JSON value, number or string,
										// into its text.
										map.put("text", mArray.get(3) + "");
										OneNinePay ninePay = new OneNinePay();
										ninePay.setId(mArray.get(0) + "");
										ninePay.setName(mArray.get(3) + "");
										ninePay.setInfo(mArray.get(2) + "");
										ninePay.setCode(mArray.get(1) + "");
										// Adding to both lists in the same iteration keeps the
										// spinner row at position n matched to the way at position
										// n.
										oneNineWayids.add(ninePay);

										oneNinePays.add(map);
									}
									methodAdapter.notifyDataSetChanged();
								}

							} catch (Exception e)
							{
								// A malformed response is only printed; rows added before the
								// failure stay in the lists but notifyDataSetChanged is skipped.
								e.printStackTrace();
							}

						}
						dissDialogGamm();
					}
				});
		// Starts the request for the list of payment ways; the callback above handles the reply.
		taskUtil.execute(ConstantsUtil.URL.PAY_19CHANLE);
	}

	/**
	 * 校验充值卡帐号和密码
	 * 
	 * @param username
	 * @param pwd
	 * @return
	 */
	private boolean validate(String username, String pwd)
	{
		// The account is checked before the password and only the first empty field is reported; a
		// value of spaces is not empty and passes.
		if (TextUtils.isEmpty(username))
		{
			Toast.makeText(this, "充值卡帐号不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(pwd))
		{
			Toast.makeText(this, "充值卡密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 定义监听
	 */
	private class MyOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();

			if (id == ResourceSDKMap.getId_btn_immediate_payment)
			{// 立即付款
				String username = rechargeAccount.getText().toString();
				String pwd = rechargePwd.getText().toString();
				// The way list is empty when loading failed or has not returned yet, and the click
				// then does nothing.
				if (!validate(username, pwd) || oneNineWayids.size() == 0)
				{
					return;
				}
				// The spinner position is used directly as an index, relying on the two lists
				// being filled in step.
				int paypos = methodSpinner.getSelectedItemPosition();
				OneNinePay ninePay = oneNineWayids.get(paypos);
				String wayid = ninePay.getId();
				GammPayFactory util = GammPayFactory.getInstance();
				String url = ConstantsUtil.URL.APP_PAY;
				Map<String, String> paramsHashMap = new HashMap<String, String>();
				paramsHashMap.put("cardno", username);
				paramsHashMap.put("cardpwd", pwd);
				// The chosen face value is sent as text, e.g. selectMoney 100 becomes "100".
				paramsHashMap.put("cardval", selectMoney + "");
				paramsHashMap.put("wayid", wayid + "");
				// Order fields come from the shared GammPayFactory store, not from this screen's
				// intent.
				paramsHashMap.put("pid", util.get("pid"));
				paramsHashMap.put("order3rd", util.get("order3rd"));
				paramsHashMap.put("payid", util.get("payid"));
				paramsHashMap.put("appid", util.get("appid"));
				String spid = util.get("spid");
				// Exactly one of "fee" or "spid" is sent: "spid" when it is non-empty, otherwise
				// "fee".
				if (TextUtils.isEmpty(spid))
				{
					paramsHashMap.put("fee", util.get("fee"));
				} else
				{
					paramsHashMap.put("spid", util.get("spid"));
				}
				showProgress(OneNinePayActivity.this);
				AsyncTaskUtil asyncTaskUtil = new AsyncTaskUtil(OneNinePayActivity.this, paramsHashMap, AsyncTaskUtil.AsyncHttp.POST,
						new AsyncTaskUtil.AsyncHttp()
						{
							@Override
							public void callback(Boolean result,
									String response)
							{
								LogUtil.i(TAG, response);
								dissDialogGamm();
								// Shown when the request failed; it is replaced by the server
								// message mapped through handleErrorInfo, or by "系统异常" when
								// parsing throws.
								String resMsg = "访问资源失败";
								try
								{
									if (result)
									{
										JSONObject res = new JSONObject(
												response);
										int code = res.getInt("code");
										String msg = res.getString("msg");
										resMsg = ExceptionInfo
												.handleErrorInfo(msg);
										// Only code 1 notifies the SDK callback with SUCCESS and
										// the current order3rd; the dialog below is shown for
										// every outcome.
										if (code == 1)
										{
											PayCallbackInfo platform = new PayCallbackInfo();
											platform.setOrder3rd(GammPayFactory.getInstance().get("order3rd"));
											SDKLibPlatform
													.callback(SDKLibPlatform.CommonCallback.SUCCESS,platform);
										}
									}
								} catch (Exception e)
								{
									e.printStackTrace();
									resMsg = "系统异常";
								}
								// Confirming the dialog calls GammPayFactory exit whatever the
								// outcome, failure included.
								BaseDialogUtil.alertDialog(OneNinePayActivity.this, "提示信息",
										resMsg ,
										new BaseDialogUtil.OnClickListener()
										{

											@Override
											public void positive(
													DialogInterface dialoginterface,
													int id)
											{
												GammPayFactory.getInstance().exit();
											}
										});
							}
						});
				asyncTaskUtil.execute(url);
			}
		}
	}
	
	/**
	 * Resets all six labels to the plain drawable and black text, then highlights only the tapped
	 * one and records its amount; an id outside the six leaves every label plain and selectMoney
	 * unchanged.
	 */
	private class SelectOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			tv_gsdk_money_unit_30_yuan.setBackgroundResource(ResourceSDKMap.getDrawable_gsdk_text_btn);
			tv_gsdk_money_unit_50_yuan.setBackgroundResource(ResourceSDKMap.getDrawable_gsdk_text_btn);
			tv_gsdk_money_unit_100_yuan.setBackgroundResource(ResourceSDKMap.getDrawable_gsdk_text_btn);
			tv_gsdk_money_unit_200_yuan.setBackgroundResource(ResourceSDKMap.getDrawable_gsdk_text_btn);
			tv_gsdk_money_unit_300_yuan.setBackgroundResource(ResourceSDKMap.getDrawable_gsdk_text_btn);
			tv_gsdk_money_unit_500_yuan.setBackgroundResource(ResourceSDKMap.getDrawable_gsdk_text_btn);
			tv_gsdk_money_unit_30_yuan.setTextColor(Color.BLACK);
			tv_gsdk_money_unit_50_yuan.setTextColor(Color.BLACK);
			tv_gsdk_money_unit_100_yuan.setTextColor(Color.BLACK);
			tv_gsdk_money_unit_200_yuan.setTextColor(Color.BLACK);
			tv_gsdk_money_unit_300_yuan.setTextColor(Color.BLACK);
			tv_gsdk_money_unit_500_yuan.setTextColor(Color.BLACK);
			// Each branch pairs a label id with its face value, e.g. tapping the 200 label sets
			// selectMoney to 200.
			if(id == ResourceSDKMap.getId_tv_gsdk_money_unit_30_yuan){
				tv_gsdk_money_unit_30_yuan.setBackgroundResource(ResourceSDKMap.getDrawable_gsdk_text_btn_selected);
				tv_gsdk_money_unit_30_yuan.setTextColor(Color.WHITE);
				selectMoney = 30;
			}else if(id == ResourceSDKMap.getId_tv_gsdk_money_unit_50_yuan){
				tv_gsdk_money_unit_50_yuan.setBackgroundResource(ResourceSDKMap.getDrawable_gsdk_text_btn_selected);
				tv_gsdk_money_unit_50_yuan.setTextColor(Color.WHITE);
				selectMoney = 50;
			}
			else if(id == ResourceSDKMap.getId_tv_gsdk_money_unit_100_yuan){
				tv_gsdk_money_unit_100_yuan.setBackgroundResource(ResourceSDKMap.getDrawable_gsdk_text_btn_selected);
				tv_gsdk_money_unit_100_yuan.setTextColor(Color.WHITE);
				selectMoney = 100;
			}
			else if(id == ResourceSDKMap.getId_tv_gsdk_money_unit_200_yuan){
				tv_gsdk_money_unit_200_yuan.setBackgroundResource(ResourceSDKMap.getDrawable_gsdk_text_btn_selected);
				tv_gsdk_money_unit_200_yuan.setTextColor(Color.WHITE);
				selectMoney = 200;
			}
			else if(id == ResourceSDKMap.getId_tv_gsdk_money_unit_300_yuan){
				tv_gsdk_money_unit_300_yuan.setBackgroundResource(ResourceSDKMap.getDrawable_gsdk_text_btn_selected);
				tv_gsdk_money_unit_300_yuan.setTextColor(Color.WHITE);
				selectMoney = 300;
			}
			else if(id == ResourceSDKMap.getId_tv_gsdk_money_unit_500_yuan){
				tv_gsdk_money_unit_500_yuan.setBackgroundResource(ResourceSDKMap.getDrawable_gsdk_text_btn_selected);
				tv_gsdk_money_unit_500_yuan.setTextColor(Color.WHITE);
				selectMoney = 500;
			}
		}
		
	}

}
