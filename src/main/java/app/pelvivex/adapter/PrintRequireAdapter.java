/*
 * Renders each PrintRequire as a chip whose look follows its selected flag. A selected chip gets
 * white text with its stroke and fill in the theme's main colour. Any other chip gets sub-colour
 * text and stroke with a transparent fill. The list is kept by reference, not copied.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.food.R;
import app.pelvivex.http.entity.PrintRequire;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.util.List;

public class PrintRequireAdapter extends BaseAdapter{

    List <PrintRequire> list;
    Context context;
    public PrintRequireAdapter(Context c, List<PrintRequire> lst){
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
     * Theme colours are read from PubVariable.rootColor on every bind, so a changed theme shows up
     * the next time a row is bound.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null)
            convertView= View.inflate(context, R.layout.pelvivex_griditem_printrequire, null);
        PrintRequire  item=list.get(position);

        LinearLayout layoutPrintRequire=convertView.findViewById(R.id.layoutPrintRequire);
        TextView txtPrintRequire=convertView.findViewById(R.id.txtPrintRequire);
        // The selected flag is read from the item itself, so toggling it only redraws the chip
        // after notifyDataSetChanged.
        if(item.selected){
            txtPrintRequire.setTextColor(context.getResources().getColor(R.color.pelvivex_white));

            // The layout background must be a GradientDrawable, or this cast fails. Both branches
            // set stroke and fill, so recycled views never keep the other state; mutate keeps the
            // colours to this row, as the rows share the XML shape's state.
            GradientDrawable drawable = (GradientDrawable) layoutPrintRequire.getBackground().mutate();
            drawable.setStroke(3,Utils.parseColor(PubVariable.rootColor.mainColor));
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.mainColor));
        }else{
            txtPrintRequire.setTextColor(Utils.parseColor( PubVariable.rootColor.subColor));

            GradientDrawable drawable = (GradientDrawable) layoutPrintRequire.getBackground().mutate();
            drawable.setStroke(3,Utils.parseColor(PubVariable.rootColor.subColor));
            drawable.setColor(context.getResources().getColor(R.color.pelvivex_transparent));
        }
        // The text is set on both paths after the style, so a recycled chip never shows the
        // previous item's name.
        txtPrintRequire.setText(item.CPYQ_Name);
        return convertView;
    }
}
