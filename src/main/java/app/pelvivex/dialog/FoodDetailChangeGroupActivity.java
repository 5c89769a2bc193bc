/*
 * Shows the entries of the static list as wrapping rows of tappable group-name labels, drawn only
 * when there is more than one entry. The entry whose TCD_ID equals the static TCD_ID is filled
 * with the main colour, and the others are outlined in the sub colour. Tapping a label stores that
 * entry's id and rebuilds every row, which moves the highlight. On OK, the first matching entry
 * goes to InputFoodActivity.INSTANCE.changePackBeiXuan and the dialog closes either way. Inflating
 * and row creation go through FoodDetailActivity.INSTANCE.
 */
package app.pelvivex.dialog;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.pelvivex.adapter.FoodDetailChangeBiXuanAdapter;
import app.pelvivex.food.FoodDetailActivity;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.PackItem;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FoodDetailChangeGroupActivity extends BaseDialog implements OnClickListener {
	public static FoodDetailChangeGroupActivity INSTANCE = null;

	public static boolean showIng = false;
	private ListView listView;
	private FoodDetailChangeBiXuanAdapter adapter;
	public static String TCD_ID = "";

	public static List<PackItem> list = new ArrayList<PackItem>();

	public static int foodCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pelvivex_pop_fooddetailchangegroup);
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
		refView();
	}

	private void refView() {
		LinearLayout packGroupBeiXuan = findViewById(R.id.packGroupBeiXuan);
		// Every refresh rebuilds the rows from nothing. Without clearing, each tap would append a
		// second copy of all labels.
		packGroupBeiXuan.removeAllViews();
		// With zero or one entry there is nothing to choose between, so the container is hidden.
		if (list.size() > 1) {
			packGroupBeiXuan.setVisibility(View.VISIBLE);
			_draw(packGroupBeiXuan, list);
		} else {
			packGroupBeiXuan.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets 10dp horizontal and 5dp vertical padding, a 1dp border and 5dp corners. An inflated
	 * GradientDrawable background is reused; a missing background gets a new one. Any other
	 * drawable type makes the cast throw, and the catch in _draw absorbs that.
	 */
	private void setBackground(TextView view, String bgColor, String boColor, String txColor) {
		int px10 = Utils.dip2px(view.getContext(), 10);
		int px5 = Utils.dip2px(view.getContext(), 5);
		view.setTextColor(Utils.parseColor(txColor));
		view.setPadding(px10, px5, px10, px5);
		GradientDrawable sd = (GradientDrawable) view.getBackground();
		if (sd != null) {
			sd.mutate(); // the cells share the XML shape's state: recolour this one only
			// A null or empty background colour gives a fully transparent fill, so only the
			// outline shows.
			sd.setColor(bgColor == null || bgColor.equals("") ? Color.TRANSPARENT : Utils.parseColor(bgColor));
			sd.setStroke(Utils.dip2px(view.getContext(), 1), Utils.parseColor(boColor));
			sd.setCornerRadius(Utils.dip2px(view.getContext(), 5));
		} else {
			// There is no inflated shape to mutate, so a new one is built and attached.
			sd = new GradientDrawable();
			sd.setColor(bgColor == null || bgColor.equals("") ? Color.TRANSPARENT : Utils.parseColor(bgColor));
			sd.setStroke(Utils.dip2px(view.getContext(), 1), Utils.parseColor(boColor));
			sd.setCornerRadius(Utils.dip2px(view.getContext(), 5));
			view.setBackground(sd);
		}
	}

	// Lays out the group names as buttons, wrapping to a new row when the current one is full
	private void _draw(LinearLayout layContainer, final List<PackItem> packItems) {
		// Any exception stops drawing, leaving the rows built so far, and is printed.
		try {
			// This is the row width budget in pixels. At density 2 it is 880.
			int packLayWidth = Utils.dip2px(this, 440);
			LayoutInflater inflater = FoodDetailActivity.INSTANCE.getLayoutInflater();
			Paint paint = new Paint();
			// This label is inflated only so that paint measures text at the real label size.
			TextView defaultNameView = (TextView) inflater.inflate(R.layout.pelvivex_cell_packgroupbeixuan, null);
			paint.setTextSize(defaultNameView.getTextSize());

			TextView spaceView = (TextView) inflater.inflate(R.layout.pelvivex_cellspace_packgroupbeixuan, null);
			// Each spacer is charged only its left and right compound padding, not any text width.
			int spaceTextPaddingH = spaceView.getCompoundPaddingLeft() + spaceView.getCompoundPaddingRight();

			LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			btnParam.setMargins(0, 10, 0, 0);
			LinearLayout rowLayout = new LinearLayout(FoodDetailActivity.INSTANCE);
			rowLayout.setLayoutParams(btnParam);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			layContainer.addView(rowLayout);

			int surplusWidth = packLayWidth;
			for (int i = 0; i < packItems.size(); i++) {
				final int index = i;
				TextView tv = (TextView) inflater.inflate(R.layout.pelvivex_cell_packgroupbeixuan, null);
				String name = packItems.get(i).TCFZ_GroupName;
				tv.setText(name);
				if (packItems.get(i).TCD_ID.equals(TCD_ID)) // 按内容比较 TCD_ID
					setBackground(tv, PubVariable.rootColor.mainColor, PubVariable.rootColor.mainColor,
							PubVariable.rootColor.otherColor);
				else
					setBackground(tv, "", PubVariable.rootColor.subColor, PubVariable.rootColor.subColor);
				// Measured width of the label is its text plus its own horizontal padding.
				float nameLength = paint.measureText(name) + tv.getPaddingLeft() + tv.getPaddingRight();

				tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The stored id changes and refView rebuilds all rows, so the highlight
						// moves to this label.
						FoodDetailChangeGroupActivity.TCD_ID = packItems.get(index).TCD_ID;
						adapter.notifyDataSetChanged();
						refView();
					}
				});
				TextView space = (TextView) inflater.inflate(R.layout.pelvivex_cellspace_packgroupbeixuan, null);
				// Worked case with an 880px budget, 300px labels and 20px spacer padding: the
				// first label fits, leaving 560. The second fits, leaving 240. The third fails 240
				// > 300, so it starts a new row and the budget resets to 880 and drops to 560. A
				// label exactly as wide as the remaining space also wraps.
				if (surplusWidth > nameLength) {
					rowLayout.addView(tv);
					rowLayout.addView(space);
				} else {
					rowLayout = new LinearLayout(FoodDetailActivity.INSTANCE);
					rowLayout.setLayoutParams(btnParam);
					rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					rowLayout.addView(tv);
					rowLayout.addView(space);
					layContainer.addView(rowLayout);
					surplusWidth = packLayWidth;
				}
				// Adding 0.5 before the int cast rounds to the nearest pixel while the value is
				// non-negative.
				surplusWidth = (int) (surplusWidth - nameLength - spaceTextPaddingH + 0.5f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnCancel) {
			finish();
		} else if (id == R.id.btnOk) {
			// The first entry with a matching TCD_ID is sent. With no match nothing is sent, but
			// the dialog still closes.
			PackItem packItem = null;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).TCD_ID.equals(TCD_ID)) {
					packItem = list.get(i);
					break;
				}
			}
			if (packItem != null)
				InputFoodActivity.INSTANCE.changePackBeiXuan(packItem);
			finish();
		}
	}
}
