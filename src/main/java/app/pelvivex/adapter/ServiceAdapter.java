/*
 * Adapter that shows each service item's name in a grid cell and, when that name is tapped, posts
 * the item to the call-service screen's handler. Cells are inflated once and then reused through
 * convertView. The list is held by reference, so the owner must change it and then call
 * notifyDataSetChanged.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.dialog.CallServiceActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.ServiceItem;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 呼叫服务项目 grid. A tap hands the item to CallServiceActivity as message SelectService.
 */
public class ServiceAdapter extends BaseAdapter {
    /**
     * Held weakly so the adapter does not keep the hosting activity alive.
     */
    WeakReference<Context> context;
    List<ServiceItem> list;

    public ServiceAdapter(Context context, List<ServiceItem> list) {
        this.context = new WeakReference<>(context);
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
        View curView = convertView;

        if (curView == null) {
            curView = View.inflate(context.get(), R.layout.pelvivex_griditem_service, null);
        }

        // The item is captured as final and the listener is replaced on every bind, so a recycled
        // cell always sends the item at its current position.
        final ServiceItem serviceItem = list.get(position);
        TextView txtServiceName = curView.findViewById(R.id.txtServiceName);
        txtServiceName.setText(serviceItem.SS_Name);
        // The button consumes its own touches, so the listener sits on it rather than on the row.
        txtServiceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallServiceActivity.INSTANCE.mHandler.sendMessage(
                        CallServiceActivity.INSTANCE.mHandler.obtainMessage(CallServiceActivity.SelectService, serviceItem));
            }
        });
        return curView;
    }
}
