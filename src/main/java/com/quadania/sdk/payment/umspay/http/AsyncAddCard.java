/*
 * Hands an order-result string to the Initialize activity. onPreExecute shows UmsUtils' progress
 * dialog, doInBackground only turns an empty string into null, and onPostExecute closes the dialog
 * and then either starts Initialize with the string or shows a long toast. Both the intent and the
 * toast use the static UmsUtils.activity.
 */
package com.quadania.sdk.payment.umspay.http;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.hxcr.umspay.activity.Initialize;

public class AsyncAddCard extends AsyncTask<Integer, Integer, String> {
	
	public AsyncAddCard(String orderResult){
		
		this.mOrderResult = orderResult;
	}
    //下单返回的数据
    private String mOrderResult = null;
  
    @Override
    //后台单独的工作线程中运行，所以不能在这里做UI相关的操作。
    protected String doInBackground(Integer... params) {
    	
    	 Logger.getLogger().e("==============mOrderResult"+ mOrderResult); 
    	 String umspay = mOrderResult;
    	 // A zero-length string is treated like null, so onPostExecute takes the toast branch
    	 // instead of starting Initialize with an empty "xml" extra.
    	 if(umspay==null||umspay.length()<=0){
    		 
    		 umspay = null;
    	 }
    	return umspay;
    }

    @Override
    //UI线程中执行
    protected void onPostExecute(String result) {
    	
    	Log.e("====================>", "===============result===>"+result);
    	UmsUtils.closeProgressDialog();
    	if(result!=null){
    		Intent intent = new Intent(UmsUtils.activity, Initialize.class);
    		intent.putExtra("xml", result);
    		intent.putExtra("istest", "0");
    		// The activity is started for a result with request code 0.
    		UmsUtils.activity.startActivityForResult(intent, 0);
    	}else{
    		
    		Toast.makeText(UmsUtils.activity, "\u4e0b\u5355\u5931\u8d25\uff01~~~~", Toast.LENGTH_LONG).show();
    	}
    }

    @Override
    //UI线程中执行
    protected void onPreExecute() {
    	
    	UmsUtils.showProgressDialog();
    }


}
