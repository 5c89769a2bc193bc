/*
 * Shows the C_Num, C_YiMing and C_XingMing of each YiRenItem in a recycled row. Any row whose M_ID
 * matches a ClerkID in InputFlowerActivity.INSTANCE.addYiRenList gets a tinted background. The
 * list is kept by reference, and the tint is worked out again on every bind.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.food.InputFlowerActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.YiRenItem;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.util.List;

public class YiRenItemAdapter extends BaseAdapter{

    List <YiRenItem> list;
    Context context;
    public YiRenItemAdapter(Context c, List<YiRenItem> lst){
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null)
            convertView= View.inflate(context, R.layout.pelvivex_griditem_yirenitem, null);
        YiRenItem  item=list.get(position);

        TextView txtGongHao=convertView.findViewById(R.id.txtGongHao);
        TextView txtYiMing=convertView.findViewById(R.id.txtYiMing);
        TextView txtXingMing=convertView.findViewById(R.id.txtXingMing);
        txtGongHao.setText(item.C_Num);
        txtYiMing.setText(item.C_YiMing);
        txtXingMing.setText(item.C_XingMing);

        // This linear scan runs on every bind, so its cost grows with the size of addYiRenList. It
        // needs InputFlowerActivity.INSTANCE to be set and every ClerkID to be non-null. The scan
        // stops at the first match.
        boolean isInList=false;
        for(int i=0;i<InputFlowerActivity.INSTANCE.addYiRenList.size();i++){
            if(InputFlowerActivity.INSTANCE.addYiRenList.get(i).ClerkID.equals( item.M_ID)){
                isInList=true;
                break;
            }
        }
        if(isInList){
            // The tint is the theme's main colour with the "1A" alpha argument, the same as in the
            // department list.
            convertView.setBackgroundColor(Utils.parseAlphaColor(PubVariable.rootColor.mainColor,"1A"));
        }else{
            // Clearing the background stops a recycled view from keeping the tint of a row that
            // was added earlier.
            convertView.setBackground(null);
        }
        return convertView;
    }
}
