/*
 * Binds CartFoodItem rows to a recycled grid row that shows the name, the quantity or a sold-out
 * text, pack details and a flavour button. Clicking an optional (isKeXuanFood) row that is not yet
 * selected posts that item's FD_ID to InputFoodActivity.INSTANCE's handler. The pack-change and
 * flavour buttons hand the item to SelectPackChildActivity or SelectPrintRequireActivity through
 * static state and then start that activity. The list is kept by reference, not copied, so callers
 * must call notifyDataSetChanged after changing it.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.dialog.SelectKaiTaiPeiActivity;
import app.pelvivex.dialog.SelectPackChildActivity;
import app.pelvivex.dialog.SelectPrintRequireActivity;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.LabelValue;
import app.pelvivex.http.entity.PackSelectedInfo;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import java.util.List;

public class KaiTaiPeiItemAdapter extends BaseAdapter {
    List<CartFoodItem> list;
    Context context;

    public KaiTaiPeiItemAdapter(Context c, List<CartFoodItem> lst) {
        context = c;
        list = lst;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled view keeps the previous item's state, so every visibility below is set on each
     * path, and the row click listener is set or cleared on each path.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(context, R.layout.pelvivex_griditem_kaitaipeiitem,
                    null);
        final CartFoodItem item = list.get(position);

        LinearLayout layoutFoodName = convertView
                .findViewById(R.id.layoutFoodName);
        FrameLayout layoutSelect = convertView
                .findViewById(R.id.layoutSelect);
        TextView txtSelected = convertView.findViewById(R.id.txtSelected);

        TextView txtFoodName = convertView.findViewById(R.id.txtFoodName);
        TextView txtFoodCount = convertView.findViewById(R.id.txtFoodCount);
        txtFoodName.setText(item.FD_Name);

        // A null SoldOut, or any value other than "1", counts as available. The quantity is then
        // shown with the unit appended, so a quantity of 2 and unit u give "2u".
        if (item.SoldOut!=null && item.SoldOut.equals("1")) {
            txtFoodCount.setText("已售罄");
        } else {
            txtFoodCount.setText(item.F_Quantity
                    + item.FD_DanWei);
        }
        // The select frame is removed (GONE), but the selected mark only uses INVISIBLE, so it
        // keeps its space in the row.
        layoutSelect.setVisibility(item.isKeXuanFood ? View.VISIBLE : View.GONE);
        txtSelected
                .setVisibility(item.isKeXuanAndSelected ? View.VISIBLE : View.INVISIBLE);

        if (item.isKeXuanFood && !item.isKeXuanAndSelected) {
            layoutFoodName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sold-out state is checked again at click time, and the alert is shown on
                    // SelectKaiTaiPeiActivity.INSTANCE, which must be non-null here.
                    if (item.SoldOut!=null && item.SoldOut.equals("1")) {
                        Tools.alertInfo(SelectKaiTaiPeiActivity.INSTANCE,String.format("%s 已售罄！", item.FD_Name));
                        return;
                    }
                    // tell the food input screen which optional item was picked
                    InputFoodActivity.INSTANCE.mHandler
                            .sendMessage(InputFoodActivity.INSTANCE.mHandler
                                    .obtainMessage(InputFoodActivity.SelectKaiTaiPeiKeXuan,
                                            item.FD_ID));
                }
            });
        } else {
            // Without this, a recycled view would keep the click handler of an earlier optional
            // row.
            layoutFoodName.setOnClickListener(null);
        }

        TextView txtPackInfo = convertView.findViewById(R.id.txtPackInfo);
        TextView txtChangePack = convertView.findViewById(R.id.txtChangePack);
        // Only items whose FT_Flag is "2" get pack details. FT_Flag must be non-null because
        // equals is called on it.
        if (item.FT_Flag.equals("2")) {
            PackSelectedInfo packSelectedInfo = Utils.getPackSelectedInfo(item);
            // Each label/value pair becomes an HTML fragment with the label in the theme's main
            // colour, and pairs are joined by a full-width semicolon. Pairs (a,1),(b,2) give
            // "<font…>a：</font>1；<font…>b：</font>2". An empty infoAry leaves the text empty.
            String labelValueHtml = "<font color='" + PubVariable.rootColor.mainColor + "'>%s：</font>%s";
            String str = "";
            for (int k = 0; k < packSelectedInfo.infoAry.size(); k++) {
                LabelValue labelValue = packSelectedInfo.infoAry.get(k);
                if (str.equals("")) {
                    str = String.format(labelValueHtml, labelValue.label,
                            labelValue.value);
                } else {
                    str += "；"
                            + String.format(labelValueHtml, labelValue.label,
                            labelValue.value);
                }
            }
            txtPackInfo.setText(Html.fromHtml(str));
            txtPackInfo.setVisibility(View.VISIBLE);

            // The change button appears if either the child items or the flavour can be changed.
            // The next check hides it again for unselected optional rows, so those rows can only
            // be picked.
            txtChangePack.setVisibility(packSelectedInfo.canChangePackChild
                    || packSelectedInfo.canChangeKouWei ? View.VISIBLE
                    : View.GONE);
            if (item.isKeXuanFood && !item.isKeXuanAndSelected) {
                txtChangePack.setVisibility(View.GONE);
            }
            txtChangePack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The Intent carries no extras, so the item reaches SelectPackChildActivity
                    // only through this static call, which must come before the activity starts.
                    SelectPackChildActivity.initPackFood(item, item.FD_ID);

                    Intent intent = new Intent(context,SelectPackChildActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            txtPackInfo.setVisibility(View.GONE);
            txtChangePack.setVisibility(View.GONE);
        }

        TextView txtKouWeiValue = convertView.findViewById(R.id.txtKouWeiValue);
        TextView txtKouWeiBtn = convertView.findViewById(R.id.txtKouWeiBtn);

        // Flavour controls need a positive quantity and a non-empty CPYQ_ID, and both CPYQ_ID and
        // CPYQ_Name must be non-null. With no name, the value text is hidden but keeps its space
        // and the button asks to choose. With a name, the value shows in brackets and the button
        // offers a change.
        if (item.F_Quantity > 0 && !item.CPYQ_ID.equals("")) {
            txtKouWeiBtn.setVisibility(View.VISIBLE);
            if (item.CPYQ_Name.equals("")) {
                txtKouWeiValue.setVisibility(View.INVISIBLE);
                txtKouWeiBtn.setText("选口味");
            } else {
                txtKouWeiValue.setVisibility(View.VISIBLE);
                txtKouWeiValue.setText("(" + item.CPYQ_Name + ")");
                txtKouWeiBtn.setText("改口味");
            }
        } else {
            txtKouWeiValue.setVisibility(View.GONE);
            txtKouWeiBtn.setVisibility(View.GONE);
        }

        // This is the same override as for the pack button: an unselected optional row offers no
        // flavour edit.
        if (item.isKeXuanFood && !item.isKeXuanAndSelected) {
            txtKouWeiBtn.setVisibility(View.GONE);
        }
        txtKouWeiBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The item is passed through a static field, which must be set before
                // startActivity so the new screen finds it.
                SelectPrintRequireActivity.cartFoodItem = item;
                Intent intent = new Intent(context, SelectPrintRequireActivity.class);
                context.startActivity(intent);
            }

        });
        return convertView;
    }

}
