/*
 * Builds the dish-category list. Each cell shows the category name and an icon. The icon is chosen
 * by the recommended name, the one-level flag, or the group's open state. The category whose FT_ID
 * equals InputFoodActivity.selectType is highlighted and shows its marker. All visual state is set
 * again on every bind, so recycled cells do not carry the last selection.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.FoodType;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.util.List;

public class FoodTypeAdapter extends BaseAdapter {
    Context context;
    List<FoodType> list;

    public FoodTypeAdapter(Context c, List<FoodType> lst) {
        this.context = c;
        this.list = lst;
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
        View curView;
        if(view != null)
            curView = view;
        else
            curView = View.inflate(this.context, R.layout.pelvivex_griditem_foodtype, null);

        FoodType foodType = this.list.get(position);
        LinearLayout layoutRoot = curView.findViewById(R.id.layoutRoot);
        TextView txtIcon = curView.findViewById(R.id.txtIcon);
        TextView txtName = curView.findViewById(R.id.txtName);
        TextView imgSelected = curView.findViewById(R.id.imgSelected);

        txtName.setText(foodType.FT_Name);
        // The checks run in order: the "店家推荐" name first, then one-level categories, then an open
        // group (up icon) versus any other (down icon).
        txtIcon.setText(foodType.FT_Name.equals("店家推荐") ? R.string.pelvivex_icon_zan : (foodType.isOneLevelFoodType ? R.string.pelvivex_icon_oneLevelFoodType : (foodType.groupIsOpened ? R.string.pelvivex_icon_up : R.string.pelvivex_icon_down)));
        // The icon stays visible only for "店家推荐", groups and one-level categories. INVISIBLE keeps
        // its space so the names line up.
        txtIcon.setVisibility(!foodType.FT_Name.equals("店家推荐") && !foodType.isGroup && !foodType.isOneLevelFoodType ? View.INVISIBLE : View.VISIBLE);

        if(foodType.FT_ID.equals(InputFoodActivity.selectType)) {
            // The highlight is mainColor with the alpha "1A" applied through
            // Utils.parseAlphaColor.
            layoutRoot.setBackgroundColor(Utils.parseAlphaColor(PubVariable.rootColor.mainColor, "1A"));
            imgSelected.setVisibility(View.VISIBLE);
        } else {
            // Clearing the background and hiding the marker undoes a highlight left on a recycled
            // cell.
            layoutRoot.setBackground(null);
            imgSelected.setVisibility(View.GONE);
        }

        return curView;
    }
}
