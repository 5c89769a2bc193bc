/*
 * Lists the alternatives in the static list in a ListView. Tapping a row stores that row's TCD_ID
 * in the static TCD_ID and refreshes the adapter. On OK, the first entry whose TCD_ID equals the
 * stored one is passed, with that id, to InputFoodActivity.INSTANCE.changePackBeiXuan. The dialog
 * closes whether or not a match is found. Because list and TCD_ID are static, they must already
 * hold the entries and the current choice when onCreate builds the adapter.
 */
package app.pelvivex.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import app.pelvivex.adapter.FoodDetailChangeBiXuanAdapter;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.PackItem;

import java.util.ArrayList;
import java.util.List;

public class FoodDetailChangeBiXunActivity extends BaseDialog implements OnClickListener {
	public static FoodDetailChangeBiXunActivity INSTANCE = null;

	public static boolean showIng = false;
	private ListView listView;
	private FoodDetailChangeBiXuanAdapter adapter;
	public static String TCD_ID = "";

	public static List<PackItem> list = new ArrayList<PackItem>();

	public static int foodCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pelvivex_pop_fooddetailchangebixuan);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		INSTANCE = this;
		initView();
	}

	protected void onResume() {
		showIng = true;
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
		showIng = false;
	}

	private void initView() {
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnOk).setOnClickListener(this);
		listView = findViewById(R.id.listView);
		adapter = new FoodDetailChangeBiXuanAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg) {
				// The choice is kept only in the static field, so it survives after this dialog
				// closes.
				FoodDetailChangeBiXunActivity.TCD_ID = list.get(position).TCD_ID;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnCancel) {
			finish();
		} else if (id == R.id.btnOk) {
			PackItem packItem = null;
			for (int i = 0; i < list.size(); i++) {
				// The first match wins if ids repeat. When nothing matches, no change is sent.
				if (list.get(i).TCD_ID.equals(TCD_ID)) {
					packItem = list.get(i);
					break;
				}
			}
			if (packItem != null)
				InputFoodActivity.INSTANCE.changePackBeiXuan(packItem, TCD_ID);
			finish();
		}
	}
}
