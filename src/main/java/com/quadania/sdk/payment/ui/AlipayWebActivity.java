/*
 * Hosts a web checkout page in a WebView and turns page loads into SDK results. onCreate sets the
 * layout and the orientation from GammPayFactory, then initial() shows a progress dialog through
 * the handler, configures the WebView, installs the clients and loads the "url" extra. Links stay
 * inside the view, and the dialog closes when progress reaches 100. onPageFinished watches the URL
 * for a success marker, which sends SUCCESS with the stored "order3rd", or for the shop address,
 * which leaves the screen. The back key walks the web history first and then needs a second press
 * within two seconds to exit.
 */
package com.quadania.sdk.payment.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quadania.sdk.payment.ResourceSDKMap;
import com.quadania.sdk.payment.common.PayCallbackInfo;
import com.quadania.sdk.payment.common.SDKLibPlatform;
import com.quadania.sdk.payment.util.BaseDialogUtil;
import com.quadania.sdk.payment.util.GammPayFactory;
import com.quadania.sdk.payment.util.LogUtil;
import com.quadania.sdk.payment.util.MobileUtil;

public class AlipayWebActivity extends BaseActivity
{
  private static final String TAG = "AlipayWebActivity";
  private WebView mWebView;
  private boolean mIsHorizontalScreen;
  private static final int DEFAULT_CODE = 50;
  protected static final int PAY_SUCCESS = 20;
  private PayCallbackInfo platform;
  protected static final int LOAD_FINISH_CODE = 40;

  /**
   * DEFAULT_CODE opens the progress dialog, LOAD_FINISH_CODE does nothing, and PAY_SUCCESS clears
   * the WebView, finishes and calls the factory's exit().
   */
  @SuppressLint({"HandlerLeak"})
  private Handler mUihandler = new Handler()
  {
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case DEFAULT_CODE:
        AlipayWebActivity.this.showProgress(AlipayWebActivity.this);
        break;
      case LOAD_FINISH_CODE:
        break;
      case PAY_SUCCESS:
        clearCache();
        GammPayFactory.getInstance().exit();
      }

      super.handleMessage(msg);
    }
  };

  /**
   * Time of the last back press that showed the exit toast; starting at 0 means the first press
   * always shows the toast.
   */
  private long firstMillis = 0L;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceSDKMap.getLayout_gsdk_web);//网页布局
    GammPayFactory.getInstance().addActivity(this);
    //横竖屏布局设置
    this.mIsHorizontalScreen = GammPayFactory.getInstance().getmIsHorizontalScreen();
    if (this.mIsHorizontalScreen)
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    //初始
    this.mWebView = ((WebView)findViewById(ResourceSDKMap.getId_webview));
    this.mWebView.setBackgroundColor(Color.TRANSPARENT);
    initial();
    // The callback payload is created after initial(), ready for onPageFinished to fill with
    // order3rd when the success URL loads.
    this.platform = new PayCallbackInfo();
  }

  @SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void initial()
  {
    // Posted before loading starts, so the dialog is up while the page loads; onProgressChanged
    // dismisses it when progress reaches 100.
    this.mUihandler.sendEmptyMessage(DEFAULT_CODE);
    String url = getIntent().getStringExtra("url");
    LogUtil.i("AlipayWebActivity", url);
    WebSettings webSettings = this.mWebView.getSettings();

    this.mWebView.requestFocus();
    webSettings.setJavaScriptEnabled(true);
    this.mWebView.setFocusable(true);
    webSettings.setBuiltInZoomControls(true);
    this.mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    // Software rendering is applied only on versions above HONEYCOMB.
    if (MobileUtil.getMobileVersion() > Build.VERSION_CODES.HONEYCOMB)//使用软件渲染
      this.mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    this.mWebView.setWebChromeClient(new WebChromeClient()
    {
      public void onProgressChanged(WebView view, int newProgress) {
        LogUtil.e("AlipayWebActivity", "newProgress: " + newProgress);
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
          AlipayWebActivity.this.dissDialogGamm();
        }
      }
    });
    this.mWebView.setWebViewClient(new WebViewClient()
    {
      // Returning true after loading the URL ourselves keeps every navigation inside this WebView.
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.i("AlipayWebActivity", "URL : " + url);
        AlipayWebActivity.this.loadUrl(view, url);
        return true;
      }

      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.e("AlipayWebActivity", "onPageFinished" + url);
        // Leaves when the finished URL contains the shop address resource string but not the
        // success marker; clearCache finishes this screen before exit() runs.
        if ((url != null) && (!url.contains("&cmd=success&ptype=url")) && url.contains(AlipayWebActivity.this.getResources().getString(ResourceSDKMap.getString_gsdk_shop_address)))
        {
          Toast.makeText(AlipayWebActivity.this, "退出商户", Toast.LENGTH_SHORT).show();
          clearCache();
          GammPayFactory.getInstance().exit();
        }

        // For a URL containing "&cmd=success&ptype=url", the factory's "order3rd" value is
        // reported as SUCCESS, and confirming the dialog calls exit().
        if (url.contains("&cmd=success&ptype=url")) {
          AlipayWebActivity.this.platform.setOrder3rd(GammPayFactory.getInstance().get("order3rd"));
          SDKLibPlatform.callback(SDKLibPlatform.CommonCallback.SUCCESS, AlipayWebActivity.this.platform);
          BaseDialogUtil.alertDialog(AlipayWebActivity.this, "提示信息", "支付成功", new BaseDialogUtil.OnClickListener()
          {
            public void positive(DialogInterface dialoginterface, int id)
            {
              GammPayFactory.getInstance().exit();
            }
          });
        }
      }

      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtil.i("AlipayWebActivity", "onPageStarted" + url);
      }
    });
    loadUrl(this.mWebView, url);
  }

  private void loadUrl(WebView webView, String url)
  {
    webView.loadUrl(url);
    LogUtil.e("AlipayWebActivity", "+++++++++++++Loading");
  }

  /**
   * For keyCode 4, go back in the web history if possible, otherwise go to exit(); any other key
   * gets the default handling and its result is returned.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean flag = true;
    LogUtil.i("AlipayWebActivity", "can goback:" + this.mWebView.canGoBack());
    if ((keyCode == 4) && (this.mWebView.canGoBack()))
      this.mWebView.goBack();
    else if (keyCode == 4) {
      exit();
    }
    else {
      flag = super.onKeyDown(keyCode, event);
    }

    return flag;
  }

  private void exit() {
    // Example: a press at time t shows the toast and records t. Another press before t+2000 ms
    // finishes the screen and exits, while a later one shows the toast again and resets the timer.
    if (System.currentTimeMillis() - this.firstMillis > 2000L) {
      Toast.makeText(this, "再按一次退出网页支付", Toast.LENGTH_SHORT).show();
      this.firstMillis = System.currentTimeMillis();
    } else {
      finish();
      GammPayFactory.getInstance().exit();
    }
  }

  /**
   * Clears the cache, including disk files, and loads an empty page before finishing, so the
   * payment page is not left rendered.
   */
  private void clearCache()
  {
    this.mWebView.clearCache(true);
    this.mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    finish();
  }
}
