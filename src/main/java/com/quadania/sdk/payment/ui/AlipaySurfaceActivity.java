/*
 * Shows the order header and a list of payment methods, then sends the chosen method to a
 * background task or to a separate recharge screen. onCreate picks the landscape or portrait
 * layout from the shared GammPayFactory flag and registers the activity with that factory.
 * initView then fills the header from intent extras and binds the factory's "paymentlists" object
 * to the list, and setOnClickListener wires up item clicks. A click stores the method id under
 * "payid" before any flow starts. For the "umpay" plugin, onResume later reads the XML result held
 * by Utils, parses it with parseXml, reports it through SDKLibPlatform.callback and shows a dialog
 * whose confirmation calls GammPayFactory.exit().
 */
package com.quadania.sdk.payment.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hxcr.umspay.util.Utils;
import com.quadania.sdk.payment.ResourceSDKMap;
import com.quadania.sdk.payment.adapter.AlipayListAdapter;
import com.quadania.sdk.payment.asynctask.AlipayAsyncTask;
import com.quadania.sdk.payment.asynctask.AlipayWebAsyncTask;
import com.quadania.sdk.payment.asynctask.UmspayAsyncTask;
import com.quadania.sdk.payment.common.PayCallbackInfo;
import com.quadania.sdk.payment.common.SDKLibPlatform;
import com.quadania.sdk.payment.entity.PaymentList;
import com.quadania.sdk.payment.entity.UmspayResult;
import com.quadania.sdk.payment.umspay.http.Logger;
import com.quadania.sdk.payment.umspay.http.UmsUtils;
import com.quadania.sdk.payment.util.BaseDialogUtil;
import com.quadania.sdk.payment.util.ConstantsUtil;
import com.quadania.sdk.payment.util.GammPayFactory;
import com.quadania.sdk.payment.util.LogUtil;
import com.quadania.sdk.payment.view.RemoteImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AlipaySurfaceActivity extends BaseActivity
{
  private static final String TAG = "PaymentSurfaceActivity";
  private ListView paymentListView;
  private TextView headLeftName;
  private TextView headRightPrice;
  private RemoteImageView iv_header_image;
  private String total = "";
  private String shipname = "";
  private AlipayListAdapter adapter;
  private boolean flag = false;
  private GammPayFactory mGammPayFactory;
  private Boolean mIsHorizontalScreen;
  private ProgressDialog mpDialog;
  String filename;
  String fileEx;
  String fileNa;
  int fileSize;
  int downLoadFileSize;
  /**
   * Built once, when the field is initialised, from the external storage root; the "umpay" branch
   * creates this folder before starting UmspayAsyncTask. mkdir creates only the last path segment.
   */
  String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/download";

  /**
   * setContentView has to run before initView, because initView looks up every view by id in the
   * layout chosen here.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    //横竖屏和横竖屏布局
    this.mGammPayFactory = GammPayFactory.getInstance();
    this.mIsHorizontalScreen = this.mGammPayFactory.getmIsHorizontalScreen();

    if (this.mIsHorizontalScreen) {
      setContentView(ResourceSDKMap.getLayout_gsdk_hpayment);//横屏布局
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    } else {
      setContentView(ResourceSDKMap.getLayout_gsdk_payment);//竖屏布局
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }



    // Registers with the same factory instance whose exit() is called when the result dialogs are
    // confirmed.
    GammPayFactory.getInstance().addActivity(this);
   initView();
   setOnClickListener();

  }

  private void initView()
  {
    Intent intent = getIntent();
    // A missing extra comes back as null, and the string concatenation below then shows the text
    // null.
    this.shipname = intent.getStringExtra("shipname");
    String btnmoney = intent.getStringExtra("btnmoney");
    this.total = intent.getStringExtra("showmoney");

    this.headLeftName = ((TextView)findViewById(ResourceSDKMap.getId_tv_header_left));
    // For example, shipname "gold" and showmoney "100" give the header "gold×100".
    this.headLeftName.setText(this.shipname + "×" + this.total);
   //价格
    this.headRightPrice = ((TextView)findViewById(ResourceSDKMap.getId_tv_header_right));
    // This displayed text is later passed on as the "shipprice" extra to the recharge screens.
    this.headRightPrice.setText("" + btnmoney);
   //支付方式
    this.paymentListView = ((ListView)findViewById(ResourceSDKMap.getId_lv_payment_surface));

    this.iv_header_image = ((RemoteImageView)findViewById(ResourceSDKMap.getId_iv_header_image));
    String urlStr = intent.getStringExtra("url");

    // The header image is shown only when the "url" extra is non-empty; the full address is
    // ConstantsUtil.URL.BASIC_URL with that value appended.
    if (!TextUtils.isEmpty(urlStr)) {
      this.iv_header_image.setVisibility(View.VISIBLE);
      this.iv_header_image.setImageUrl(ConstantsUtil.URL.BASIC_URL + urlStr);
    } else {
      this.iv_header_image.setVisibility(View.GONE);
    }
    // Only the landscape path fills the side summary through BaseActivity.horizonGamm, using the
    // same price, total and name as the header.
    if (this.mIsHorizontalScreen) {
      horizonGamm("" + btnmoney, this.total, this.shipname);
    }
    // The factory must already hold "paymentlists" when this screen opens; onItemClick casts each
    // of its items to PaymentList.
    this.adapter = new AlipayListAdapter(this, (List)this.mGammPayFactory.getObject("paymentlists"));
    this.paymentListView.setAdapter(this.adapter);
  }

  private void setOnClickListener()
  {
    this.paymentListView.setOnItemClickListener(new MyOnItemClickListener());
  }

  private class MyOnItemClickListener
    implements AdapterView.OnItemClickListener
  {
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      ListView adapterView = (ListView)parent;
      // The paymethod string of the clicked row decides which flow below runs.
      PaymentList payment = (PaymentList)adapterView.getItemAtPosition(position);
      LogUtil.i("PaymentSurfaceActivity", payment.getPaymethod());//支付方式
     //点击后存入key
      AlipaySurfaceActivity.this.mGammPayFactory.put("payid", payment.getId());

      // All three task-based flows post to this same URL; only the task class and the stored payid
      // differ between them.
      String url = ConstantsUtil.URL.APP_PAY;
      String payway = payment.getPaymethod();//支付方式标识

      // Comparing against the literal keeps a null paymethod from throwing; it simply matches no
      // branch.
      if ("alipaydut".equals(payway))//支付宝通道快捷支付
      {
        AlipayAsyncTask alipayAsyncTask = new AlipayAsyncTask(AlipaySurfaceActivity.this);
        alipayAsyncTask.execute(url);

      }
      else if ("alipaydirect".equals(payway)) {//支付宝网银无卡到账
        // "alipaydirect", "alipaydirectdebit" and "alipaydirectcredit" all run an identical
        // AlipayWebAsyncTask.
        AlipayWebAsyncTask alipayWebAsyncTask = new AlipayWebAsyncTask(AlipaySurfaceActivity.this);
        alipayWebAsyncTask.execute(url);
        //网银借记卡后台交易
      } else if ("alipaydirectdebit".equals(payway)) {
        AlipayWebAsyncTask alipayWebAsyncTask = new AlipayWebAsyncTask(AlipaySurfaceActivity.this);
        alipayWebAsyncTask.execute(url);
        //网银信用卡后台交易
      } else if ("alipaydirectcredit".equals(payway)) {
        AlipayWebAsyncTask alipayWebAsyncTask = new AlipayWebAsyncTask(AlipaySurfaceActivity.this);
        alipayWebAsyncTask.execute(url);
        //一卡通充值
      } else if ("fillcard".equals(payway)) {
        // The three screen-based flows pass the same three extras: shipname, total, and the
        // displayed price text as "shipprice".
        Intent intent = new Intent(AlipaySurfaceActivity.this, OneCardActivity.class);
        intent.putExtra("shipname", AlipaySurfaceActivity.this.shipname);
        intent.putExtra("total", AlipaySurfaceActivity.this.total);
        intent.putExtra("shipprice", AlipaySurfaceActivity.this.headRightPrice.getText());
        AlipaySurfaceActivity.this.startActivity(intent);
       //手机充值
      } else if ("baofoo".equals(payway)) {
        Intent intent = new Intent(AlipaySurfaceActivity.this, MobileRechargeActivity.class);
        intent.putExtra("shipname", AlipaySurfaceActivity.this.shipname);
        intent.putExtra("total", AlipaySurfaceActivity.this.total);
        intent.putExtra("shipprice", AlipaySurfaceActivity.this.headRightPrice.getText());
        AlipaySurfaceActivity.this.startActivity(intent);
        //网关
      } else if ("pay19".equals(payway)) {
        Intent intent = new Intent(AlipaySurfaceActivity.this, OneNinePayActivity.class);
        intent.putExtra("shipname", AlipaySurfaceActivity.this.shipname);
        intent.putExtra("total", AlipaySurfaceActivity.this.total);
        intent.putExtra("shipprice", AlipaySurfaceActivity.this.headRightPrice.getText());
        AlipaySurfaceActivity.this.startActivity(intent);
       //银联插件
      } else if ("umpay".equals(payway)) {
        // The static UmsUtils.activity and the package name on Utils are set, and the download
        // folder is created, before the plugin task runs.
        UmsUtils.activity = AlipaySurfaceActivity.this;
        Utils.setPackageName(AlipaySurfaceActivity.this.getPackageName());
        File file = new File(AlipaySurfaceActivity.this.downloadPath);
        if (!file.exists()) {
          file.mkdir();
        }
        UmspayAsyncTask umspayAsyncTask = new UmspayAsyncTask(AlipaySurfaceActivity.this);
        umspayAsyncTask.execute(url);
      }
    }
  }

  /**
   * Runs on every return to the foreground, including the first start; a result is handled only
   * while Utils.getPayResult() is non-null. Tracing respCode: "0000" sends SUCCESS and shows a
   * success message, "1111" sends FAILE, and "2222" sends EXCEPTION with respDesc as both the
   * message and the dialog text. Any other code sends no callback and shows no dialog. A null
   * parse or a missing merchantOrderId shows a plugin error text and sends no callback.
   */
  protected void onResume()
  {
    UmspayResult dr = null;
    String  response = null;
    if (Utils.getPayResult() != null) {
      dr = parseXml(Utils.getPayResult());
      PayCallbackInfo cpi;
      
      if ((dr != null) && (dr.getMerchantOrderId() != null)) {
        String respCode = dr.getRespCode();
        cpi = new PayCallbackInfo();
        cpi.setOrder3rd(dr.getMerchantOrderId());
        if ("0000".equals(respCode)) {
          response = "支付成功";
          SDKLibPlatform.callback(SDKLibPlatform.CommonCallback.SUCCESS, cpi);
        } else if ("1111".equals(respCode)) {
          response = "支付失败";
          SDKLibPlatform.callback(SDKLibPlatform.CommonCallback.FAILE, cpi);
        } else if ("2222".equals(respCode)) {
          cpi.setExceptionMsg(dr.getRespDesc());
          response = dr.getRespDesc();
          SDKLibPlatform.callback(SDKLibPlatform.CommonCallback.EXCEPTION, cpi);
        }
      } else {
        response = "支付插件返回错误";
      }

      // Reset once the result has been handled; the log line below reads getPayResult after this
      // reset.
      Utils.initPayResult();
    }
    Logger.getLogger().e("payresult===>" + Utils.getPayResult());
    // super.onResume runs after the result is handled and before the dialog is shown.
    super.onResume();
    if (response != null)
       dialog(response);
  }

  /**
   * Only the positive button has an action, and it calls GammPayFactory.exit().
   */
  private void dialog(String mes)
  {
    BaseDialogUtil.alertDialog(this, "提示信息", mes, new BaseDialogUtil.OnClickListener()
    {

      @Override
      public void positive(DialogInterface dialoginterface, int id) {
        GammPayFactory.getInstance().exit();
      }
    });
  }

  /**
   * Walks pull-parser events until END_DOCUMENT. At each start tag that matches one of six names,
   * nextText reads its text into the result, so <respCode>0000</respCode> sets respCode to "0000".
   * Any exception is printed and turns into a null return, which onResume reports as a plugin
   * error.
   */
  private UmspayResult parseXml(String xml)
  {
    UmspayResult dr = new UmspayResult();
    try
    {
     Logger.getLogger().e("xml===>" + xml);
      ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes());
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(in, "UTF-8");
      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
        switch (eventType)
        {
        case XmlPullParser.START_DOCUMENT:
          break;
        case XmlPullParser.START_TAG:
          if ("transId".equals(parser.getName())) {
            dr.setTransId(parser.nextText());
          }
          if ("merchantId".equals(parser.getName())) {
            dr.setMerchantId(parser.nextText());
          }
          if ("merchantOrderId".equals(parser.getName())) {
            dr.setMerchantOrderId(parser.nextText());
          }
          if ("merchantOrderAmt".equals(parser.getName())) {
            dr.setMerchantOrderAmt(parser.nextText());
          }
          if ("respCode".equals(parser.getName())) {
            dr.setRespCode(parser.nextText());
          }
          // respDesc is checked last, so any other tag name ends this case here.
          if (!"respDesc".equals(parser.getName()))
            break;
          dr.setRespDesc(parser.nextText());
          break;
        case XmlPullParser.END_DOCUMENT:
        }

      }

      return dr;
    } catch (Exception e) {
      e.printStackTrace();
    }return null;
  }
}
