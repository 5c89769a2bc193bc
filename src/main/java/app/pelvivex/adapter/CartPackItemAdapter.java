/*
 * Draws the first level of set-meal selection: one row per group (CartPackItem), with the group's
 * name and count, an alternative button and a nested MyListView. The nested list gets its rows
 * from a CartPackDetailAdapter built over the group's child list. Both levels find the set meal's
 * own cart line in PubVariable.cartFoodItemList by PackFoodID. Both also send alternative requests
 * through the same InputFoodActivity handler message.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.BeiXuanItem;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.utils.PubVariable;

import java.util.List;

/**
 * 套餐选菜的一级（分组）
 */
public class CartPackItemAdapter extends BaseAdapter {

    Context context;
    List<CartPackItem> list = null;


    public CartPackItemAdapter(Context context, List<CartPackItem> list) {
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
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.pelvivex_griditem_cartpackitem, null);
        }


        final CartPackItem cartPackItem = list.get(position);


        TextView txtGroupName = view.findViewById(R.id.txtGroupName);

        //备选
        TextView btnBeiXuan = view.findViewById(R.id.btnBeiXuan);
        // Same rule as on dish rows: the button appears only when there is more than one
        // alternative.
        if (cartPackItem.beiXuanLength > 1) {
            btnBeiXuan.setVisibility(View.VISIBLE);
            btnBeiXuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BeiXuanItem beiXuanItem = new BeiXuanItem();//isBiXuan, beiXuanIndex, beiXuanLength, PackFoodID, TCD_ID
                    // false marks the request as coming from a group row; dish rows send true.
                    beiXuanItem.isBiXuan = false;
                    beiXuanItem.beiXuanIndex = cartPackItem.beiXuanIndex;
                    beiXuanItem.beiXuanLength = cartPackItem.beiXuanLength;
                    beiXuanItem.PackFoodID = cartPackItem.PackFoodID;
                    beiXuanItem.TCD_ID = cartPackItem.TCD_ID;
                    InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(
                            InputFoodActivity.SelectBeiXuan, beiXuanItem));
                }
            });

        } else {
            btnBeiXuan.setVisibility(View.GONE);
        }

        CartFoodItem cartFoodItem = null;
        // The same first-match lookup the dish adapter uses; null when the set meal is not in the
        // cart.
        for (int j = 0; j < PubVariable.cartFoodItemList.size(); j++) {
            if (PubVariable.cartFoodItemList.get(j).FD_ID.equals(cartPackItem.PackFoodID)) {
                cartFoodItem = PubVariable.cartFoodItemList.get(j);
                break;
            }
        }


        // For group "-1", FT_Flag "2" or no cart line shows the group's own name; otherwise the
        // fixed label is shown.
        if (cartPackItem.GroupID.equals("-1")) {
            String gName = cartFoodItem == null || cartFoodItem.FT_Flag.equals("2") ? cartPackItem.GroupName : "赠送项目";
            txtGroupName.setText(gName);
        } else {
            // The group count is multiplied by the set-meal quantity only when the cart line's
            // FT_Flag is "2", and the factor is at least 1. Example: TCFZ_Count 2 with F_Quantity
            // 3 gives "(数量:6)", and F_Quantity 0 gives 2.
            int mulValue = (cartFoodItem != null && cartFoodItem.FT_Flag.equals("2")) ? (cartFoodItem.F_Quantity <= 0 ? 1 : cartFoodItem.F_Quantity) : 1;
            // Without a cart line the name is shown with no count suffix.
            txtGroupName.setText(cartPackItem.GroupName + (cartFoodItem != null ? "(数量:" + (cartPackItem.TCFZ_Count * mulValue) + ")" : ""));
        }

        MyListView gridView = view.findViewById(R.id.gridView);

        //设置gridView数据
        CartPackDetailAdapter adapter = new CartPackDetailAdapter(context, cartPackItem.child);
        gridView.setAdapter(adapter);

        return view;
    }
}
