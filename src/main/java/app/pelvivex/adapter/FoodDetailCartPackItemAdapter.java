/*
 * Binds one row per package group: a group label, optionally with a count, the dishes it may be
 * swapped for, a swap button, and a nested MyListView of the group's dishes. Each bind finds the
 * package's cart line in PubVariable.cartFoodItemList by PackFoodID and passes it to a new
 * FoodDetailCartPackDetailAdapter. That cart line decides whether buttons and tags show there. The
 * swap button posts ChangeKeXuan to InputFoodActivity.INSTANCE.mHandler.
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

public class FoodDetailCartPackItemAdapter extends BaseAdapter
{
    Context context;
    List<CartPackItem> list;
    public FoodDetailCartPackItemAdapter(Context context, List<CartPackItem> list)
    {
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
        if(convertView == null){
            curView = View.inflate(context, R.layout.pelvivex_griditem_fooddetailcartpackitem, null);
        }
        else{
            curView = convertView;
        }
        final CartPackItem cartPackItem = list.get(position);
        TextView txtGroupName = curView.findViewById(R.id.txtGroupName);
        TextView txtFenZuKeHuan = curView.findViewById(R.id.txtFenZuKeHuan);
        TextView btnFenZuKeHuan = curView.findViewById(R.id.btnFenZuKeHuan);
        CartFoodItem cartFoodItem = null;
        // The first line whose FD_ID matches is used; with no match, cartFoodItem stays null.
        for(int i=0;i<PubVariable.cartFoodItemList.size();i++){
            if(PubVariable.cartFoodItemList.get(i).FD_ID.equals(cartPackItem.PackFoodID)){
                cartFoodItem = PubVariable.cartFoodItemList.get(i);
                break;
            }
        }
        String sFenZuKeHuan = "";
        // For GroupID "-1", the label depends only on FT_Flag (or no cart line) and GroupName, and
        // no count is shown.
        if(cartPackItem.GroupID.equals("-1")){
            // With no cart line, or an FT_Flag of "2", the GroupName is shown, with "必点项目"
            // replaced by "已包含"; any other flag shows "赠送项目".
            txtGroupName.setText(cartFoodItem == null || cartFoodItem.FT_Flag.equals("2")?(cartPackItem.GroupName.equals("必点项目") ? "已包含" : cartPackItem.GroupName):"赠送项目");
        }
        else{
            // The multiplier stays 1 unless the line has FT_Flag "2" and a positive quantity. For
            // TCFZ_Count 2 and quantity 3 the label ends "(数量:6)"; with no cart line no count is
            // shown.
            int foodCount =1;
            if(cartFoodItem != null && cartFoodItem.FT_Flag.equals("2") && cartFoodItem.F_Quantity>0){
                foodCount = cartFoodItem.F_Quantity;
            }
            txtGroupName.setText(String.format("%s%s", cartPackItem.GroupName,cartFoodItem != null ? "(数量:" + cartPackItem.TCFZ_Count*foodCount  + ")" : ""));
            // Unlike the dish rows, every child's name is listed here, including the current one.
            if(cartPackItem.child.size()>1 || cartPackItem.beiXuanLength>1) {
                for(int i=0;i<cartPackItem.child.size();i++){
                    sFenZuKeHuan = String.format("%s%s%s",sFenZuKeHuan,sFenZuKeHuan.equals("")?"":"、",cartPackItem.child.get(i).FD_Name);
                }
            }
        }
        txtFenZuKeHuan.setText(sFenZuKeHuan.equals("")?"":String.format("(可换:%s)",sFenZuKeHuan));
        btnFenZuKeHuan.setVisibility(sFenZuKeHuan.equals("")||cartFoodItem == null||cartFoodItem.F_Quantity <= 0?View.GONE:View.VISIBLE);
        btnFenZuKeHuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBiXuan is left unset here, unlike on the dish row's button.
                BeiXuanItem beiXuanItem = new BeiXuanItem();
                beiXuanItem.beiXuanIndex = cartPackItem.beiXuanIndex;
                beiXuanItem.beiXuanLength = cartPackItem.beiXuanLength;
                beiXuanItem.PackFoodID = cartPackItem.PackFoodID;
                beiXuanItem.TCD_ID = cartPackItem.TCD_ID;
                InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.ChangeKeXuan,beiXuanItem));
            }
        });
        MyListView gridView = curView.findViewById(R.id.gridView);
        // A new nested adapter is built on every bind, and it drops children whose quantity is
        // zero.
        FoodDetailCartPackDetailAdapter foodDetailCartPackDetailAdapter = new FoodDetailCartPackDetailAdapter(context, cartPackItem.child, cartFoodItem);
        gridView.setAdapter(foodDetailCartPackDetailAdapter);

        return curView;
    }
}
