/*
 * Builds the list of KaiTaiPeiGroup sections. Each section shows its title over a nested
 * MyListView. A fresh KaiTaiPeiItemAdapter fills that nested list from the group's own list. The
 * item cells' behaviour lives in that adapter.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.food.R;
import app.pelvivex.http.entity.KaiTaiPeiGroup;

import java.util.List;

public class KaiTaiPeiGroupAdapter extends BaseAdapter {
    Context context;
    List<KaiTaiPeiGroup> list;

    public KaiTaiPeiGroupAdapter(Context c, List<KaiTaiPeiGroup> lst) {
        this.context = c;
        // Keeps a reference to the caller's list; no copy is made.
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
            curView = View.inflate(this.context, R.layout.pelvivex_griditem_kaitaipeigroup, null);

        final KaiTaiPeiGroup kaiTaiPeiGroup = this.list.get(position);

        TextView txtGroupName = curView.findViewById(R.id.txtGroupName);
        txtGroupName.setText(kaiTaiPeiGroup.title);

        MyListView gridView = curView.findViewById(R.id.gridView);
        // A new item adapter is built on every bind, so a recycled cell shows only the current
        // group's items.
        KaiTaiPeiItemAdapter kaiTaiPeiItemAdapter = new KaiTaiPeiItemAdapter(this.context, kaiTaiPeiGroup.list);
        gridView.setAdapter(kaiTaiPeiItemAdapter);

        return curView;
    }
}
