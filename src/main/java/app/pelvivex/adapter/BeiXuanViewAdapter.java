/*
 * Fills a grid of package choices, one row per PackItem, with a type label, the food names and a
 * count. When a row's select button is tapped, the row's item is posted to the handler of
 * SelectBeiXuanActivity.INSTANCE. The static foodCount is shared by every instance and scales all
 * displayed counts.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.dialog.SelectBeiXuanActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.PackItem;

import java.util.List;

public class BeiXuanViewAdapter extends BaseAdapter {
    /**
     * Static, so a value set before a refresh affects the rows of every BeiXuanViewAdapter.
     */
    public static int foodCount = 1;
    Context context;
    List<PackItem> list;

    public BeiXuanViewAdapter(Context context, List<PackItem> list){
        this.context=context;
        this.list=list;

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
    public View getView(final int index, View convertView,  ViewGroup parent) {
        View curView = convertView ;

        if(curView == null) {
            curView = View.inflate(context, R.layout.pelvivex_griditem_beixuan, null);
        }

        final PackItem item=list.get(index);
        TextView txtType=curView.findViewById(R.id.txtType);
        TextView txtFoodName=curView.findViewById(R.id.txtFoodName);
        TextView txtCount=curView.findViewById(R.id.txtCount);
        TextView btnSelect = curView.findViewById(R.id.btnSelect);
        // Flag "0" marks a fixed item labelled "必选" that shows its own FD_Name; any other flag
        // shows the group name and the names of its children.
        txtType.setText(item.Flag.equals("0")?"必选":item.TCFZ_GroupName);
        if(item.Flag.equals("0")) {
            txtFoodName.setText(item.FD_Name);
        }
        else{
            String foodName = "";
            // Children are joined with commas; an empty child list leaves the name blank.
            for(int i=0;i< item.child.size();i++){
                foodName = foodName.equals("") ? item.child.get(i).FD_Name
                : foodName + "," + item.child.get(i).FD_Name;
            }
            txtFoodName.setText(foodName);
        }
        // The count is TCFZ_Count times foodCount, with a foodCount of 0 or less treated as 1: 2
        // with foodCount 3 shows 6, and 2 with foodCount 0 shows 2.
        txtCount.setText(Integer.toString(item.TCFZ_Count * (foodCount <= 0 ? 1 : foodCount)));

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent as SelectBeiXuan with the PackItem as obj.
                SelectBeiXuanActivity.INSTANCE.mHandler.sendMessage(SelectBeiXuanActivity.INSTANCE.mHandler.obtainMessage(SelectBeiXuanActivity.SelectBeiXuan,item));
            }
        });

        return curView;
    }
}
