/*
 * Shows a list of Payment entries as rows with a remote icon, a name text and a price text. It
 * uses the same recycle-and-holder pattern as the other list adapter: a row layout is inflated
 * only when no recycled view is given, its three child views are cached in an AlipayHolder kept as
 * the view's tag, and every call rebinds them. getCount and getItem report nothing for a null or
 * empty list. The icon address is the base URL joined with the entry's image value.
 */
package com.quadania.sdk.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadania.sdk.payment.ResourceSDKMap;
import com.quadania.sdk.payment.entity.Payment;
import com.quadania.sdk.payment.util.ConstantsUtil;
import com.quadania.sdk.payment.view.RemoteImageView;

import java.util.List;

public class PaymentListAdapter extends BaseAdapter {

	private List<Payment> infos;
	private LayoutInflater inflater;

	/** 每个支付方式 */
	public PaymentListAdapter(Context context, List<Payment> infos) {
		this.infos = infos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Zero rows for a null or empty list keeps the list view from reaching the unguarded
		// infos.get in getView.
		return (infos != null && infos.size() > 0) ? infos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (infos != null && infos.size() > 0) ? infos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions and change if entries are inserted or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AlipayHolder holder = null;

		if (convertView == null) {

			convertView = inflater.inflate(ResourceSDKMap.getLayout_gsdk_lv_game_item, null);
			holder = new AlipayHolder();
			// 消费内容
			holder.mAlipay_tv_data = (TextView) convertView.findViewById(ResourceSDKMap.getId_tv_pay_ship_name);
			holder.mAlipay_tv_money = (TextView) convertView.findViewById(ResourceSDKMap.getId_tv_recharge_money);
			// 图标
			holder.mAlipay_img_icon = (RemoteImageView) convertView.findViewById(ResourceSDKMap.getId_iv_icon);

			convertView.setTag(holder);
		} else {
			// The tag was set to an AlipayHolder when the row was first inflated, so this cast
			// holds for rows this adapter created.
			holder = (AlipayHolder) convertView.getTag();
		}

		Payment datainfo = infos.get(position);

		// A null entry is skipped, leaving a recycled row with its earlier contents.
		if (datainfo != null) {
			String img_url = ConstantsUtil.URL.BASIC_URL + datainfo.getImage();

			holder.mAlipay_img_icon.setDefaultImage(ResourceSDKMap.getDrawable_gsdk_view_bg);
			holder.mAlipay_img_icon.setImageUrl(img_url);
			holder.mAlipay_img_icon.SetCircleImageView(false);

			holder.mAlipay_tv_data.setText(datainfo.getCount());
			// The fee is prefixed with the yuan sign, so a payFee of 6 shows as ￥6.
			holder.mAlipay_tv_money.setText("￥" + datainfo.getPayFee());
		}

		return convertView;
	}

	public final class AlipayHolder {
		RemoteImageView mAlipay_img_icon;
		TextView mAlipay_tv_data;
		TextView mAlipay_tv_money;
	}

}
