/*
 * Shows a grid of service items fetched through Api.getServiceList and returns the item the user
 * picks. The fetch callback stores the whole result and, unless it carries an error message, posts
 * NotifyDataSetChanged. The handler then copies the result's items into the list the adapter was
 * built on. A SelectService message whose obj is a ServiceItem stores that item in the static
 * selectedService and finishes with RESULT_OK, so the caller reads the choice from that field.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;

import app.pelvivex.adapter.ServiceAdapter;
import app.pelvivex.food.R;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.ServiceItem;
import app.pelvivex.http.result.GetServiceListResult;
import app.pelvivex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼叫服务 Activity
 */
public class CallServiceActivity extends BaseDialog implements View.OnClickListener {
	// ============================================结果
	public static final int SelectService = 2;
	// ============================================停留页面
	public static boolean showIng = false;
	// ============================================全局变量
	private List<ServiceItem> serviceList = new ArrayList<>();
	private ServiceAdapter serviceAdapter;
	/**
	 * Starts as an empty result, so the field is not null before the callback replaces it.
	 */
	private GetServiceListResult getServiceListResult = new GetServiceListResult();
	private static final int NotifyDataSetChanged = 1;

	public static ServiceItem selectedService = new ServiceItem();


	// ============================================控件
	private GridView gridViewService;


	// ============================================生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_callservice);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		initView();
		INSTANCE = this;
	}

	// ============================================组件
	private void initView() {
		findViewById(R.id.btClose).setOnClickListener(this);
		// Tapping the background, as well as the close button, dismisses the dialog.
		findViewById(R.id.layoutRoot).setOnClickListener(this);


		gridViewService = findViewById(R.id.gridViewService);

		serviceAdapter = new ServiceAdapter(this, serviceList);
		gridViewService.setAdapter(serviceAdapter);
		getServiceList();
	}


	private void getServiceList() {
		Api.INSTANCE.getServiceList(new Api.GetServiceListListener() {
			@Override
			public void onResult(GetServiceListResult getServiceListResult) {
				CallServiceActivity.this.getServiceListResult = getServiceListResult;

				// A non-empty msg is treated as an error and shown as an alert, and the grid is
				// left as it was.
				if (getServiceListResult.msg != null && !getServiceListResult.msg.equals("")) {
					Tools.alertError(CallServiceActivity.this, getServiceListResult.msg);
				} else {
					// The list and adapter are changed on the handler's thread rather than inside
					// the callback.
					mHandler.sendEmptyMessage(NotifyDataSetChanged);
				}
			}
		}, "{}");
	}


	// ============================================生命周期
	@Override
	protected void onResume() {
		showIng = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		showIng = false;
		// Clears the static handle only if it still points at this instance, so a newer dialog's
		// handle is kept.
		if (INSTANCE == this) {
			INSTANCE = null;
		}
		super.onDestroy();
	}

	// ============================================点击
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btClose || id == R.id.layoutRoot) {
			finish();
		}
	}

	// ============================================UI更新管理
	public static CallServiceActivity INSTANCE;
	//============================================================handler
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case NotifyDataSetChanged:
					// With no items, it only shows a hint to add service items in the system
					// settings and leaves the grid unchanged.
					if (getServiceListResult.data.size() == 0) {
						Tools.alertInfo(CallServiceActivity.this,"请先在<系统设置-其他-呼叫服务>中添加服务项目！");
						return;
					}
					// Empties the list in place, keeping the object the adapter was built on.
					serviceList.removeAll(serviceList);
					for (int i = 0; i < getServiceListResult.data.size(); i++) {
						ServiceItem serviceItem = getServiceListResult.data.get(i);
						serviceList.add(serviceItem);
					}
					serviceAdapter.notifyDataSetChanged();
					break;
				case SelectService:
					selectedService = (ServiceItem) msg.obj;
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
					finish();
				default:
					break;
			}
		}
	};

}
