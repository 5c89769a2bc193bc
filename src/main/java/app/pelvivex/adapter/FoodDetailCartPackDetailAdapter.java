/*
 * Binds the dish rows inside one package cart line. Each row shows the dish's name, quantity and
 * unit, the dishes it may be swapped for, and a swap button; if the package line has a positive
 * quantity, it also shows a wrapped strip of tappable print-requirement tags. getView finds the
 * package line in PubVariable.cartFoodItemList and the tag names in PubVariable.printRequireMap,
 * then _draw lays the tags out in rows, styling each one through setBackground. Taps post to
 * InputFoodActivity.INSTANCE.mHandler, and _draw also reads FoodDetailActivity.INSTANCE, so both
 * activities must exist while rows are drawn.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.food.FoodDetailActivity;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.BeiXuanItem;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.http.entity.PackItem;
import app.pelvivex.http.entity.PrintRequire;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FoodDetailCartPackDetailAdapter  extends BaseAdapter
{
    Context context;
    List<CartPackDetail> list;
    CartFoodItem cartFoodItem;
    /**
     * Only details with F_Quantity above zero are copied, into a new list, so zero-quantity dishes
     * get no row and later changes to the caller's list are not seen. The detail objects
     * themselves are shared, so a tag tap that sets CPYQ_Name changes the caller's objects too.
     */
    public FoodDetailCartPackDetailAdapter(Context context,List<CartPackDetail> list,CartFoodItem cartFoodItem)
    {
        this.context = context;
        this.list = new ArrayList<>();
        this.cartFoodItem=cartFoodItem;
        for(int i=0;i<list.size();i++){
            if(list.get(i).F_Quantity>0){
                this.list.add(list.get(i));
            }
        }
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

    /**
     * Every text, visibility, listener and child row is set again on each call, because
     * convertView may still hold another detail's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View curView;
        if(convertView == null){
            curView = View.inflate(context, R.layout.pelvivex_griditem_fooddetailcartpackdetail, null);
        }
        else{
            curView = convertView;
        }
        final CartPackDetail cartPackDetail = list.get(position);
        TextView txtFoodName = curView.findViewById(R.id.txtFoodName);
        TextView txtBiXuanKeHuan = curView.findViewById(R.id.txtBiXuanKeHuan);
        TextView btnBiXuanKeHuan = curView.findViewById(R.id.btnBiXuanKeHuan);

        txtFoodName.setText(String.format("%s*%s%s",cartPackDetail.FD_Name,cartPackDetail.F_Quantity,cartPackDetail.FD_DanWei));
        String sBiXuanKeHuan = "";
        // Alternatives are looked up only when beiXuanLength exceeds 1. The first cart line whose
        // FD_ID equals PackFoodID supplies allPackItemList[beiXuanIndex], and every entry except
        // this TCD_ID is joined with "、". For entries A, B and C with B current, the label becomes
        // "(可换:A、C)".
        if(cartPackDetail.beiXuanLength>1) {
            CartFoodItem tmpCartFoodItem = null;
            for(int i=0;i<PubVariable.cartFoodItemList.size();i++){
                if(PubVariable.cartFoodItemList.get(i).FD_ID.equals(cartPackDetail.PackFoodID)){
                    tmpCartFoodItem = PubVariable.cartFoodItemList.get(i);
                    break;
                }
            }
            if(tmpCartFoodItem!=null) {
                List<PackItem> pis = tmpCartFoodItem.allPackItemList.get(cartPackDetail.beiXuanIndex);
                for(int i=0;i<pis.size();i++){
                    if(!pis.get(i).TCD_ID.equals(cartPackDetail.TCD_ID)){
                        sBiXuanKeHuan = String.format("%s%s%s",sBiXuanKeHuan,sBiXuanKeHuan.equals("")?"":"、",pis.get(i).FD_Name);
                    }
                }
            }
        }
        txtBiXuanKeHuan.setText(sBiXuanKeHuan.equals("")?"":String.format("(可换:%s)",sBiXuanKeHuan));
        // The constructor's cart line must be non-null with a positive quantity, and alternatives
        // must exist, for the button to show.
        btnBiXuanKeHuan.setVisibility(sBiXuanKeHuan.equals("")||cartFoodItem == null||cartFoodItem.F_Quantity <= 0?View.GONE:View.VISIBLE);
        btnBiXuanKeHuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeiXuanItem beiXuanItem = new BeiXuanItem();
                beiXuanItem.isBiXuan=true;
                beiXuanItem.beiXuanIndex = cartPackDetail.beiXuanIndex;
                beiXuanItem.beiXuanLength = cartPackDetail.beiXuanLength;
                beiXuanItem.PackFoodID = cartPackDetail.PackFoodID;
                beiXuanItem.TCD_ID = cartPackDetail.TCD_ID;
                InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.ChangeBiXuan, beiXuanItem));
            }
        });
        LinearLayout packDetailPrintRequire = curView.findViewById(R.id.packDetailPrintRequire);
        // Clears the tag rows left by a recycled view; without this, rows from earlier binds would
        // pile up.
        packDetailPrintRequire.removeAllViews();
        // Tags need a package line with positive quantity and a non-empty CPYQ_ID that has an
        // entry in printRequireMap; otherwise the strip is hidden.
        if(cartFoodItem != null && cartFoodItem.F_Quantity>0 && !cartPackDetail.CPYQ_ID.equals("")) {
            List<PrintRequire> printRequireList = PubVariable.printRequireMap.get(cartPackDetail.CPYQ_ID);
            if (printRequireList != null) {
                packDetailPrintRequire.setVisibility(View.VISIBLE);
                // This local list shadows the field. It starts with the map's names in stored
                // order, then appends selected CPYQ_Name parts the map lacks, skipping empty parts
                // and duplicates: map names x, y with CPYQ_Name "y;z" give the tags x, y, z.
                List<String> list = new ArrayList<>();
                for (int i = 0; i < printRequireList.size(); i++) {
                    list.add(printRequireList.get(i).CPYQ_Name);
                }
                String[] ary = cartPackDetail.CPYQ_Name.split(";");
                for (int i = 0; i < ary.length; i++) {
                    if (ary[i].equals("")) {
                        continue;
                    }
                    if (!list.contains(ary[i])) {
                        list.add(ary[i]);
                    }
                }
                _draw(packDetailPrintRequire, list, cartPackDetail);
            }
            else{
                packDetailPrintRequire.setVisibility(View.GONE);
            }
        }
        else{
            packDetailPrintRequire.setVisibility(View.GONE);
        }
        return curView;
    }

    /**
     * Styles one tag: text colour, 10dp by 5dp padding, a fill that is transparent for a null or
     * empty bgColor, a 1dp stroke and 5dp corners.
     */
    private void setBackground(TextView textView,String bgColor,String strokeColor,String textColor){
        int dp10 = Utils.dip2px(textView.getContext(), 10);
        int dp5 = Utils.dip2px(textView.getContext(), 5);
        textView.setTextColor(Utils.parseColor(textColor));
        textView.setPadding(dp10,dp5,dp10,dp5);
        // An inflated background is cast, so the layout's background must be a GradientDrawable; a
        // label with no background gets a new drawable instead.
        Drawable drawable = textView.getBackground();
        GradientDrawable gradientDrawable;
        if(drawable!=null){
            gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.mutate(); // the cells share the XML shape's state: recolour this one only
            gradientDrawable.setColor(bgColor==null || bgColor.equals("")?Color.TRANSPARENT:Utils.parseColor(bgColor));
            gradientDrawable.setStroke(Utils.dip2px(textView.getContext(),1),Utils.parseColor(strokeColor));//设置边框
            gradientDrawable.setCornerRadius(Utils.dip2px(textView.getContext(),5));
        }
        else {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(bgColor==null || bgColor.equals("")?Color.TRANSPARENT:Utils.parseColor(bgColor));
            gradientDrawable.setStroke(Utils.dip2px(textView.getContext(),1),Utils.parseColor(strokeColor));//设置边框
            gradientDrawable.setCornerRadius(Utils.dip2px(textView.getContext(),5));
            textView.setBackground(gradientDrawable);
        }
    }

    /**
     * Places tags into horizontal rows, tracking the pixels left in the current row. Any exception
     * is printed and ends the drawing, leaving the rows added so far.
     */
    private void _draw(LinearLayout container,List<String> list,final CartPackDetail item){
        try {
            LayoutInflater inflater;
            int itemWidth, itemLeftRightMargin;
            float textWidth;
            Paint targetPaint;

            // In landscape, (screenHeight - 62dp) * 840 / 960 is taken from screenWidth using
            // integer maths. For 1920 by 1080 pixels, taking 62dp as 62 pixels, that is 1920 -
            // 1018 * 840 / 960 = 1920 - 890 = 1030. The container padding and 40dp are removed
            // next.
            itemWidth = PubVariable.bIsHengPing ? PubVariable.screenWidth - ((PubVariable.screenHeight - Utils.dip2px(FoodDetailActivity.INSTANCE, 62)) * 840 / 960) : PubVariable.screenWidth;

            itemWidth = itemWidth - container.getPaddingLeft() - container.getPaddingRight() - Utils.dip2px(context, 40);
            inflater = FoodDetailActivity.INSTANCE.getLayoutInflater();

            // 测量文本需要的宽度
            targetPaint = new Paint();
            // This sample label is inflated only to read its text size for measuring.
            TextView textView = (TextView) inflater.inflate(R.layout.pelvivex_cell_packdetailprintrequire, null);
            // Matching the real label's text size makes measureText agree with the drawn labels.
            targetPaint.setTextSize(textView.getTextSize());

            TextView spaceView = (TextView) inflater.inflate(R.layout.pelvivex_cellspace_packdetailprintrequire, null);
            itemLeftRightMargin = spaceView.getCompoundPaddingLeft() + spaceView.getCompoundPaddingRight();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 10 in this margin is raw pixels, and every row shares these params.
            params.setMargins(0, 10, 0, 0);

            LinearLayout linearLayout = new LinearLayout(FoodDetailActivity.INSTANCE);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            container.addView(linearLayout);

            for (int i = 0; i < list.size(); i++) {
                final String name = list.get(i);
                textView = (TextView) inflater.inflate(R.layout.pelvivex_cell_packdetailprintrequire, null);
                textView.setText(name);
                // The selection is split when the tag is drawn and captured by its listener, so a
                // tap works from that snapshot.
                final String[] ary = item.CPYQ_Name.split(";");
                final boolean bContains = Arrays.asList(ary).contains(name);

                if(bContains){
                    setBackground(textView, PubVariable.rootColor.mainColor,PubVariable.rootColor.mainColor,PubVariable.rootColor.otherColor);
                }
                else{
                    setBackground(textView,"",PubVariable.rootColor.subColor,PubVariable.rootColor.subColor);
                }

                // This is measured after setBackground has set the padding, so the 20dp of
                // horizontal padding is counted.
                textWidth = (targetPaint.measureText(name) + textView.getPaddingLeft()
                        + textView.getPaddingRight());

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a selected tag drops it from the semicolon list; tapping an
                        // unselected one appends it, so "a;b" plus "c" gives "a;b;c".
                        String CPYQ_Name = "";
                        if(bContains){
                            for(int i=0;i<ary.length;i++){
                                if(!ary[i].equals(name)){
                                    CPYQ_Name = String.format("%s%s%s",CPYQ_Name,CPYQ_Name.equals("")?"":";",ary[i]);
                                }
                            }
                        }
                        else{
                            CPYQ_Name = String.format("%s%s%s",item.CPYQ_Name, item.CPYQ_Name.equals("") ? "" : ";", name);
                        }
                        // A kouWeiDanXuanMap value of "1" for this CPYQ_ID makes selection single:
                        // tapping the selected tag clears the value, and tapping another replaces
                        // it.
                        if(PubVariable.kouWeiDanXuanMap.get(item.CPYQ_ID)!=null){
                            if(PubVariable.kouWeiDanXuanMap.get(item.CPYQ_ID).equals("1")){
                                if(bContains){
                                    CPYQ_Name = "";
                                }
                                else{
                                    CPYQ_Name = name;
                                }
                            }
                        }
                        // More than three parts are refused with an alert and nothing is stored:
                        // "a;b;c" plus "d" splits into 4. An empty value splits into one element,
                        // so it passes.
                        if(CPYQ_Name.split(";").length>3){
                            Tools.alertInfo(FoodDetailActivity.INSTANCE,"最多只能选择3种口味！");
                            return;
                        }
                        // The value is written into the shared detail object, then
                        // NotifyDataSetChanged is posted; this listener restyles no tag itself.
                        item.CPYQ_Name = CPYQ_Name;
                        InputFoodActivity.INSTANCE.mHandler.sendEmptyMessage(InputFoodActivity.NotifyDataSetChanged);
                    }
                });

                TextView spaceItem = (TextView) inflater.inflate(R.layout.pelvivex_cellspace_packdetailprintrequire, null);

                // 剩余宽度不足时换行
                if (itemWidth > textWidth) {
                    linearLayout.addView(textView);
                    linearLayout.addView(spaceItem);
                } else {
                    linearLayout = new LinearLayout(FoodDetailActivity.INSTANCE);
                    linearLayout.setLayoutParams(params);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.addView(textView);
                    linearLayout.addView(spaceItem);
                    container.addView(linearLayout);

                    itemWidth = PubVariable.bIsHengPing ? PubVariable.screenWidth - ((PubVariable.screenHeight - Utils.dip2px(FoodDetailActivity.INSTANCE, 62)) * 840 / 960) : PubVariable.screenWidth;
                    itemWidth = itemWidth - container.getPaddingLeft() - container.getPaddingRight() - Utils.dip2px(context, 40);
                }

                // Remaining width drops by the tag and its spacer, rounded by adding 0.5 before
                // truncation: 300 - 80.4 - 10 + 0.5 = 210.1 gives 210.
                itemWidth = (int) (itemWidth - textWidth - itemLeftRightMargin + 0.5F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
