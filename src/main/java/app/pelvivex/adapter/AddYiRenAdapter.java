/*
 * Binds each clerk entry into a grid row with the clerk's name, a count block and a money block,
 * and forwards edits to the activity held in InputFlowerActivity.INSTANCE. The static
 * InputFlowerActivity.flowerMode decides on each bind which block is editable. In mode "1" the
 * count is fixed at 1 and the amount has plus, minus and tap handlers. In any other mode the
 * quantity is editable and the money is derived from InputFlowerActivity.foodPrice. The adapter
 * never changes an item itself; it only passes the row index to handleMoneyChange,
 * handleCountChange, clickMoney, clickCount and remove.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.food.InputFlowerActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.AddYiRenItem;
import app.pelvivex.utils.Utils;

import java.util.List;

public class AddYiRenAdapter extends BaseAdapter {
    Context context;
    List<AddYiRenItem> list;

    public AddYiRenAdapter(Context context, List<AddYiRenItem> list){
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
        // The position doubles as the id, so ids shift when an entry before it is removed.
        return position;
    }


    @Override
    public View getView(final int index, View convertView,  ViewGroup parent) {
        // Rows are recycled, so both branches below reset layout params, visibility and listeners
        // rather than relying on the inflated defaults.
        View curView = convertView ;

        if(curView == null) {
            curView = View.inflate(context, R.layout.pelvivex_griditem_addyiren, null);
        }

        AddYiRenItem clerkItem = list.get(index);
        // These are copied at bind time and the plus and minus handlers send this value plus or
        // minus one, so with Quantity 3 a first and a second tap on plus both send 4 unless the
        // row is rebound in between.
        int Quantity = clerkItem.Quantity;
        int Amount = clerkItem.Amount;

        TextView txtYiMing = curView.findViewById(R.id.txtYiMing);
        LinearLayout layoutCount = curView.findViewById(R.id.layoutCount);
        TextView imgMinisCount = curView.findViewById(R.id.imgMinisCount);
        TextView txtCount = curView.findViewById(R.id.txtCount);
        TextView imgAddCount = curView.findViewById(R.id.imgAddCount);
        LinearLayout layoutMoney = curView.findViewById(R.id.layoutMoney);
        TextView imgMinisMoney = curView.findViewById(R.id.imgMinisMoney);
        TextView txtMoney = curView.findViewById(R.id.txtMoney);
        TextView imgAddMoney = curView.findViewById(R.id.imgAddMoney);
        TextView txtDelete = curView.findViewById(R.id.txtDelete);


        txtYiMing.setText(clerkItem.ClerkName);
        // flowerMode is compared as a string; any value other than "1", such as "0", takes the
        // quantity-editing branch.
        if(InputFlowerActivity.flowerMode.equals("1")){
            LinearLayout.LayoutParams layoutParamsCount=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsCount.gravity= Gravity.CENTER;
            // The count block gets a fixed 55dp width while the money block takes width 0 with
            // weight 1 and fills the rest of the row; the other branch swaps the two.
            layoutParamsCount.width= Utils.dip2px(context,55);
            layoutCount.setLayoutParams(layoutParamsCount);
            txtCount.setText("1") ;
            imgMinisCount.setVisibility(View.GONE);
            imgAddCount.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParamsMoney=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsMoney.gravity= Gravity.CENTER;
            layoutParamsMoney.width=0;
            layoutParamsMoney.weight=1;
            layoutMoney.setLayoutParams(layoutParamsMoney);
            txtMoney.setText(Integer.toString(clerkItem.Amount));
            imgMinisMoney.setVisibility(View.VISIBLE);
            imgAddMoney.setVisibility(View.VISIBLE);

            // Handlers left on a recycled row from the other mode are cleared, so the fixed count
            // cannot trigger quantity changes.
            imgMinisCount.setOnClickListener(null);
            imgAddCount.setOnClickListener(null);
            txtCount.setOnClickListener(null);

            imgMinisMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No lower bound is applied here; with Amount 0 a minus tap sends -1 to
                    // handleMoneyChange.
                    InputFlowerActivity.INSTANCE.handleMoneyChange(index,Amount-1);
                }
            });

            imgAddMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputFlowerActivity.INSTANCE.handleMoneyChange(index,Amount+1);
                }
            });

            txtMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is dropped whenever Utils.isFastClick() returns true, before
                    // clickMoney is reached.
                    if(Utils.isFastClick()){return;}
                    InputFlowerActivity.INSTANCE.clickMoney(index);
                }
            });

        }else {
            LinearLayout.LayoutParams layoutParamsCount=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsCount.gravity= Gravity.CENTER;
            layoutParamsCount.width=0;
            layoutParamsCount.weight=1;
            layoutCount.setLayoutParams(layoutParamsCount);
            txtCount.setText(Integer.toString(clerkItem.Quantity)) ;
            imgMinisCount.setVisibility(View.VISIBLE);
            imgAddCount.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParamsMoney=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsMoney.gravity= Gravity.CENTER;
            layoutParamsMoney.width=Utils.dip2px(context,55);
            layoutMoney.setLayoutParams(layoutParamsMoney);
            // Money is price times quantity cast to int, which drops any fraction: a foodPrice of
            // 12.5 with Quantity 3 gives 37.5 and shows 37.
            txtMoney.setText(Integer.toString((int)(InputFlowerActivity.foodPrice*clerkItem.Quantity)));
            imgMinisMoney.setVisibility(View.GONE);
            imgAddMoney.setVisibility(View.GONE);

            imgMinisCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputFlowerActivity.INSTANCE.handleCountChange(index,Quantity-1);
                }
            });

            imgAddCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputFlowerActivity.INSTANCE.handleCountChange(index,Quantity+1);
                }
            });

            txtCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Utils.isFastClick()){return;}
                    InputFlowerActivity.INSTANCE.clickCount(index);
                }
            });

            // Money handlers from an earlier mode-"1" bind are cleared, since this mode derives
            // the money instead of editing it.
            imgMinisMoney.setOnClickListener(null);
            imgAddMoney.setOnClickListener(null);
            txtMoney.setOnClickListener(null);

        }

        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove gets the index captured at bind time, which matches the list only while
                // the list is unchanged since this row was bound.
                InputFlowerActivity.INSTANCE.remove(index);
            }
        });

        return curView;
    }
}
