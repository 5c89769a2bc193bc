/*
 * Binds each CartPackDetail row with its name, a count, and minus and plus buttons. Minus and plus
 * post MinusPackDetail and AddPackDetail to InputFoodActivity.INSTANCE.mHandler. Tapping the count
 * posts ClickCartPackDetailCount to FoodDetailChangeKeXuanActivity.INSTANCE.mHandler, so both
 * activities must be live. The package's cart line is found by PackFoodID to decide whether the
 * controls work, and a sold-out check at the end overrides them.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.dialog.FoodDetailChangeKeXuanActivity;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.utils.PubVariable;

import java.util.List;

public class FoodDetailChangeKeXuanAdapter extends BaseAdapter
{
    Context context;
    List<CartPackDetail> list;

    public FoodDetailChangeKeXuanAdapter(Context context, List<CartPackDetail> list) {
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
            curView = View.inflate(context, R.layout.pelvivex_griditem_fooddetailchangekexuan, null);
        } else {
            curView = convertView;
        }
        final CartPackDetail cartPackDetail = list.get(position);
        TextView txtFoodName = curView.findViewById(R.id.txtFoodName);
        TextView imgMinis = curView.findViewById(R.id.imgMinis);
        TextView txtCount = curView.findViewById(R.id.txtCount);
        TextView imgAdd = curView.findViewById(R.id.imgAdd);
        // Set first so that the sold-out branch below can replace it.
        txtCount.setText(Integer.toString(cartPackDetail.F_Quantity));
        CartFoodItem ct = null;
        // The first cart line whose FD_ID equals PackFoodID; if none matches, ct stays null and
        // the controls stay enabled unless the group is "-1".
        for(int i=0;i<PubVariable.cartFoodItemList.size();i++){
            if(PubVariable.cartFoodItemList.get(i).FD_ID.equals(cartPackDetail.PackFoodID)){
                ct = PubVariable.cartFoodItemList.get(i);
                break;
            }
        }
        // For group "-1" or a package quantity of exactly zero, the buttons are hidden but still
        // take up their space, and the count takes no tap.
        if (cartPackDetail.GroupID.equals("-1") || (ct != null && ct.F_Quantity == 0)) {
            imgMinis.setVisibility(View.INVISIBLE);
            imgAdd.setVisibility(View.INVISIBLE);
            txtCount.setOnClickListener(null);
        } else {
            imgMinis.setVisibility(View.VISIBLE);
            imgAdd.setVisibility(View.VISIBLE);
            imgMinis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.MinusPackDetail, cartPackDetail));
                }
            });
            imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.AddPackDetail, cartPackDetail));
                }
            });
            txtCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FoodDetailChangeKeXuanActivity.INSTANCE.mHandler.sendMessage(FoodDetailChangeKeXuanActivity.INSTANCE.mHandler.obtainMessage(FoodDetailChangeKeXuanActivity.ClickCartPackDetailCount, cartPackDetail));
                }
            });
        }
        txtFoodName.setText(cartPackDetail.FD_Name);
        // Runs last, so it overrides both branches: buttons become GONE and take no space, the
        // count reads "已售罄" and takes no tap. A null SoldOut counts as not sold out.
        if (cartPackDetail.SoldOut != null && cartPackDetail.SoldOut.equals("1")) {
            imgMinis.setVisibility(View.GONE);
            imgAdd.setVisibility(View.GONE);
            txtCount.setText("已售罄");
            txtCount.setOnClickListener(null);
        }
        return curView;
    }
}
