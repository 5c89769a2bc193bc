/*
 * Builds the rows for a pack's groups. For each CartPackItem it finds the cart line with the same
 * pack id. It shows the group title, with a quantity scaled by the pack count. It lists every dish
 * in the group as an alternative when the group offers a choice, and adds a button that posts
 * ChangeKeXuan to InputFoodActivity. Each row also holds a nested MyListView whose
 * FoodDetailPackDetailAdapter shows the group's component dishes. That cart line is passed down,
 * and it decides whether swap buttons and tags appear there.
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

public class FoodDetailPackItemAdapter extends BaseAdapter {
    Context context;
    List<CartPackItem> list;

    public FoodDetailPackItemAdapter(Context c, List<CartPackItem> lst) {
        this.context = c;
        // Keeps a reference to the caller's list; no copy is made.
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
            curView = View.inflate(this.context, R.layout.pelvivex_griditem_fooddetailpackitem, null);

        final CartPackItem cartPackItem = this.list.get(position);

        TextView txtGroupName = curView.findViewById(R.id.txtGroupName);
        TextView txtFenZuKeHuan = curView.findViewById(R.id.txtFenZuKeHuan);
        TextView btnFenZuKeHuan = curView.findViewById(R.id.btnFenZuKeHuan);

        CartFoodItem cartFoodItem = null;
        // Linear scan for the first cart line whose FD_ID equals this group's PackFoodID. It stays
        // null if the pack is not in the cart.
        for(int i=0;i<PubVariable.cartFoodItemList.size();i++) {
            if(PubVariable.cartFoodItemList.get(i).FD_ID.equals(cartPackItem.PackFoodID)) {
                cartFoodItem = PubVariable.cartFoodItemList.get(i);
                break;
            }
        }

        String sFenZuKeHuan = "";
        // Group "-1" lists no options. With FT_Flag "2" or no cart line, "必点项目" shows as "已包含" and
        // other names as they are; any other FT_Flag shows "赠送项目".
        if(cartPackItem.GroupID.equals("-1")) {
            txtGroupName.setText(cartFoodItem == null || cartFoodItem.FT_Flag.equals("2") ? (cartPackItem.GroupName.equals("必点项目") ? "已包含" : cartPackItem.GroupName) : "赠送项目");
        } else {
            // The group count is multiplied by the pack quantity only for FT_Flag "2" with a
            // positive quantity. For example, TCFZ_Count 2 with quantity 3 gives "(数量:6)".
            // Otherwise the multiplier is 1.
            int iPackCount = 1;
            if(cartFoodItem != null && cartFoodItem.FT_Flag.equals("2") && cartFoodItem.F_Quantity>0) {
                iPackCount = cartFoodItem.F_Quantity;
            }
            // With no matching cart line, the title has no count suffix.
            txtGroupName.setText(cartPackItem.GroupName + (cartFoodItem!=null ? "(数量:" + cartPackItem.TCFZ_Count*iPackCount +")" : ""));

            // Unlike the detail rows, every child is listed here, the current one included. For
            // example, children A and B give "A、B".
            if(cartPackItem.child.size() > 1 || cartPackItem.beiXuanLength > 1) {
                for (int i = 0; i < cartPackItem.child.size(); i++) {
                    sFenZuKeHuan = String.format("%s%s%s", sFenZuKeHuan, sFenZuKeHuan.equals("") ? "" : "、", cartPackItem.child.get(i).FD_Name);
                }
            }
        }
        txtFenZuKeHuan.setText(sFenZuKeHuan.equals("") ? "" : String.format("(可换:%s)", sFenZuKeHuan));

        // Shown only when alternatives exist and the pack is in the cart with a positive quantity.
        btnFenZuKeHuan.setVisibility(sFenZuKeHuan.equals("") || cartFoodItem == null || cartFoodItem.F_Quantity <= 0 ? View.GONE : View.VISIBLE);
        btnFenZuKeHuan.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final BeiXuanItem beiXuanItem = new BeiXuanItem();
                beiXuanItem.beiXuanIndex = cartPackItem.beiXuanIndex;
                beiXuanItem.beiXuanLength = cartPackItem.beiXuanLength;
                beiXuanItem.PackFoodID = cartPackItem.PackFoodID;
                beiXuanItem.TCD_ID = cartPackItem.TCD_ID;

                InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.ChangeKeXuan, beiXuanItem));
            }
        });

        MyListView gridView = curView.findViewById(R.id.gridView);
        // A new child adapter is built on every bind. Its constructor keeps only children with a
        // positive quantity, and the possibly null cart line is passed through.
        FoodDetailPackDetailAdapter foodDetailPackDetailAdapter = new FoodDetailPackDetailAdapter(this.context, cartPackItem.child, cartFoodItem);
        gridView.setAdapter(foodDetailPackDetailAdapter);

        return curView;
    }
}
