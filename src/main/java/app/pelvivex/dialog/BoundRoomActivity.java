/*
 * Lets the user pick a room from a grid filtered by region and type spinners, then binds this
 * device's MAC to the chosen room through Api.updateBox. Every request and every response goes
 * through MyHandler. Request codes call Api, and the public result_* codes carry a result object
 * in msg.obj that updates the lists and adapters. The public obtainMessage and send helpers,
 * together with the weak static INSTANCE, let other code post onto that handler. The chosen room
 * stays in the static selectedBoxRoom, which the caller can read after the dialog finishes with
 * RESULT_OK.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import app.pelvivex.adapter.BoxRoomAdapter;
import app.pelvivex.food.R;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.BoxRoom;
import app.pelvivex.http.entity.RoomRegion;
import app.pelvivex.http.entity.RoomType;
import app.pelvivex.http.param.GetBoxRoomParam;
import app.pelvivex.http.param.UpdateBoxParam;
import app.pelvivex.http.result.GetBoxRoomResult;
import app.pelvivex.http.result.RoomRegionListResult;
import app.pelvivex.http.result.RoomTypeListResult;
import app.pelvivex.http.result.UpdateBoxResult;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BoundRoomActivity extends BaseDialog implements View.OnClickListener {
	//============================================结果
	public static final int ResultOK = 1;
	// ============================================停留页面
	public static boolean showIng = false;
	// ============================================全局变量
	private List<BoxRoom> boxRoomList;
	/**
	 * Spinner labels. Index 0 holds the "all" entry and index i+1 holds the name of roomRegionList
	 * (or, for typeList, roomTypeList) element i, an offset the spinner listeners rely on.
	 */
	private List<String> areaList;
	private List<RoomRegion> roomRegionList;
	private List<RoomType> roomTypeList;
	private List<String> typeList;
	// 选中的房台
	public static BoxRoom selectedBoxRoom = new BoxRoom();
	private BoxRoomAdapter boxRoomAdapter;
	private ArrayAdapter<String> typeAdapter;
	private ArrayAdapter<String> areaAdapter;
	/**
	 * Current filter ids sent with GetBoxRoom. The spinners set them, and each spinner's first
	 * entry clears its id.
	 */
	private String RR_ID = "";
	private String RT_ID = "";
	// ============================================handler
	private final static int GetRoomRegion = 5;
	private final static int GetRoomType = 6;
	private final static int GetBoxRoom = 7;
	private final static int ConfirmBound = 8;
	/**
	 * Thin wrappers that let other code post onto this dialog's handler. Each one dereferences
	 * mHandler, which clearData sets to null on destroy.
	 */
	public Message obtainMessage(int arg1, Object obj) {
		return mHandler.obtainMessage(arg1, obj);
	}
	public void sendMessage(Message message) {
		mHandler.sendMessage(message);
	}
	public void sendEmptyMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}
	public void sendMessageDelayed(Message msg, long delayMillis) {
		mHandler.sendMessageDelayed(msg, delayMillis);
	}
	public static final int result_getRoomRegion = 9;
	public static final int result_getRoomType = 10;
	public static final int result_getBoxRoom = 11;
	public static final int result_updateBox = 12;
	private MyHandler mHandler;
	public static WeakReference<BoundRoomActivity> INSTANCE;
	/**
	 * Static and holding only a weak reference, so queued messages do not keep a finished activity
	 * alive. Messages that arrive after the activity is gone are ignored.
	 */
	static class MyHandler extends Handler {
		  WeakReference<BoundRoomActivity> mWeakReference;
		  MyHandler(BoundRoomActivity activity) {
		     mWeakReference = new WeakReference<BoundRoomActivity>(activity);
		}
		  @Override
		public void handleMessage(Message msg) {
				final BoundRoomActivity host = mWeakReference.get();
				if (host == null) {
					return;
				}
				switch (msg.what) {
					//准备数据
					case GetRoomRegion:
						Api.INSTANCE.roomRegionList("{}");
						break;
					case GetRoomType:
						Api.INSTANCE.roomTypeList("{}");
						break;
					case GetBoxRoom:
						// Each reload clears the selection, so a room picked under the old filters
						// cannot be confirmed after the list changes.
						BoundRoomActivity.selectedBoxRoom = new BoxRoom();
						GetBoxRoomParam getBoxRoomParam = new GetBoxRoomParam();
						getBoxRoomParam.RR_ID = host.RR_ID;
						getBoxRoomParam.RT_ID = host.RT_ID;
						Api.INSTANCE.getBoxRoom(JSON.toJSONString(getBoxRoomParam));
						break;
					case ConfirmBound:	//确定绑定房台
				  		// Binding needs a selected room. With an empty R_ID an error alert is
				  		// shown and nothing is sent.
				  		if (BoundRoomActivity.selectedBoxRoom.R_ID.equals("")) {
							Tools.alertError(host, "请先选择房台");break;
						}
						UpdateBoxParam updateBoxParam = new UpdateBoxParam();
				  		updateBoxParam.R_ID = BoundRoomActivity.selectedBoxRoom.R_ID;
				  		updateBoxParam.RDL_MacNo = PubVariable.deviceMac;
				  		updateBoxParam.Flag = "7";
						Api.INSTANCE.updateBox(JSON.toJSONString(updateBoxParam));
						break;
					//===============================================================数据更新
					case result_getRoomRegion:
						RoomRegionListResult roomRegionListResult = (RoomRegionListResult)msg.obj;
						// An err of "0" means success. The labels are rebuilt in the same order as
						// data, so spinner position p maps to roomRegionList index p-1. Any other
						// err shows msg as an error and leaves the spinner as it was.
						if (roomRegionListResult.err.equals("0")) {
							host.areaList.clear();
							host.areaList.add("全部区域");
							host.roomRegionList= roomRegionListResult.data;
							for (int i = 0; i < roomRegionListResult.data.size(); i++) {
								RoomRegion roomRegion = roomRegionListResult.data.get(i);
								host.areaList.add(roomRegion.RR_Name);
							}
							host.areaAdapter.notifyDataSetChanged();
						}else{
							Tools.alertError(host, roomRegionListResult.msg);
						}
						break;
					case result_getRoomType:
						RoomTypeListResult roomTypeListResult = (RoomTypeListResult)msg.obj;
						if (roomTypeListResult.err.equals("0")) {
							host.typeList.clear();
							host.typeList.add("全部类别");
							host.roomTypeList = roomTypeListResult.data;
							for (int i = 0; i < roomTypeListResult.data.size(); i++) {
								RoomType roomType = roomTypeListResult.data.get(i);
								host.typeList.add(roomType.RT_Name);
							}
							host.typeAdapter.notifyDataSetChanged();
						}else{
							Tools.alertError(host, roomTypeListResult.msg);
						}
						break;
					//==================================================房台数据
					case result_getBoxRoom:
						GetBoxRoomResult boxRoomResult = (GetBoxRoomResult)msg.obj;
						if (boxRoomResult.err.equals("0")) {
							// Refills the same list object the adapter was built with instead of
							// replacing it, so the grid shows the new rooms on
							// notifyDataSetChanged.
							host.boxRoomList.clear();
							host.boxRoomList.addAll(boxRoomResult.data);
							host.boxRoomAdapter.notifyDataSetChanged();
						}else{
							Tools.alertError(host, boxRoomResult.msg);
						}
						break;
				  //====================================================
				  	case result_updateBox:
						UpdateBoxResult updateRsult = (UpdateBoxResult)msg.obj;
						if (updateRsult.err.equals("0")) {
							// On success, finishing is posted as a separate ResultOK message
							// rather than done inline.
							host.mHandler.sendEmptyMessage(ResultOK);
						}else{
							Tools.alertError(host, updateRsult.msg);
						}
						break;
					case ResultOK:
							// Returns the launching intent unchanged with RESULT_OK. The chosen
							// room itself is left in selectedBoxRoom.
							Intent intent = host.getIntent();
							host.setResult(RESULT_OK, intent);
							host.finish();
						break;
				  	default: break;
		  		}
			}
		}
	//===============================================================================================数据处理
	private void initData() {
		INSTANCE = new WeakReference<BoundRoomActivity>(this);
		mHandler = new MyHandler(this);
		boxRoomList = new ArrayList<BoxRoom>();
		areaList = new ArrayList<String>();
		roomRegionList = new ArrayList<RoomRegion>();
		roomTypeList = new ArrayList<RoomType>();
		typeList = new ArrayList<String>();
		boxRoomAdapter = new BoxRoomAdapter(BoundRoomActivity.this, boxRoomList);
		areaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, areaList);
		typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeList);
	}
	private void clearData() {
		INSTANCE = null;
		if (mHandler != null) {
			// Removes every pending message first, so no queued request or result runs against the
			// lists nulled below.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		if (boxRoomList != null) {
			boxRoomList.clear();
			boxRoomList = null;
		}
		if (areaList != null) {
			areaList.clear();
			areaList = null;
		}
		if (roomRegionList != null) {
			roomRegionList.clear();
			roomRegionList = null;
		}
		if (roomTypeList != null) {
			roomTypeList.clear();
			roomTypeList = null;
		}
		if (typeList != null) {
			typeList.clear();
			typeList = null;
		}
		if (boxRoomAdapter != null) {
			boxRoomAdapter.clearData();
			boxRoomAdapter = null;
		}
		if (areaAdapter != null) {
			areaAdapter = null;
		}
		if (typeAdapter != null) {
			typeAdapter = null;
		}
	}
	//===============================================================================================生命周期
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_dialog_boundroom);
        // initData must come before initView, because the views are bound to the adapters, lists
        // and handler it creates.
        initData();
        getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        initView();
    }
	@Override
	protected void onResume() {
		showIng = true;
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		showIng = false;
		clearData();
		super.onDestroy();
	}
	//============================================================组件
	private void initView() {
		//===========================================================List
		findViewById(R.id.btnConfirmBound).setOnClickListener(this);
		findViewById(R.id.btnClose).setOnClickListener(this);
		//房台
		GridView boxRoomGridView = findViewById(R.id.boxRoomGridView);
		boxRoomGridView.setNumColumns(PubVariable.bIsHengPing ?8:6); // 设置Girdview有8列或6列
		boxRoomGridView.setAdapter(boxRoomAdapter);
		boxRoomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the tapped room straight from boxRoomList, whose positions match the
				// grid's, then refreshes the grid.
				selectedBoxRoom = boxRoomList.get(position);
				boxRoomAdapter.notifyDataSetChanged();
			}
		});
		//===========================================================按钮
		//区域
		Spinner areaSpinner = findViewById(R.id.areaSpinner);
		areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		areaSpinner.setAdapter(areaAdapter);
		areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the "all regions" entry and clears the filter. Any other position
				// p maps to roomRegionList index p-1; for example, position 2 maps to index 1. If
				// the two lists are out of step, the old RR_ID is kept. Every selection reloads
				// the rooms.
				if (position <= 0) {
					RR_ID = "";
				}else {
					if (roomRegionList.size() >position-1) {
						RR_ID = roomRegionList.get(position-1).RR_ID;
					}
				}
				mHandler.sendEmptyMessage(GetBoxRoom);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent){}
		});
		//类别
		Spinner typeSpinner = findViewById(R.id.typeSpinner);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same mapping as the region spinner, applied to roomTypeList and RT_ID.
				if (position <= 0) {
					RT_ID = "";
				}else {
					if (roomTypeList.size() >position-1) {
						RT_ID = roomTypeList.get(position-1).RT_ID;
					}
				}
				mHandler.sendEmptyMessage(GetBoxRoom);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent){}
		});
		//===========================================================获取数据
		mHandler.sendEmptyMessage(GetRoomRegion);
		mHandler.sendEmptyMessage(GetRoomType);
		mHandler.sendEmptyMessage(GetBoxRoom);
	}
	//============================================================点击
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnClose) {	//关闭
			// Close returns the launching intent with RESULT_CANCELED and sends no bind request.
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		} else if (id == R.id.btnConfirmBound) {	//确定绑定房台
			// Ignores rapid repeat taps so a bind request is not sent twice.
			if (Utils.isFastClick()) {return;}
			mHandler.sendEmptyMessage(ConfirmBound);
		}
	}
}
