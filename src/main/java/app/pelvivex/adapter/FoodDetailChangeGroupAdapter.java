/*
 * Lists the dish choices for the FoodDetailChangeGroupActivity dialog, reusing the same row layout
 * as FoodDetailChangeBiXuanAdapter. The checked row is the one whose TCD_ID equals that activity's
 * static TCD_ID. Quantities scale by its static foodCount, so both statics must be current
 * whenever rows are bound.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.dialog.FoodDetailChangeGroupActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.PackItem;

import java.util.List;

public class FoodDetailChangeGroupAdapter extends BaseAdapter
{
    Context context;
    List<PackItem> list;

    public FoodDetailChangeGroupAdapter(Context context, List<PackItem> list) {
        this.context = context;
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
        View curView;
        if (convertView == null) {
            curView = View.inflate(context, R.layout.pelvivex_griditem_fooddetailchangebixuan, null);
        } else {
            curView = convertView;
        }
        PackItem packItem = list.get(position);
        TextView txtFoodName = curView.findViewById(R.id.txtFoodName);
        TextView txtCheckIcon = curView.findViewById(R.id.txtCheckIcon);
        txtCheckIcon.setText(packItem.TCD_ID.equals(FoodDetailChangeGroupActivity.TCD_ID) ? R.string.pelvivex_icon_checkboxchecked : R.string.pelvivex_icon_checkbox);
        // Shows TCFZ_Count times foodCount, falling back to times 1 when foodCount is zero or
        // negative: for TCFZ_Count 3 and foodCount 2 the label reads name*6 plus unit.
        txtFoodName.setText(String.format("%s*%s%s", packItem.FD_Name, packItem.TCFZ_Count*(FoodDetailChangeGroupActivity.foodCount>0?FoodDetailChangeGroupActivity.foodCount:1),packItem.FD_DanWei));
        return curView;
    }
}
