/*
 * Lists YiRenBuMen entries by BM_Name and highlights the one whose BM_ID equals the static
 * InputFlowerActivity.selectType. The highlight is a tinted background plus a visible marker. The
 * list is kept by reference, not copied.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.food.InputFlowerActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.YiRenBuMen;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.util.List;

public class YiRenBuMenAdapter extends BaseAdapter{

    List <YiRenBuMen> list;
    Context context;
    public YiRenBuMenAdapter(Context c, List<YiRenBuMen> lst){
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
            convertView= View.inflate(context, R.layout.pelvivex_griditem_yirenbumen, null);
        YiRenBuMen  item=list.get(position);

        LinearLayout layoutRoot=convertView.findViewById(R.id.layoutRoot);
        TextView txtName=convertView.findViewById(R.id.txtName);
        TextView  imgSelected=convertView.findViewById(R.id.imgSelected);
        txtName.setText(item.BM_Name);

        // The static selectType is read on every bind, so changing it and calling
        // notifyDataSetChanged moves the highlight. BM_ID must be non-null, and a null selectType
        // matches no row.
        if(item.BM_ID.equals(InputFlowerActivity.selectType)){
            // The tint is the theme's main colour with the alpha argument "1A" passed to
            // parseAlphaColor.
            layoutRoot.setBackgroundColor(Utils.parseAlphaColor(PubVariable.rootColor.mainColor,"1A"));
            imgSelected.setVisibility(View.VISIBLE);
        }else{
            // Clearing both the background and the marker stops a recycled row from staying
            // highlighted.
            layoutRoot.setBackground(null);
            imgSelected.setVisibility(View.GONE);
        }
        return convertView;
    }
}
