/*
 * Builds the text-mode dish grid. Each Food cell shows the name, the price per unit, and a VIP
 * price when the shop enables it. Sold-out dishes are marked and recoloured. A badge shows the
 * quantity already in the cart. Tapping a dish that is not sold out posts ClickFood with that Food
 * to InputFoodActivity's handler. The cart lookup reads PubVariable.cartFoodItemList on every
 * bind, so a redraw picks up cart changes.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.Food;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.util.List;

public class FoodTextModeAdapter extends BaseAdapter {
    Context context;
    List<Food> list;

    public FoodTextModeAdapter(Context c, List<Food> lst) {
        this.context = c;
        this.list = lst;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View curView;
        if(view != null)
            curView = view;
        else
            curView = View.inflate(this.context, R.layout.pelvivex_griditem_foodtextmode, null);

        final Food food = this.list.get(position);
        TextView badgeCount = curView.findViewById(R.id.badgeCount);
        TextView txtFoodName = curView.findViewById(R.id.txtFoodName);
        TextView txtPrice = curView.findViewById(R.id.txtPrice);
        TextView txtVipPrice = curView.findViewById(R.id.txtVipPrice);

        // The VIP price line appears only when UseVipPrice is "1".
        txtVipPrice.setVisibility(PubVariable.foodUseVipPriceResult.UseVipPrice.equals("1") ? View.VISIBLE : View.GONE);

        txtFoodName.setText(food.FD_Name);
        txtPrice.setText(Utils.formatFloat(food.FD_Price)+"元/"+food.FD_DanWei);
        // The VIP price is shown only when it is positive and differs from FD_Price. Otherwise the
        // regular price is repeated. For example, a VIP price of 0 shows FD_Price on both lines.
        txtVipPrice.setText((food.FD_VipPrice>0&&food.FD_VipPrice!=food.FD_Price? Utils.formatFloat(food.FD_VipPrice) : Utils.formatFloat(food.FD_Price))+"元/"+food.FD_DanWei);

        // A sold-out dish gets the "[已售罄]" prefix, and all three texts use the theme gradient
        // colour.
        if(food.SoldOut != null && food.SoldOut.equals("1")) {
            txtFoodName.setText("[已售罄]"+food.FD_Name);
            txtFoodName.setTextColor(Utils.parseColor(PubVariable.rootColor.themeGradientColor));
            txtPrice.setTextColor(Utils.parseColor(PubVariable.rootColor.themeGradientColor));
            txtVipPrice.setTextColor(Utils.parseColor(PubVariable.rootColor.themeGradientColor));
        } else { // 复用的行恢复布局中的颜色
            txtFoodName.setTextColor(context.getResources().getColor(R.color.pelvivex_colorText));
            txtPrice.setTextColor(context.getResources().getColor(R.color.pelvivex_colorPrice));
            txtVipPrice.setTextColor(context.getResources().getColor(R.color.pelvivex_colorFocus));
        }

        CartFoodItem cartFoodItem = null;
        // The first cart line whose FD_ID matches this dish gives the badge count.
        for(int i=0;i<PubVariable.cartFoodItemList.size();i++) {
            if(PubVariable.cartFoodItemList.get(i).FD_ID.equals(food.FD_ID)) {
                cartFoodItem = PubVariable.cartFoodItemList.get(i);
                break;
            }
        }
        if (cartFoodItem != null && cartFoodItem.F_Quantity>0) {
            badgeCount.setText(Integer.toString(cartFoodItem.F_Quantity));
            badgeCount.setVisibility(View.VISIBLE);
        } else {
            badgeCount.setText("");
            // INVISIBLE keeps the badge's space, so cells keep the same layout with or without a
            // count.
            badgeCount.setVisibility(View.INVISIBLE);
        }

        // A new listener is set per bind, so a recycled cell posts its current Food.
        curView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on sold-out dishes do nothing. Other dishes send ClickFood carrying the
                // Food.
                if (food.SoldOut != null && food.SoldOut.equals("1")) return;
                InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.ClickFood, food));
            }
        });

        return curView;
    }
}
