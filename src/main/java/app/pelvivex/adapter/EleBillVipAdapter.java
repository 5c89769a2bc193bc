/*
 * Shows one row per VIP card used on a bill: holder name, card number, card type, amount paid and
 * remaining balance. The two amounts go through Utils.formatFloat. The context is held weakly, as
 * in the bill detail adapter, and clearData releases it.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.food.R;
import app.pelvivex.http.entity.BillVip;
import app.pelvivex.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

public class EleBillVipAdapter extends BaseAdapter {
	WeakReference<Context> context;
	List<BillVip> list;

	public EleBillVipAdapter(Context context, List<BillVip> list) {
		this.context = new WeakReference<Context>(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// context.get() is null once the activity has been collected or clearData has run.
			view = View.inflate(context.get(), R.layout.pelvivex_griditem_elebillvip, null);
		}

		TextView txtVipName = view.findViewById(R.id.txtVipName);
		TextView txtVipCardNo = view.findViewById(R.id.txtVipCardNo);
		TextView txtVipType = view.findViewById(R.id.txtVipType);
		TextView txtVipConsume = view.findViewById(R.id.txtVipConsume);
		TextView txtVipBalance = view.findViewById(R.id.txtVipBalance);
		
		final BillVip eleBillVipRecord = list.get(position);
		
		txtVipName.setText(eleBillVipRecord.Name);
		txtVipCardNo.setText(eleBillVipRecord.No);
		txtVipType.setText(eleBillVipRecord.TypeName);
		// Pay and Balance are passed to Utils.formatFloat directly, with no parsing step.
		txtVipConsume.setText(Utils.formatFloat(eleBillVipRecord.Pay));
		txtVipBalance.setText(Utils.formatFloat(eleBillVipRecord.Balance));

		return view;
	}
	
	/**
	 * Empties the caller's own list, since the adapter holds it by reference.
	 */
	public void clearData(){
		context = null;
		list.clear();
	}
	
	
}
