/*
 * Lists box rooms by name and colours the row whose R_ID equals
 * BoundRoomActivity.selectedBoxRoom.R_ID blue, all others in the box-room colour.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.dialog.BoundRoomActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.BoxRoom;

import java.lang.ref.WeakReference;
import java.util.List;

public class BoxRoomAdapter extends BaseAdapter {
    /**
     * Held through a WeakReference, so the adapter alone does not keep the context reachable;
     * getView reads it on each bind.
     */
    WeakReference<Context> context ;
    List<BoxRoom> list;

    public BoxRoomAdapter(Context context,List<BoxRoom> list){
        this.context = new WeakReference<>(context);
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
        return position;
    }


    @Override
    public View getView(int position, View convertView,  ViewGroup parent) {
        View curView = convertView ;

        if(curView == null) {
            curView = View.inflate(context.get(), R.layout.pelvivex_griditem_boxroom, null);
        }

        TextView txtRoomName=curView.findViewById(R.id.txtRoomName);
        BoxRoom boxRoom=list.get(position);
        txtRoomName.setText(boxRoom.R_Name);
        // The match is by R_ID string, and selectedBoxRoom is read on every bind, so it has to be
        // set before rows are bound.
        if(boxRoom.R_ID.equals(BoundRoomActivity.selectedBoxRoom.R_ID)){
            txtRoomName.setBackgroundColor(context.get().getResources().getColor(R.color.pelvivex_blue));
        }else{
            txtRoomName.setBackgroundColor(context.get().getResources().getColor(R.color.pelvivex_colorBoxRoom));
        }
        return curView;
    }

    /**
     * The list is the one given to the constructor, so clearing it empties the caller's list too,
     * and getCount then returns 0.
     */
    public void clearData(){
        context = null;
        list.clear();
    }
}
