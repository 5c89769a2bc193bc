/*
 * Builds the rows for a pack's component dishes. Only components with a positive quantity are
 * shown. Each row shows the dish name with its quantity and unit. It also shows the other dishes
 * from the same choice group of the matching cart line, and a button that posts ChangeBiXuan to
 * InputFoodActivity. For an ordered pack, a wrapped set of print-requirement tags follows. Tapping
 * a tag rewrites the component's CPYQ_Name in place and posts NotifyDataSetChanged. State is read
 * from PubVariable: the cart list, printRequireMap, kouWeiDanXuanMap, theme colours and screen
 * sizes. FoodDetailActivity.INSTANCE and InputFoodActivity.INSTANCE must both be live while rows
 * are bound or tapped.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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

public class FoodDetailPackDetailAdapter extends BaseAdapter {
    Context context;
    /**
     * Filtered copy of the constructor's list. Its elements are the caller's CartPackDetail
     * objects, so tag clicks that change CPYQ_Name change those same objects.
     */
    List<CartPackDetail> list;
    /**
     * May be null. When null, or when its quantity is 0 or less, both the swap button and the tag
     * area are hidden.
     */
    CartFoodItem cartFoodItem;

    /**
     * Keeps only entries whose F_Quantity is above 0, in their order. For example, quantities [2,
     * 0, 1] give two rows. lst must not be null.
     */
    public FoodDetailPackDetailAdapter(Context c, List<CartPackDetail> lst, CartFoodItem cfi) {
        this.context = c;
        this.list = new ArrayList<>();
        this.cartFoodItem = cfi;
        for(int i=0;i<lst.size();i++) {
            if(lst.get(i).F_Quantity > 0)
                this.list.add(lst.get(i));
        }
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
        // Reused views keep their last binding, so every text, visibility and child view is set
        // again below.
        View curView;
        if(view != null)
            curView = view;
        else
            curView = View.inflate(this.context, R.layout.pelvivex_griditem_fooddetailpackdetail, null);

        final CartPackDetail cartPackDetail = this.list.get(position);

        TextView txtFoodName = curView.findViewById(R.id.txtFoodName);
        TextView txtBiXuanKeHuan = curView.findViewById(R.id.txtBiXuanKeHuan);
        TextView btnBiXuanKeHuan = curView.findViewById(R.id.btnBiXuanKeHuan);

        // Name, "*", quantity and unit are joined with no spaces. For example, a name X, quantity
        // 2 and unit U give "X*2U".
        txtFoodName.setText(String.format("%s*%s%s", cartPackDetail.FD_Name, cartPackDetail.F_Quantity, cartPackDetail.FD_DanWei));

        String sBiXuanKeHuan = "";
        // Alternatives are looked up only when the component's group has more than one candidate.
        if(cartPackDetail.beiXuanLength > 1) {
            CartFoodItem beiXuanCartFoodItem = null;
            // Linear scan of the cart for the first line whose FD_ID equals the pack's id. If none
            // matches, no alternatives are shown.
            for(int i=0;i<PubVariable.cartFoodItemList.size();i++) {
                if (PubVariable.cartFoodItemList.get(i).FD_ID.equals(cartPackDetail.PackFoodID)) {
                    beiXuanCartFoodItem = PubVariable.cartFoodItemList.get(i);
                    break;
                }
            }
            if(beiXuanCartFoodItem != null) {
                // beiXuanIndex selects this component's candidate list inside the cart line's
                // allPackItemList.
                List<PackItem> allList = beiXuanCartFoodItem.allPackItemList.get(cartPackDetail.beiXuanIndex);
                for(int i=0;i<allList.size();i++) {
                    if (!allList.get(i).TCD_ID.equals(cartPackDetail.TCD_ID)) {
                        // Every candidate except the current TCD_ID is appended, separated by "、".
                        // For example, candidates A (current), B and C give "B、C".
                        sBiXuanKeHuan = String.format("%s%s%s", sBiXuanKeHuan, sBiXuanKeHuan.equals("") ? "" : "、", allList.get(i).FD_Name);
                    }
                }
            }
        }
        txtBiXuanKeHuan.setText(sBiXuanKeHuan.equals("") ? "" : String.format("(可换:%s)", sBiXuanKeHuan));

        // Shown only when alternatives exist and the pack is in the cart with a positive quantity.
        btnBiXuanKeHuan.setVisibility(sBiXuanKeHuan.equals("") || this.cartFoodItem == null || this.cartFoodItem.F_Quantity <= 0 ? View.GONE : View.VISIBLE);
        // A new listener is set on every bind, so a recycled button always acts on this row's
        // component.
        btnBiXuanKeHuan.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // isBiXuan is set only here; the group adapter sends its BeiXuanItem without it,
                // under ChangeKeXuan instead of ChangeBiXuan.
                final BeiXuanItem beiXuanItem = new BeiXuanItem();
                beiXuanItem.isBiXuan = true;
                beiXuanItem.beiXuanIndex = cartPackDetail.beiXuanIndex;
                beiXuanItem.beiXuanLength = cartPackDetail.beiXuanLength;
                beiXuanItem.PackFoodID = cartPackDetail.PackFoodID;
                beiXuanItem.TCD_ID = cartPackDetail.TCD_ID;

                InputFoodActivity.INSTANCE.mHandler.sendMessage(InputFoodActivity.INSTANCE.mHandler.obtainMessage(InputFoodActivity.ChangeBiXuan, beiXuanItem));
            }
        });

        LinearLayout packDetailPrintRequire = curView.findViewById(R.id.packDetailPrintRequire);
        // Drops the previous binding's tags before any are drawn again.
        packDetailPrintRequire.removeAllViews();
        // Tags appear only for an ordered pack, a non-empty CPYQ_ID, and a component that is not
        // the pack dish itself.
        if (this.cartFoodItem != null && this.cartFoodItem.F_Quantity > 0 && !cartPackDetail.CPYQ_ID.equals("") && !cartPackDetail.FD_ID.equals(cartPackDetail.PackFoodID)) {

            // No configured option list for this id hides the tag area.
            List<PrintRequire> printRequireList = PubVariable.printRequireMap.get(cartPackDetail.CPYQ_ID);
            if(printRequireList != null) {
                packDetailPrintRequire.setVisibility(View.VISIBLE);
                // This local list shadows the field of the same name inside this block.
                List<String> list = new ArrayList<>();
                for(int i=0;i<printRequireList.size();i++) {
                    list.add(printRequireList.get(i).CPYQ_Name);
                }
                // Selected names that are not among the configured options are appended, so they
                // still show as tags. Empty segments are skipped. For example, options [A, B] and
                // CPYQ_Name "B;X" give [A, B, X].
                String[] ary = cartPackDetail.CPYQ_Name.split(";");
                for(int i=0;i<ary.length;i++) {
                    if(!ary[i].equals("") && !list.contains(ary[i])) {
                        list.add(ary[i]);
                    }
                }

                _draw(packDetailPrintRequire, list, cartPackDetail);
            } else
                packDetailPrintRequire.setVisibility(View.GONE);
        } else
            packDetailPrintRequire.setVisibility(View.GONE);

        return curView;
    }

    /**
     * Sets padding and text colour, then styles the background as a rounded, 1dp-stroked shape. An
     * existing background must be a GradientDrawable for the cast. A missing background gets a new
     * shape.
     */
    private void setBackground(TextView pView, String pBGColor, String pBorderColor, String pFontColor) {

        int paddingH = Utils.dip2px(pView.getContext(), 10);//左右内边距
        int paddingV = Utils.dip2px(pView.getContext(), 5);//上下内边距
        pView.setTextColor(Utils.parseColor(pFontColor));
        pView.setPadding(paddingH, paddingV, paddingH, paddingV);//设置内边距

        GradientDrawable gdBg = (GradientDrawable) pView.getBackground();
        if (gdBg != null) {
            gdBg.mutate(); // the cells share the XML shape's state: recolour this one only
            // A null or empty background colour means transparent, which is how unselected tags
            // are drawn.
            gdBg.setColor(pBGColor != null && !pBGColor.equals("") ? Utils.parseColor(pBGColor) : Color.TRANSPARENT);//背景色
            gdBg.setStroke(Utils.dip2px(pView.getContext(), 1), Utils.parseColor(pBorderColor));
            gdBg.setCornerRadius(Utils.dip2px(pView.getContext(), 5));
        }
        else {
            gdBg = new GradientDrawable();
            gdBg.setColor(pBGColor != null && !pBGColor.equals("") ? Utils.parseColor(pBGColor) : Color.TRANSPARENT);//背景色
            gdBg.setStroke(Utils.dip2px(pView.getContext(), 1), Utils.parseColor(pBorderColor));
            gdBg.setCornerRadius(Utils.dip2px(pView.getContext(), 5));
            pView.setBackground(gdBg);
        }
    }

    /**
     * Lays tags out left to right in horizontal LinearLayout rows added to container. It measures
     * each tag's text to decide when a new row must start.
     */
    private void _draw(LinearLayout container, List<String> chooseList, final CartPackDetail item) {
        try {
            // In landscape, the width is reduced by an amount computed from the screen height.
            // Otherwise the full screen width is used.
            int scrnwidth = PubVariable.bIsHengPing ? PubVariable.screenWidth - (PubVariable.screenHeight - Utils.dip2px(FoodDetailActivity.INSTANCE, 62)) * 840 / 960 : PubVariable.screenWidth;

            // Row width left after the container's horizontal padding and a further 40dp.
            int menu_available_width = scrnwidth - (container.getPaddingLeft() + container.getPaddingRight()) - Utils.dip2px(this.context, 40);

            LayoutInflater _inflater = FoodDetailActivity.INSTANCE.getLayoutInflater();
            // Takes the text size from a template cell so that measureText matches what the real
            // cells draw.
            Paint _textPaint = new Paint();
            TextView _tv = (TextView) _inflater.inflate(R.layout.pelvivex_cell_packdetailprintrequire, null);
            _textPaint.setTextSize(_tv.getTextSize());
            TextView _tvSpace = (TextView) _inflater.inflate(R.layout.pelvivex_cellspace_packdetailprintrequire, null);
            // Gap counted per tag: the spacer cell's left and right compound padding.
            int sepwidth = _tvSpace.getCompoundPaddingLeft() + _tvSpace.getCompoundPaddingRight();

            // All rows share this one params object: full width with a 10px top margin.
            LinearLayout.LayoutParams _layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            _layout_params.setMargins(0, 10, 0, 0);
            LinearLayout _child_layout = new LinearLayout(FoodDetailActivity.INSTANCE);
            _child_layout.setLayoutParams(_layout_params);
            _child_layout.setOrientation(LinearLayout.HORIZONTAL);
            // The first row is added before the loop, so an empty list still leaves one empty row
            // in container.
            container.addView(_child_layout);
            int _child_layout_available_width = menu_available_width;
            for (int i = 0; i < chooseList.size(); i++) {
                String _item = chooseList.get(i);
                TextView _item_tv = (TextView) _inflater.inflate(R.layout.pelvivex_cell_packdetailprintrequire, null);

                final String optionName = _item;

                _item_tv.setText(_item);

                final String[] ary = item.CPYQ_Name.split(";");
                // True when this option is among the currently selected names. Selected tags are
                // filled with mainColor; others get a subColor border and text on a transparent
                // fill.
                boolean bContains = Arrays.asList(ary).contains(optionName);
                if(bContains) {
                    setBackground(_item_tv, PubVariable.rootColor.mainColor, PubVariable.rootColor.mainColor, PubVariable.rootColor.otherColor);
                } else {
                    setBackground(_item_tv, "", PubVariable.rootColor.subColor, PubVariable.rootColor.subColor);
                }


                // Padding comes from setBackground above, so the styling must run before this
                // measurement.
                float item_width = _textPaint.measureText(optionName) + _item_tv.getPaddingLeft() + _item_tv.getPaddingRight();
                _item_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String CPYQ_Name2 = "";
                        // A selected tag is removed from the ";"-joined list; an unselected one is
                        // appended. For example, with "A;B", tapping A gives "B" and tapping C
                        // gives "A;B;C".
                        if(bContains) {
                            for(int i=0;i<ary.length;i++) {
                                if(!ary[i].equals(optionName))
                                    CPYQ_Name2 = String.format("%s%s%s", CPYQ_Name2, CPYQ_Name2.equals("") ? "" : ";", ary[i]);
                            }
                        } else
                            CPYQ_Name2 = String.format("%s%s%s", item.CPYQ_Name, item.CPYQ_Name.equals("") ? "" : ";", optionName);

                        String CPYQ_DanXuanFlag = PubVariable.kouWeiDanXuanMap.get(item.CPYQ_ID);
                        // With the single-choice flag "1", the result is only the tapped option,
                        // or empty when it was already selected.
                        if (CPYQ_DanXuanFlag != null && CPYQ_DanXuanFlag.equals("1")) {
                            CPYQ_Name2 = bContains ? "" : optionName;
                        }

                        String[] ary2 = CPYQ_Name2.split(";");
                        // More than three names shows an alert and keeps CPYQ_Name unchanged.
                        // Clearing to "" splits to one element, so clearing never hits this limit.
                        if(ary2.length > 3) {
                            Tools.alertInfo(FoodDetailActivity.INSTANCE, "最多只能选择3种口味！");
                            return;
                        }
                        // Changed in place on the shared object; the activity redraws through the
                        // message below.
                        item.CPYQ_Name = CPYQ_Name2;


                        // NotifyDataSetChanged follows the in-place change to item.CPYQ_Name.
                        InputFoodActivity.INSTANCE.mHandler.sendEmptyMessage(InputFoodActivity.NotifyDataSetChanged);
                    }
                });

                TextView _item_tv_space = (TextView) _inflater.inflate(R.layout.pelvivex_cellspace_packdetailprintrequire, null);
                // start a new row when the item no longer fits in the current one
                if (_child_layout_available_width > item_width) {
                    _child_layout.addView(_item_tv);
                    _child_layout.addView(_item_tv_space);

                    // Rounds the remaining width to the nearest int. For example, 300 - 80.4 - 20
                    // + 0.5 = 200.1, which becomes 200.
                    _child_layout_available_width = (int) (_child_layout_available_width - item_width - sepwidth + 0.5f);
                }
                else {
                    _child_layout = new LinearLayout(FoodDetailActivity.INSTANCE);
                    _child_layout.setLayoutParams(_layout_params);
                    _child_layout.setOrientation(LinearLayout.HORIZONTAL);

                    _child_layout.addView(_item_tv);
                    _child_layout.addView(_item_tv_space);
                    container.addView(_child_layout);
                    // A new row starts from the full width, less this tag and its spacer.
                    _child_layout_available_width = (int) (menu_available_width - item_width - sepwidth + 0.5f);
                }
            }
        }
        catch (Exception Err) {
            // Any failure only prints the trace. Rows already added stay, and the remaining tags
            // are not drawn.
            Err.printStackTrace();
        }
    }
}
