/*
 * Binds cart lines into grid rows that show name, price, an optional member price, quantity,
 * assigned clerks, taste choice and package details, and routes each button to another screen.
 * Quantity changes post messages to InputFoodActivity.INSTANCE's handler, while a tap on the count
 * posts to CartActivity.INSTANCE's handler. Deletion calls processAddFood directly. The taste and
 * package buttons hand the item over through static state, then start SelectPrintRequireActivity
 * or SelectPackChildActivity. The locking checks run last in getView, so they override the
 * visibility and listeners set earlier.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.component.TextView_cartPrintRequireBtn;
import app.pelvivex.dialog.SelectPackChildActivity;
import app.pelvivex.dialog.SelectPrintRequireActivity;
import app.pelvivex.food.CartActivity;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.LabelValue;
import app.pelvivex.http.entity.PackSelectedInfo;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.util.List;

public class CartFoodItemAdapter extends BaseAdapter {
    Context context;
    List<CartFoodItem> list;

    public CartFoodItemAdapter(Context context, List<CartFoodItem> list){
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
            curView = View.inflate(context, R.layout.pelvivex_griditem_cartfooditem, null);
        }


        final CartFoodItem item = list.get(index);

        LinearLayout layoutTuiXiao=curView.findViewById(R.id.layoutTuiXiao);
        LinearLayout layoutTuiRen=curView.findViewById(R.id.layoutTuiRen);
        TextView txtTuiXiaoRenValue=curView.findViewById(R.id.txtTuiXiaoRenValue);
        TextView txtFoodName = curView.findViewById(R.id.txtFoodName);
        TextView txtPrice = curView.findViewById(R.id.txtPrice);
        TextView txtVipPrice=curView.findViewById(R.id.txtVipPrice);

        txtFoodName.setText(item.FD_Name);
        txtPrice.setText("¥"+Utils.formatFloat(item.FD_Price));
        // The member price appears only when it is positive and differs from the list price; with
        // FD_Price 20 and FD_VipPrice 20 or 0 the text is empty and the view is hidden.
        String sVipPrice = (item.FD_VipPrice > 0 && item.FD_VipPrice != item.FD_Price ? "会员价:" + Utils.formatFloat(item.FD_VipPrice) : "");
        txtVipPrice.setText(sVipPrice);
        txtVipPrice.setVisibility(sVipPrice.equals("") ? View.GONE : View.VISIBLE);

        TextView imgMinis = curView.findViewById(R.id.imgMinis);
        TextView txtCount = curView.findViewById(R.id.txtCount);
        TextView imgAdd = curView.findViewById(R.id.imgAdd);
        TextView txtDelete=curView.findViewById(R.id.txtDelete);

        // An empty ServiceID shows the TuiXiao block and the delete button; a non-empty one hides
        // both, and further down it also locks the count controls.
        layoutTuiXiao.setVisibility(item.ServiceID.equals("") ? View.VISIBLE : View.GONE);

        String sClerks="";
        // Clerk names are joined with commas; with no clerks the whole TuiRen row is hidden.
        for(int i=0;i<item.flower.size();i++)
        {
            sClerks+= (sClerks.equals("")?"":",") + item.flower.get(i).ClerkName;
        }
        layoutTuiRen.setVisibility(sClerks.equals("") ? View.GONE : View.VISIBLE);
        txtTuiXiaoRenValue.setText(sClerks);

        txtDelete.setVisibility(item.ServiceID.equals("") ? View.VISIBLE : View.GONE);

        TextView txtCartFoodTag = curView.findViewById(R.id.txtCartFoodTag);

        txtCount.setText(Integer.toString(item.F_Quantity));

        TextView txtKouWeiLabel = curView.findViewById(R.id.txtKouWeiLabel);
        TextView txtKouWeiValue = curView.findViewById(R.id.txtKouWeiValue);
        TextView_cartPrintRequireBtn txtKouWeiBtn = curView.findViewById(R.id.txtKouWeiBtn);

        // There are three taste states. No taste id, or a quantity of zero or less, hides
        // everything. An id without a chosen name shows the button as "口味", with the value
        // INVISIBLE so its space is kept. A chosen name shows the label, the value and "更改".
        if(item == null || item.F_Quantity <= 0 || item.CPYQ_ID.equals("")) {
            txtKouWeiLabel.setVisibility(View.GONE);
            txtKouWeiValue.setVisibility(View.GONE);
            txtKouWeiBtn.setVisibility(View.GONE);
        }
        else if (item.CPYQ_Name.equals("")){
            txtKouWeiLabel.setVisibility(View.GONE);
            txtKouWeiValue.setVisibility(View.INVISIBLE);
            txtKouWeiBtn.setVisibility(View.VISIBLE);
            txtKouWeiBtn.setText("口味");
        }
        else {
            txtKouWeiLabel.setVisibility(View.VISIBLE);
            txtKouWeiValue.setVisibility(View.VISIBLE);
            txtKouWeiValue.setText(item.CPYQ_Name);
            txtKouWeiBtn.setVisibility(View.VISIBLE);
            txtKouWeiBtn.setText("更改");
        }
        txtKouWeiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is passed through a static field set before the activity starts, not
                // through the Intent.
                SelectPrintRequireActivity.cartFoodItem = item;
                Intent intent = new Intent(context, SelectPrintRequireActivity.class);
                context.startActivity(intent);
            }
        });
        imgMinis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus sends MinusCartFood and plus sends AddCartFood, both with the cart item as obj.
                InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.MinusCartFood,item));
            }
        });
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.AddCartFood,item));
            }
        });
        txtCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the count goes to CartActivity's handler as ClickCartFoodCount, not to
                // InputFoodActivity.
                CartActivity.INSTANCE.mHandler.sendMessage(CartActivity.INSTANCE.mHandler.obtainMessage(CartActivity.ClickCartFoodCount,item));
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting goes through processAddFood with this item and a null food, passed via
                // the activity's keyBoard fields, so this tap overwrites whatever those fields
                // held.
                InputFoodActivity.INSTANCE.keyBoardFood = null;
                InputFoodActivity.INSTANCE.keyBoardItem = item;
                InputFoodActivity.INSTANCE.processAddFood(InputFoodActivity.INSTANCE.keyBoardItem,InputFoodActivity.INSTANCE.keyBoardFood,true,0);
            }
        });

        if(item.FT_Flag.equals("3")){
            // INVISIBLE rather than GONE keeps the buttons' space, so the count stays in place.
            imgMinis.setVisibility(View.INVISIBLE);
            imgAdd.setVisibility(View.INVISIBLE);
            // This null must come after the count listener is set above; set in the other order,
            // taps on a locked count would be enabled again.
            txtCount.setOnClickListener(null);
        }else {
            // Shown again for recycled rows; the checks at the end may still hide them.
            imgMinis.setVisibility(View.VISIBLE);
            imgAdd.setVisibility(View.VISIBLE);
        }

        String tagName = Utils.getHotName(item.IsHot);
        TextView txtPackInfo = curView.findViewById(R.id.txtPackInfo);
        TextView txtChangePack = curView.findViewById(R.id.txtChangePack);

        // Package lines (FT_Flag "2") and buy-free lines get a summary built from
        // Utils.getPackSelectedInfo.
        if(item.FT_Flag.equals("2") || item.BuyFree.equals("1")){
            PackSelectedInfo packInfo = Utils.getPackSelectedInfo(item);

            // Each pair renders as its label in the theme's main colour followed by a full-width
            // colon and the value, and pairs are joined by "；", so two pairs give label A with
            // value x, then "；", then label B with value y.
            final String labelValueHtml = "<font color='"+ PubVariable.rootColor.mainColor+"'>%s：</font>%s";
            String packHtml = "";
            for(int i=0;i < packInfo.infoAry.size(); i++){
                LabelValue lv = packInfo.infoAry.get(i);
                packHtml = packHtml.equals("") ?
                        String.format(labelValueHtml,lv.label,lv.value)
                        : packHtml + "；" + String.format(labelValueHtml,lv.label,lv.value);
            }
            txtPackInfo.setText(Html.fromHtml(packHtml));
            txtPackInfo.setVisibility(View.VISIBLE);
            // The change link appears only when the summary says the children or the taste can be
            // changed, though its listener is set either way.
            txtChangePack.setVisibility(packInfo.canChangePackChild || packInfo.canChangeKouWei ? View.VISIBLE : View.GONE);
            txtChangePack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectPackChildActivity.initPackFood(item,item.FD_ID);
                    Intent intent = new Intent(context, SelectPackChildActivity.class);
                    context.startActivity(intent);
                }
            });
            // Tag precedence is "套餐" for packages, otherwise MaiSongHint if it is non-empty,
            // otherwise the hot-name tag from Utils.getHotName.
            tagName = item.FT_Flag.equals("2") ? "套餐" : (item.MaiSongHint.equals("")? tagName : item.MaiSongHint);
        }
        else{
            txtPackInfo.setVisibility(View.GONE);
            txtChangePack.setVisibility(View.GONE);
        }

        txtCartFoodTag.setText(tagName);
        txtCartFoodTag.setVisibility(tagName.equals("") ? View.GONE : View.VISIBLE);

        // F_GroupFlag is null-checked before comparing; group flag "3" or any ServiceID locks the
        // count, even when the FT_Flag check above made the buttons visible.
        if((item.F_GroupFlag != null && item.F_GroupFlag.equals("3")) ||
                !item.ServiceID.equals("")){
            imgMinis.setVisibility(View.INVISIBLE);
            imgAdd.setVisibility(View.INVISIBLE);
            txtCount.setOnClickListener(null);
        }

        return curView;
    }
}
