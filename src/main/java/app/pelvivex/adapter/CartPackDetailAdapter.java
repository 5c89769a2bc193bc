/*
 * Draws each dish row in the second level of set-meal selection, one CartPackDetail per row. The
 * row never changes data itself: clicks post messages to the handler of InputFoodActivity.INSTANCE
 * (SelectBeiXuan, MinusPackDetail, AddPackDetail) or of SelectPackChildActivity.INSTANCE
 * (ClickCartPackDetailCount). The flavor button instead sets static fields on
 * SelectPrintRequireActivity and then starts it. Whether the plus, minus and count controls are
 * shown depends on the set meal's own cart line, found in the shared PubVariable.cartFoodItemList.
 * The activities behind those INSTANCE fields must be alive whenever a row is clicked.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.dialog.SelectPackChildActivity;
import app.pelvivex.dialog.SelectPrintRequireActivity;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.BeiXuanItem;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.utils.PubVariable;

import java.util.List;

/**
 * 套餐选菜的二级
 */
public class CartPackDetailAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference, not copied, so edits the caller makes to this list appear on the next
     * redraw.
     */
    List<CartPackDetail> list = null;

    public CartPackDetailAdapter(Context context, List<CartPackDetail> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, or the first layout pass throws.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view keeps the visibility and listeners of the row it showed before, so the
        // branches below set both the shown and the hidden state.
        if (view == null) {
            view = View.inflate(context, R.layout.pelvivex_griditem_cartpackdetail, null);
        }


        final CartPackDetail cartPackDetail = list.get(position);

        //备选
        TextView btnBeiXuan = view.findViewById(R.id.btnBeiXuan);
        // The button appears only when there is more than one alternative; a length of 1 means the
        // dish has nothing to swap with.
        if (cartPackDetail.beiXuanLength > 1) {
            btnBeiXuan.setVisibility(View.VISIBLE);
            btnBeiXuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isBiXuan is true for a request from a dish row; the group-level adapter
                    // sends false for the same message.
                    BeiXuanItem beiXuanItem = new BeiXuanItem();//isBiXuan, beiXuanIndex, beiXuanLength, PackFoodID, TCD_ID
                    beiXuanItem.isBiXuan = true;
                    beiXuanItem.beiXuanIndex = cartPackDetail.beiXuanIndex;
                    beiXuanItem.beiXuanLength = cartPackDetail.beiXuanLength;
                    beiXuanItem.PackFoodID = cartPackDetail.PackFoodID;
                    beiXuanItem.TCD_ID = cartPackDetail.TCD_ID;
                    InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(
                            InputFoodActivity.SelectBeiXuan, beiXuanItem));
                }
            });

        } else {
            btnBeiXuan.setVisibility(View.GONE);
        }


        TextView txtFoodName = view.findViewById(R.id.txtFoodName);
        TextView imgMinis = view.findViewById(R.id.imgMinis);
        TextView txtCount = view.findViewById(R.id.txtCount);
        TextView imgAdd = view.findViewById(R.id.imgAdd);


        // Set first because the sold-out check below may replace it with a text label.
        txtCount.setText(Integer.toString(cartPackDetail.F_Quantity));

        CartFoodItem cartFoodItem = null;
        // Linear search for the cart line whose FD_ID equals this dish's PackFoodID, keeping the
        // first match; it stays null when the set meal is not in the cart.
        for (int j = 0; j < PubVariable.cartFoodItemList.size(); j++) {
            if (PubVariable.cartFoodItemList.get(j).FD_ID.equals(cartPackDetail.PackFoodID)) {
                cartFoodItem = PubVariable.cartFoodItemList.get(j);
                break;
            }
        }

        // 非赠送分组，且所属套餐数量不为0时，才可增减
        if (cartPackDetail.GroupID.equals("-1") == false && (cartFoodItem == null || cartFoodItem.F_Quantity != 0)) {
            // A missing cart line counts as editable, so the controls still show before the set
            // meal is in the cart.
            imgMinis.setVisibility(View.VISIBLE);
            imgAdd.setVisibility(View.VISIBLE);

            imgMinis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus sends MinusPackDetail and plus sends AddPackDetail, both with the dish itself as obj.
                    InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(
                            InputFoodActivity.MinusPackDetail, cartPackDetail));
                }
            });

            imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(
                            InputFoodActivity.AddPackDetail, cartPackDetail));
                }
            });

            // A tap on the count goes to SelectPackChildActivity rather than InputFoodActivity, so
            // that screen must be open.
            txtCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectPackChildActivity.INSTANCE.mHandler.sendMessage(SelectPackChildActivity.INSTANCE.mHandler.obtainMessage(
                            SelectPackChildActivity.ClickCartPackDetailCount, cartPackDetail));
                }
            });
        } else {
            // INVISIBLE keeps the buttons' space, so the count stays in place. A recycled row may
            // still hold an editable dish's count listener.
            imgMinis.setVisibility(View.INVISIBLE);
            imgAdd.setVisibility(View.INVISIBLE);
            txtCount.setOnClickListener(null);
        }


        txtFoodName.setText(cartPackDetail.FD_Name);

        // Runs after the editability check so that it overrides it. GONE removes the buttons'
        // space, unlike INVISIBLE above, and a null SoldOut counts as in stock.
        if (cartPackDetail.SoldOut != null && cartPackDetail.SoldOut.equals("1")) {    //已沽清
            imgMinis.setVisibility(View.GONE);
            imgAdd.setVisibility(View.GONE);
            txtCount.setText("已售罄");
            txtCount.setOnClickListener(null);
        }


        final TextView txtKouWeiValue = view.findViewById(R.id.txtKouWeiValue);
        final TextView txtKouWeiBtn = view.findViewById(R.id.txtKouWeiBtn);
        // Example: a quantity of 0 hides both flavor views, even when the dish has a flavor id.
        // CPYQ_ID and CPYQ_Name must be non-null because equals is called on them.
        if (cartPackDetail.F_Quantity > 0 && !cartPackDetail.CPYQ_ID.equals("")) {
            txtKouWeiBtn.setVisibility(View.VISIBLE);
            if (cartPackDetail.CPYQ_Name.equals("")) {
                // With no flavor chosen yet, the value slot stays INVISIBLE so the button keeps
                // its position.
                txtKouWeiValue.setVisibility(View.INVISIBLE);
                txtKouWeiBtn.setText("选口味");
            } else {
                txtKouWeiValue.setVisibility(View.VISIBLE);
                txtKouWeiValue.setText("(" + cartPackDetail.CPYQ_Name + ")");
                txtKouWeiBtn.setText("改口味");
            }
        } else {
            txtKouWeiValue.setVisibility(View.GONE);
            txtKouWeiBtn.setVisibility(View.GONE);
        }

        // Set on every bind whatever the visibility, so it always points at the dish of the
        // current row.
        txtKouWeiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The intent carries no extras, so these statics are the only hand-off and must be
                // set before startActivity. Clearing cartFoodItem keeps a value left from a
                // dish-level request from travelling with this one.
                SelectPrintRequireActivity.cartFoodItem = null;
                SelectPrintRequireActivity.cartPackDetail = cartPackDetail;


                Intent intent = new Intent(context, SelectPrintRequireActivity.class);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
