/*
 * Base class for the payment screens. Its lifecycle overrides only call through to Activity. It
 * adds a shared progress dialog, opened by showProgress and closed by dissDialogGamm, and
 * horizonGamm, which fills the landscape price summary.
 */
package com.quadania.sdk.payment.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.sdk.payment.ResourceSDKMap;
import com.quadania.sdk.payment.util.GammPayFactory;
import com.quadania.sdk.payment.util.LogUtil;

public class BaseActivity extends Activity
{
  private static final String TAG = "BaseActivity";
  private LinearLayout horizonGammRateLayout;
  private TextView horizonGammRate;
  private TextView horizonGammTotal;
  private TextView horizonGammPrice;
  protected ProgressDialog mProgressDialog;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  protected void onResume()
  {
    super.onResume();
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  /**
   * Each call creates a new dialog and replaces the reference; the context argument is used only
   * to read the message string.
   */
  public void showProgress(Context context)
  {
    this.mProgressDialog = new ProgressDialog(this);
    this.mProgressDialog.setMessage(context.getString(ResourceSDKMap.getString_gsdk_gamm_load_data));
    this.mProgressDialog.setTitle("");
    this.mProgressDialog.show();
  }

  /**
   * Dismisses only a dialog that is still showing, then drops the reference, so a repeated call
   * does nothing.
   */
  public void dissDialogGamm()
  {
    if ((this.mProgressDialog != null) && (this.mProgressDialog.isShowing())) {
      LogUtil.e("BaseActivity", "dialog dismiss ... ");
      this.mProgressDialog.dismiss();
      this.mProgressDialog = null;
      return;
    }
  }

  /**
   * The current layout must contain the four horizon ids. Example: price "6" shows "￥ 6元", and
   * rate "10" with shipname "gold" shows "1元=10gold". An empty or missing rate hides the rate row.
   */
  protected void horizonGamm(String price, String total, String shipname)
  {
    this.horizonGammRateLayout = ((LinearLayout)findViewById(ResourceSDKMap.getId_ll_horizon_gamm_rate));
    this.horizonGammRate = ((TextView)findViewById(ResourceSDKMap.getId_tv_horizon_exchange_rate));
    this.horizonGammTotal = ((TextView)findViewById(ResourceSDKMap.getId_tv_horizon_gamm_total));
    this.horizonGammPrice = ((TextView)findViewById(ResourceSDKMap.getId_tv_horizon_gamm_price));
    this.horizonGammPrice.setText("￥ " + price + "元");
    this.horizonGammTotal.setText(total);
    String rate = GammPayFactory.getInstance().get("rate");
    if (!TextUtils.isEmpty(rate)) {
      this.horizonGammRateLayout.setVisibility(View.VISIBLE);
      this.horizonGammRate.setText("1元=" + GammPayFactory.getInstance().get("rate") + shipname);
    } else {
      this.horizonGammRateLayout.setVisibility(View.GONE);
    }
  }
}
