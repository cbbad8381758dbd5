/*
 * Shows a list of PaymentList entries as rows that each hold a remote icon and a name. getCount
 * and getItem treat a null or empty list as zero rows. getView inflates the row layout only when
 * the list view has no recycled row, keeps the two child views in an AlipayHolder stored as the
 * row's tag, and then rebinds them for the given position. The icon address is the base URL
 * followed by the entry's paycoin value.
 */
package com.quadania.sdk.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadania.sdk.payment.ResourceSDKMap;
import com.quadania.sdk.payment.entity.PaymentList;
import com.quadania.sdk.payment.util.ConstantsUtil;
import com.quadania.sdk.payment.view.RemoteImageView;

import java.util.List;

public class AlipayListAdapter extends BaseAdapter {

	private List<PaymentList> infos;
	private LayoutInflater inflater;

	/** 每个支付方式 */
	public AlipayListAdapter(Context context, List<PaymentList> infos) {
		this.infos = infos;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null or empty list reports zero rows, so the list view never calls getView and the
		// unguarded infos.get there is not reached.
		return (infos != null && infos.size() > 0) ? infos.size() : 0;
	}

	public Object getItem(int position) {
		// Returns null for a null or empty list; on a non-empty list, an out-of-range position
		// makes List.get throw.
		return (infos != null && infos.size() > 0) ? infos.get(position) : null;
	}

	public long getItemId(int position) {
		// The position doubles as the row id, so ids only stay stable while the list order is
		// unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		AlipayHolder holder = null;

		// Inflating and looking up views happens once per row; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {

			convertView = inflater.inflate(ResourceSDKMap.getLayout_gsdk_payment_list_item, null);
			holder = new AlipayHolder();
			// 消费内容
			holder.mAlipay_tv_data = (TextView) convertView.findViewById(ResourceSDKMap.getId_tv_pay_showinfo);
			// 图标
			holder.mAlipay_img_icon = (RemoteImageView) convertView.findViewById(ResourceSDKMap.getId_iv_icon);

			convertView.setTag(holder);
		} else {
			holder = (AlipayHolder) convertView.getTag();
		}

		PaymentList datainfo = infos.get(position);

		// A null entry skips binding, so a recycled row keeps showing the previous entry's icon
		// and text.
		if (datainfo != null) {
			String img_url = ConstantsUtil.URL.BASIC_URL + datainfo.getPaycoin();

			// All three icon settings are reapplied on every bind because the holder may belong to
			// a recycled row.
			holder.mAlipay_img_icon.setDefaultImage(ResourceSDKMap.getDrawable_gsdk_view_bg);
			holder.mAlipay_img_icon.setImageUrl(img_url);
			holder.mAlipay_img_icon.SetCircleImageView(false);

			holder.mAlipay_tv_data.setText(datainfo.getPayname());
		}

		return convertView;
	}

	public final class AlipayHolder {
		RemoteImageView mAlipay_img_icon;
		TextView mAlipay_tv_data;

	}

}
