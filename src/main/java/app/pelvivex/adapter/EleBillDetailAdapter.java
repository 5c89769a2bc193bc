/*
 * Shows an electronic bill as a flat list of typed rows. Each EleBillRecord's RowType string picks
 * which section of one shared layout is shown: category header, table header, subtotal, dish line
 * (Detail or Child) or grand-total footer. The static EleBillActivity.BillType, read on every
 * bind, picks the quantity columns: summary bills show one combined count, other bills show input
 * and count. The context is held weakly, and clearData drops it and empties the list.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.food.EleBillActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.EleBillRecord;
import app.pelvivex.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

public class EleBillDetailAdapter extends BaseAdapter {
    /**
     * A weak reference so the adapter does not keep the activity alive; get() returns null once
     * the activity has been collected.
     */
    WeakReference<Context> context;
    List<EleBillRecord> list;

    public EleBillDetailAdapter(Context context, List<EleBillRecord> list) {
        this.context = new WeakReference<Context>(context);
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
            view = View.inflate(context.get(), R.layout.pelvivex_griditem_elebilldetail, null);
        }

        LinearLayout layoutHeader = view.findViewById(R.id.layoutHeader);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        LinearLayout layoutFlowerHead = view.findViewById(R.id.layoutFlowerHead);
        LinearLayout layoutDetail = view.findViewById(R.id.layoutDetail);
        TextView txtFoodName = view.findViewById(R.id.txtFoodName); //菜品
        TextView txtFoodPrice = view.findViewById(R.id.txtFoodPrice); //单价
        TextView txtFoodCountSum = view.findViewById(R.id.txtFoodCountSum); //数量
        TextView txtInput = view.findViewById(R.id.txtInput);
        TextView txtFoodCountDetail = view.findViewById(R.id.txtFoodCountDetail); //数量
        TextView txtFoodMoney = view.findViewById(R.id.txtFoodMoney); //金额
        TextView txtDescript = view.findViewById(R.id.txtDescript); //口味
        TextView txtHeJi = view.findViewById(R.id.txtHeJi); //合计

        // In summary mode only the combined count column shows; otherwise the input and
        // count-detail columns show instead.
        if(EleBillActivity.BillType == EleBillActivity.result_getSumBill)
        {
            txtFoodCountSum.setVisibility(View.VISIBLE);
            txtInput.setVisibility(View.GONE);
            txtFoodCountDetail.setVisibility(View.GONE);
        }
        else
        {
            txtFoodCountSum.setVisibility(View.GONE);
            txtInput.setVisibility(View.VISIBLE);
            txtFoodCountDetail.setVisibility(View.VISIBLE);
        }

        LinearLayout layoutFooter = view.findViewById(R.id.layoutFooter);//合计
        TextView txtSum = view.findViewById(R.id.txtSum);


        //根据类型分别处理数据
        layoutHeader.setVisibility(View.INVISIBLE); //大类标题
        layoutFlowerHead.setVisibility(View.GONE); //总表头
        layoutDetail.setVisibility(View.INVISIBLE); //菜品表单
        layoutFooter.setVisibility(View.INVISIBLE); //合计信息
        txtHeJi.setVisibility(View.INVISIBLE); //合计
        final EleBillRecord eleBillRecord = list.get(position);
        // Switching on a String throws if RowType is null, and an unknown type leaves every
        // section hidden.
        switch (eleBillRecord.RowType)
        {
            case "Header":
                //大类标题
                txtTitle.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                txtTitle.setText(eleBillRecord.TotalType);
                layoutHeader.setVisibility(View.VISIBLE);
                break;
            case "FlowerHead":
                //总表头
                layoutFlowerHead.setVisibility(View.VISIBLE);
                break;
            case "HeJi":
                //合计信息
                txtHeJi.setText(eleBillRecord.FoodCount);
                txtHeJi.setVisibility(View.VISIBLE);
                break;
            // Child falls through to Detail: both fill the same fields and differ only in text
            // color.
            case "Child":
                //两个菜品表单、子
            case "Detail":
                //两个菜品表单
                txtFoodName.setText(eleBillRecord.F_FoodName);
                txtInput.setText(eleBillRecord.Input);
                txtFoodPrice.setText(eleBillRecord.F_Price);
                // The unit is appended straight onto the count, e.g. FoodCount "2" and F_Monad
                // "kg" give "2kg". Both count views get this text, and BillType decides which one
                // is visible.
                String sumFoodCount = eleBillRecord.FoodCount;
                if(eleBillRecord.F_Monad != null) {
                    sumFoodCount += eleBillRecord.F_Monad;
                }
                txtFoodCountSum.setText(sumFoodCount); //数量
                txtFoodCountDetail.setText(sumFoodCount); //数量
                txtFoodMoney.setText(eleBillRecord.FoodMoney); //金额
                txtDescript.setText(eleBillRecord.Descript);

                if(eleBillRecord.RowType.equals("Child"))
                {
                    //是子套餐，UI进行颜色处理
                    txtFoodName.setTextColor(context.get().getResources().getColor(R.color.pelvivex_colorBillChild));
                    txtInput.setTextColor(context.get().getResources().getColor(R.color.pelvivex_colorBillChild));
                    txtFoodPrice.setTextColor(context.get().getResources().getColor(R.color.pelvivex_colorBillChild));
                    txtFoodCountSum.setTextColor(context.get().getResources().getColor(R.color.pelvivex_colorBillChild));
                    txtFoodCountDetail.setTextColor(context.get().getResources().getColor(R.color.pelvivex_colorBillChild));
                    txtFoodMoney.setTextColor(context.get().getResources().getColor(R.color.pelvivex_colorBillChild));
                    txtDescript.setTextColor(context.get().getResources().getColor(R.color.pelvivex_colorBillChild));
                }
                else
                {
                    //复用的行可能来自子套餐行，恢复普通颜色
                    int color = context.get().getResources().getColor(R.color.pelvivex_colorText);
                    txtFoodName.setTextColor(color);
                    txtInput.setTextColor(color);
                    txtFoodPrice.setTextColor(color);
                    txtFoodCountSum.setTextColor(color);
                    txtFoodCountDetail.setTextColor(color);
                    txtFoodMoney.setTextColor(color);
                    txtDescript.setTextColor(color);
                }

                layoutDetail.setVisibility(View.VISIBLE);
                break;
            case "Footer":
                //总合计金额
                txtSum.setText(Utils.formatFloat(Float.valueOf(eleBillRecord.FooterSumValue)));
                layoutFooter.setVisibility(View.VISIBLE);
                break;
        }

        return view;

    }

    /**
     * Call this only once the list is no longer shown, since getView dereferences context.
     */
    public void clearData(){
        context = null;
        list.clear();
    }

}
