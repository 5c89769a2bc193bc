/*
 * Sends JSON requests to the ordering server and routes each reply back to whoever asked for it.
 * Each public endpoint method stores its caller's listener, when it takes one, and hands the
 * endpoint path and JSON text to request. request builds the URL, adds headers and posts the call
 * through xUtils. Replies and network errors both end in handlerMessage, which switches on the
 * same path constant. It parses the text into a result class and then calls the stored listener,
 * writes into PubVariable, or posts a message to an activity's handler. The listener slots, the
 * FD_ID listener maps, networkLossTime and the static token and clientVer are shared by all calls
 * on the single INSTANCE.
 */
package app.pelvivex.http;

import android.widget.Toast;

import app.pelvivex.dialog.BoundRoomActivity;
import app.pelvivex.dialog.MimaActivity;
import app.pelvivex.dialog.ScanPayInputQrActivity;
import app.pelvivex.food.CartActivity;
import app.pelvivex.food.EleBillActivity;
import app.pelvivex.food.FoodDetailActivity;
import app.pelvivex.food.InputFlowerActivity;
import app.pelvivex.food.MainActivity;
import app.pelvivex.http.result.BillListResult;
import app.pelvivex.http.result.CheckMaiSongMD5Result;
import app.pelvivex.http.result.CheckXianYuBaoPayResult;
import app.pelvivex.http.result.ConfirmCallServiceResult;
import app.pelvivex.http.result.ConfirmInputResult;
import app.pelvivex.http.result.CreateDeviceResult;
import app.pelvivex.http.result.DeviceLoginResult;
import app.pelvivex.http.result.FindClerkResult;
import app.pelvivex.http.result.FoodUseVipPriceResult;
import app.pelvivex.http.result.FrontCheckViewBillResult;
import app.pelvivex.http.result.FrontInputServiceFoodResult;
import app.pelvivex.http.result.FrontRoomOpenPackResult;
import app.pelvivex.http.result.GetBoxRoomResult;
import app.pelvivex.http.result.GetCanGiveResult;
import app.pelvivex.http.result.GetFoodItemListResult;
import app.pelvivex.http.result.GetFoodTypeListResult;
import app.pelvivex.http.result.GetPackItemResult;
import app.pelvivex.http.result.GetServiceListResult;
import app.pelvivex.http.result.GetSysParaResult;
import app.pelvivex.http.result.GetSystemPrintRequireListResult;
import app.pelvivex.http.result.GetYiRenBuMenListResult;
import app.pelvivex.http.result.GetYiRenListResult;
import app.pelvivex.http.result.OauthMiniQRResult;
import app.pelvivex.http.result.OauthQrTokenResult;
import app.pelvivex.http.result.OauthRoomResult;
import app.pelvivex.http.result.RedirectResult;
import app.pelvivex.http.result.RoomRegionListResult;
import app.pelvivex.http.result.RoomTypeListResult;
import app.pelvivex.http.result.UpdateBoxResult;
import app.pelvivex.http.result.UpdateDeviceResult;
import app.pelvivex.http.result.XianYuBaoResult;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Each endpoint keeps only one listener slot. A second call to the same method before the first
 * reply arrives replaces the slot, and both replies then reach the newer listener.
 */
public class Api {

	//插件相关接口
	private static final String api_getYiRenList="/front/flower/clerk";//服务人员列表
	private static final String api_getYiRenBuMen="/front/flower/department";//服务部门列表
	private static final String api_confirmCallService="/front/call/add";//点击呼叫按钮
	private static final String api_getServiceList="/system/call/list";
	private static final String api_oauthMiniQR="/oauth/miniQR";
	private static final String api_frontRoomOpenPack="/front/room/openPack";//开包检查
	private static final String api_getSystemPrintRequireList="/system/printRequire/list";
	private static final String api_frontInputServiceFood="/front/input/serviceFood";//找菜
	private static final String api_foodUseVipPrice="/front/foodItem/useVipPrice";//会员价
	private static final String api_frontCheckViewBill="/front/check/view/bill";//买单


	/**
	 * These path strings are also the case labels in handlerMessage, so they must stay
	 * compile-time constants, and no two of them may be equal or the switch will not compile.
	 */
	private static final String api_getSumBill="/front/summary/bill";
	private static final String api_getBillList="/front/bill";
	private static final String api_confirmInput = "/front/order/confirm/input";//确认下单

	private static final String api_confirmXianYuBao = "/front/order/confirm/xianYuBao";//闲鱼宝确认付款
	private static final String api_checkXianYuBaoPay = "/front/order/checkPay";//检测闲鱼宝付款结果
	private static final String api_findClerk = "/comm/clerk/find";//寻找有效服务员

	//点单相关接口
	private static final String api_getPackItemList="/front/packItem/list2";
	private static final String api_getCanGive="/front/foodItem/canGive";
	private static final String api_getFoodItemList = "/front/foodItem/list";
	private static final String api_getFoodTypeList = "/front/foodType/list";
	//设备相关接口
	private static final String api_deviceLogin="/oauth/device";
	private static final String api_ping="/ping";
	private static final String api_redirect="/redirect";
	private static final String api_getSysPara="/system/syspara/list";
	private static final String api_updateDevice="/system/device/update";
	private static final String api_createDevice="/create/device";
	//房间
	private static final String api_getRoomRegion="/system/region/list";//包匣区域列表
	private static final String api_getRoomType="/system/roomType/list";//包匣类型列表
	private static final String api_getBoxRoom="/system/roomSet/list";//获取包匣列表
	private static final String api_updateBox="/system/box/update";//包匣更新和绑定
	private static final String api_oauthRoom="/oauth/room";//权限验证
	private static final String api_oauthQrToken="/oauth/qr/token";//根据二维码获取token


	/**
	 * Zero means no outage is being timed. After the first non-HTTP failure it holds that
	 * failure's time in milliseconds, and only a success or a 401 puts it back to zero.
	 */
	private long networkLossTime = 0;//网络中断时间

	/**
	 * Sent as a Bearer Authorization header on every request once it is non-empty. While it is
	 * empty or null, the header is left out.
	 */
	public static String token = "";//全局token
	/**
	 * Sent as the client-ver header only when it is non-empty.
	 */
	public static String clientVer = "";//全局客户端版本号

	//单例模式
	public final static Api INSTANCE = new Api();

	//获取服务人员列表
	private GetYiRenListListener getYiRenListListener = null;
	/**
	 * Replaces any earlier listener. The reply is delivered from the api_getYiRenList case of
	 * handlerMessage.
	 */
	public void getYiRenList(GetYiRenListListener l,String params){
		getYiRenListListener = l;
		request(api_getYiRenList,params,false);
	}

	public interface GetYiRenListListener{
		void onResult(GetYiRenListResult result);
	}

	//获取服务部门列表
	private GetYiRenBuMenListListener getYiRenBuMenListListener = null;
	public void getYiRenBuMenList(GetYiRenBuMenListListener l,String params){
		getYiRenBuMenListListener = l;
		request(api_getYiRenBuMen,params,false);
	}

	public interface GetYiRenBuMenListListener{
		void onResult(GetYiRenBuMenListResult result);
	}

	//检查闲鱼宝付款结果
	public void checkXianYuBaoPay(String params){
		request(api_checkXianYuBaoPay,params,false);
	}

	//查询有效服务员
	public void findClerk(String params){
		request(api_findClerk,params,false);
	}

	//二维码获取token
	public void oauthQrToken(String params){
		request(api_oauthQrToken,params,false);
	}

	//房间认证接口
	public void oauthRoom(String params){
		request(api_oauthRoom,params,false);
	}

	//房间绑定
	//包匣区域列表
	public void roomRegionList(String params){
		request(api_getRoomRegion,params,false);
	}

	//包匣类型列表
	public void roomTypeList(String params){
		// Delivered like roomRegionList: the showIng flag must be true and the handler available.
		request(api_getRoomType,params,false);
	}

	//包匣列表
	public void getBoxRoom(String params){
		request(api_getBoxRoom,params,false);
	}

	//绑定房间
	public void updateBox(String params){
		request(api_updateBox,params,false);
	}

//快捷工具
	//传菜叫号
	private ConfirmCallServiceListener confirmCallServiceListener = null;
	public void confirmCallService(ConfirmCallServiceListener l,String params){
		confirmCallServiceListener = l;
		request(api_confirmCallService,params,false);
	}

	public interface ConfirmCallServiceListener{
		void onResult(ConfirmCallServiceResult result);
	}

	//服务列表
	private GetServiceListListener getServiceListListener = null;
	public void getServiceList(GetServiceListListener l,String params){
		getServiceListListener = l;
		request(api_getServiceList,params,false);
	}

	public interface GetServiceListListener{
		void onResult(GetServiceListResult result);
	}

	//获取小程序二维码
	private OauthMiniQRListener oauthMiniQRListener = null;
	public void oauthMiniQR(OauthMiniQRListener l, String params){
		oauthMiniQRListener = l;
		request(api_oauthMiniQR,params,false);
	}

	public interface OauthMiniQRListener{
		void onResult(OauthMiniQRResult result);
	}

	//基础设置相关
	//找菜
	private FrontCheckViewBillListener frontCheckViewBillListener = null;
	/**
	 * Besides calling the listener, handlerMessage updates PubVariable.serviceRecord. A reply with
	 * a non-empty ServiceID fills serviceRecord with that food at quantity 1; an empty ServiceID
	 * clears serviceRecord.ServiceID. So serviceRecord is already updated when onResult runs.
	 */
	public void frontInputServiceFood(FrontInputServiceFoodListener l,String params){
		frontInputServiceFoodListener = l;
		request(api_frontInputServiceFood,params,false);
	}

	public interface FrontInputServiceFoodListener{
		void onResult(FrontInputServiceFoodResult result);
	}

	//买单
	private FrontInputServiceFoodListener frontInputServiceFoodListener = null;
	public void frontCheckViewBill(FrontCheckViewBillListener l,String params){
		frontCheckViewBillListener = l;
		request(api_frontCheckViewBill,params,false);
	}

	public interface FrontCheckViewBillListener{
		void onResult(FrontCheckViewBillResult result);
	}

	//判断用户vip状态
	public void foodUseVipPrice(){
		request(api_foodUseVipPrice,"{}",false);
	}

	//获取前端打印配置
	private GetSystemPrintRequireLisListener getSystemPrintRequireLisListener = null;
	public void getSystemPrintRequireList(GetSystemPrintRequireLisListener l,String params){
		getSystemPrintRequireLisListener = l;
		request(api_getSystemPrintRequireList,params,false);
	}

	public interface GetSystemPrintRequireLisListener{
		void onResult(GetSystemPrintRequireListResult result);
	}


	//开包检查
	private FrontRoomOpenPackListener frontRoomOpenPackListener = null;
	/**
	 * handlerMessage sets PubVariable.openPackCanDelete from the reply's CanDelete field ("1"
	 * means true) before calling the listener. If CanDelete is missing, that comparison throws,
	 * the exception is printed and the listener is not called.
	 */
	public void frontRoomOpenPack(FrontRoomOpenPackListener l,String params){
		frontRoomOpenPackListener = l;
		request(api_frontRoomOpenPack,params,false);
	}

	public interface FrontRoomOpenPackListener{
		void onResult(FrontRoomOpenPackResult result);
	}

	//获取账单汇总列表
	public void getSumBill(String params){
		request(api_getSumBill,params,false);
	}
	//获取账单列表
	public void getBillList(String params){
		// Uses the same result class and target handler as getSumBill, but the message code is
		// result_getBillList.
		request(api_getBillList,params,false);
	}

	//确认下单
	private ConfirmInputListener confirmInputListener = null;
	public void confirmInput(ConfirmInputListener l,String params){
		confirmInputListener = l;
		request(api_confirmInput,params,false);
	}

	//确认付款  xianYuBao
	public void confirmXianYuBao(String params){
		// The reply goes only to the first of InputFlowerActivity, CartActivity and
		// FoodDetailActivity whose INSTANCE is set, checked in that order. If all three are null,
		// the reply is dropped.
		request(api_confirmXianYuBao,params,false);
	}

	public interface ConfirmInputListener{
		void onResult(ConfirmInputResult result);
	}

	//返回菜品详情
	private HashMap<String,GetPackItemListener> getPackItemListenerMap = new HashMap<String,GetPackItemListener>();
	/**
	 * Listeners are keyed by FD_ID so that requests for different dishes can run side by side. A
	 * second request for the same FD_ID replaces the listener. The first reply for that FD_ID then
	 * consumes the entry, so a later reply for it finds nothing and is dropped.
	 */
	public void getPackItem(GetPackItemListener l,String params,String FD_ID){
		if(getPackItemListenerMap.get(FD_ID)!=null)
			getPackItemListenerMap.remove(FD_ID);
		getPackItemListenerMap.put(FD_ID,l);
		request(api_getPackItemList,params,false);
	}

	public interface GetPackItemListener{
		void onResult(GetPackItemResult result);
	}

	//返回赠送规则
	private HashMap<String,GetCanGiveListener> getCanGiveListenerHashMap = new HashMap<String,GetCanGiveListener>();
	/**
	 * Works like getPackItem but keeps its own map. A pack-item request and a can-give request for
	 * the same FD_ID therefore do not displace each other's listeners.
	 */
	public void getCanGive(GetCanGiveListener l,String params,String FD_ID){
		if(getCanGiveListenerHashMap.get(FD_ID)!=null)
			getCanGiveListenerHashMap.remove(FD_ID);
		getCanGiveListenerHashMap.put(FD_ID,l);
		request(api_getCanGive,params,false);
	}

	public interface GetCanGiveListener{
		void onResult(GetCanGiveResult result);
	}

	//查询菜品列表
	private FoodItemListener foodItemListener = null;
	public void getFoodItem(FoodItemListener l,String params){
		foodItemListener = l;
		request(api_getFoodItemList,params,false);
	}

	public interface FoodItemListener{
		void onResult(GetFoodItemListResult result);
	}

	//查询菜品类型
	private FoodTypeListener foodTypeListener = null;
	public void getFoodType(FoodTypeListener l,String params){
		foodTypeListener = l;
		request(api_getFoodTypeList,params,false);
	}

	public interface FoodTypeListener{
		void onResult(GetFoodTypeListResult result);
	}

	//设备登录
	private DeviceLoginListener deviceLoginListener = null;
	/**
	 * The listener is called with the parsed DeviceLoginResult. An error reply is parsed with the
	 * same class and passed on as well.
	 */
	public void deviceLogin(DeviceLoginListener l,String params){
		deviceLoginListener = l;
		request(api_deviceLogin,params,false);
	}

	public interface DeviceLoginListener{
		void onResult(DeviceLoginResult result);
	}

	//ping
	public void ping(String params){
		// handlerMessage has no case for this path. The reply is only printed, though a success
		// still resets networkLossTime.
		request(api_ping,params,false);
	}

	//redirect
	private RedirectListener redirectListener = null;
	/**
	 * request reads PubVariable.redirectResult.API at the moment each call is built. This method
	 * only passes the redirect reply to its listener; nothing in this class writes that field.
	 */
	public void redirect(RedirectListener l,String params){
		redirectListener = l;
		request(api_redirect,params,false);
	}

	public interface RedirectListener{
		void onResult(RedirectResult result);
	}

	//getSysPara
	private GetSysParaListener getSysParaListener = null;
	public void getSysPara(GetSysParaListener l,String params){
		getSysParaListener = l;
		request(api_getSysPara,params,false);
	}
	public interface GetSysParaListener{
		void onResult(GetSysParaResult result);
	}

	//updateDevice
	private UpdateDeviceListener updateDeviceListener = null;
	public void updateDevice(UpdateDeviceListener l,String params){
		updateDeviceListener = l;
		request(api_updateDevice,params,false);
	}
	public interface UpdateDeviceListener{
		void onResult(UpdateDeviceResult result);
	}

	//createDevice
	private CreateDeviceListener createDeviceListener = null;
	public void createDevice(CreateDeviceListener l,String params){
		createDeviceListener = l;
		request(api_createDevice,params,false);
	}
	public interface CreateDeviceListener{
		void onResult(CreateDeviceResult result);
	}

	//MD5校验回调
	public interface CheckMaiSongMD5Listener{
		/**
		 * This listener receives a plain boolean, unlike the others, which each receive a parsed
		 * result object.
		 */
		void onResult(boolean result);
	}
	public interface GetMaiSongMD5Listener{
		void onResult(CheckMaiSongMD5Result result);
	}

	/**
	 * Builds the URL as base + '/' + segment + path, then a query string, and sends the call
	 * asynchronously. The callback later reports back by api path. Example: with pelvivex.api
	 * unset, an empty redirect API and api_getBillList, params {"page":"2","size":"10","x":"y"} go
	 * as a POST to the default base + /PROD/front/bill?page=2&size=10, with the whole JSON,
	 * including x, as the body.
	 */
	private void request(final String api,String params,boolean isGet){
		System.out.println("---api:"+api+" 请求:"+params);
		// The pelvivex.api system property, when set, replaces the default base URL.
		String fullUrl = System.getProperty("pelvivex.api", "https://api.server.example");
		fullUrl += '/';
		// A non-empty API segment from the redirect result is used in place of PROD. Null and
		// empty both fall back to PROD.
		if(PubVariable.redirectResult.API!=null && PubVariable.redirectResult.API.equals("")==false)
			fullUrl += PubVariable.redirectResult.API;
		else
			fullUrl += "PROD";
		fullUrl += api;
		String url = "";
		// params must be JSON object text, because its keys are read back from this map.
		HashMap<String, String> map = JSON.parseObject(params, HashMap.class);
		// Every caller in this class passes false, so only the POST branch runs. In that branch
		// only page and size are copied into the query, and the body carries the full JSON.
		if(isGet) {
			// Joins every key=value pair with '&' after a leading '?', taking the values exactly
			// as parsed.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String val = entry.getValue();
				if (url.equals("")) {
					url += "?";
					url += key + "=" + val;
				} else {
					url += "&";
					url += key + "=" + val;
				}
			}
		}else {
			// url is still empty at this point, so page always takes the '?' branch. size takes
			// '?' only when page was absent, giving "?size=10" on its own.
			if (map.get("page") != null) {
				if (url.equals("")) {
					url += "?";
					url += "page=" + map.get("page");
				} else {
					url += "&";
					url += "page=" + map.get("page");
				}
			}
			if (map.get("size") != null) {
				if (url.equals("")) {
					url += "?";
					url += "size=" + map.get("size");
				} else {
					url += "&";
					url += "size=" + map.get("size");
				}
			}
		}
		Callback.CommonCallback<String> requestCallback = new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				// Any successful reply ends outage timing, whatever the endpoint.
				networkLossTime = 0;
				handlerMessage(api,s);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// HTTP status failures carry httpResponseCode in the error JSON. They never start
				// outage timing; only the other branch sets networkLossTime.
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("httpError", "1");
					jsonObject.put("httpResponseCode", responseCode);
					jsonObject.put("err", "1");
					// A 401 resets outage timing and shows a toast on MainActivity, but
					// handlerMessage is not called. The waiting listener or activity therefore
					// gets no reply for this request.
					if(responseCode == 401) {//权限已失效，只提示，不回调结果
						networkLossTime = 0;
						jsonObject.put("msg", "授权已失效，自动重新登录！");
						Toast.makeText(MainActivity.INSTANCE, "授权已失效，请重新登录！",Toast.LENGTH_SHORT).show();
					}else {
						// Other codes, such as 500, reach handlerMessage as JSON with httpError
						// "1", httpResponseCode 500, err "1" and msg "500错误!". That JSON is then
						// parsed with the endpoint's own result class.
						jsonObject.put("msg", responseCode + "错误!");
						handlerMessage(api, jsonObject.toString());
					}
				} else { // 其他错误
					// Failures with no HTTP status, such as timeouts or an unreachable host, get
					// no response code in the JSON.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("httpError", "1");
					jsonObject.put("err", "1");
					String message = ex.getMessage();
					// A message that names the default host is replaced by a hint to check the
					// outside connection. Any other message, including null, is passed through as
					// is.
					if(message != null && message.contains("api.server.example"))
						jsonObject.put("msg","酒水功能需要联网,请检查外网连接！");
					else
						jsonObject.put("msg", message);
					// The error is dispatched before outage timing is updated, so the endpoint
					// still receives this failure even on the call that crosses the time limit.
					handlerMessage(api, jsonObject.toString());
					//判断网络掉线时长
					if(networkLossTime==0)
						networkLossTime = System.currentTimeMillis();
					else {
						// The first failure only records the start time, and later failures
						// measure from it. Nothing but a success or a 401 resets that start time.
						int disM = 20;//分钟
						long t = (System.currentTimeMillis()-networkLossTime);
						// 20 * 60 * 1000 = 1,200,000 ms, so the outage must last more than 20
						// minutes. ExitSDK on MainActivity's handler is the one the log line
						// says closes the program. It is sent again on every failure after that
						// point.
						if(t > (disM * 60 * 1000)) {//超过指定分钟数
							System.out.println("---网络掉线持续时间超过" + disM + "分钟,mqtt会无法自动重连，自动关闭程序!");
							if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.mHandler != null)
								MainActivity.INSTANCE.mHandler.sendEmptyMessage(MainActivity.ExitSDK);
						}
					}
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		};
		// The query string built above is appended to the full URL here.
		RequestParams requestParams = new RequestParams(fullUrl+url);

		// Every request carries this fixed package header.
		requestParams.addHeader("package","app.pelvivex.food");
		if(token!=null && token.equals("")==false)
			requestParams.addHeader("Authorization", "Bearer "+token);
		if(clientVer!=null && clientVer.equals("")==false)
			requestParams.addHeader("client-ver", clientVer);

		if(isGet)
			x.http().get(requestParams,requestCallback);
		else{
			// The JSON text is sent unchanged as the body with a JSON content type. page and size
			// therefore appear in both the body and the query.
			requestParams.setAsJsonContent(true);
			requestParams.setBodyContent(params);
			x.http().post(requestParams,requestCallback);
		}

	}

	/**
	 * Dispatches a reply text by matching the api string against the path constants, with the same
	 * strings request was given. The listener cases wrap both the parse and the callback in
	 * try/catch. So a malformed reply, or a listener that was never set, ends in a printed stack
	 * trace. The cases that post to activity handlers parse outside any try, so their parse
	 * exceptions leave this method.
	 */
	public void handlerMessage(String api,String result){
		System.out.println("---api:"+api+" 返回:"+result);
		switch (api) {
			case api_deviceLogin:
				try {
					DeviceLoginResult deviceLoginResult = JSON.parseObject(result,DeviceLoginResult.class);
					deviceLoginListener.onResult(deviceLoginResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_updateDevice:
				try {
					UpdateDeviceResult updateDeviceResult = JSON.parseObject(result,UpdateDeviceResult.class);
					updateDeviceListener.onResult(updateDeviceResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_createDevice:
				try {
					CreateDeviceResult createDeviceResult = JSON.parseObject(result,CreateDeviceResult.class);
					createDeviceListener.onResult(createDeviceResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_redirect:
				try {
					RedirectResult redirectResult = JSON.parseObject(result,RedirectResult.class);
					redirectListener.onResult(redirectResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_getSysPara:
				try {
					GetSysParaResult getSysParaResult = JSON.parseObject(result,GetSysParaResult.class);
					getSysParaListener.onResult(getSysParaResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_getFoodTypeList:
				try {
					GetFoodTypeListResult getFoodTypeListResult = JSON.parseObject(result,GetFoodTypeListResult.class);
					foodTypeListener.onResult(getFoodTypeListResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_getFoodItemList:
				try {
					GetFoodItemListResult getFoodItemListResult = JSON.parseObject(result,GetFoodItemListResult.class);
					foodItemListener.onResult(getFoodItemListResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_getPackItemList:
				try {
					GetPackItemResult getPackItemResult = JSON.parseObject(result,GetPackItemResult.class);
					// Detail responses are matched to a listener by the FD_ID the server sends
					// back. That lets several detail requests be in flight at once. If the
					// response carries an FD_ID nobody asked for, it is dropped; a listener is
					// let go once its answer arrives.
					GetPackItemListener l = getPackItemListenerMap.remove(getPackItemResult.FD_ID);
					if(l!=null)
						l.onResult(getPackItemResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_getCanGive:
				try {
					GetCanGiveResult getCanGiveResult = JSON.parseObject(result,GetCanGiveResult.class);
					// Same FD_ID matching as for pack items. Map entries are removed when their
					// answer arrives.
					GetCanGiveListener l = getCanGiveListenerHashMap.remove(getCanGiveResult.FD_ID);
					if(l!=null)
						l.onResult(getCanGiveResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_confirmInput:
				try {
					ConfirmInputResult confirmInputResult = JSON.parseObject(result,ConfirmInputResult.class);
					confirmInputListener.onResult(confirmInputResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			// result_getSumBill carries the summary result and result_getBillList the bill list, sent to the same
			// handler.
			case api_getSumBill:
				BillListResult sumBillListResult = JSON.parseObject(result,BillListResult.class);
				// The parsed result is posted only when EleBillActivity's handler is still
				// available; otherwise it is discarded.
				if(EleBillActivity.INSTANCE!=null && EleBillActivity.INSTANCE.get()!=null)
					EleBillActivity.INSTANCE.get().sendMessage(EleBillActivity.INSTANCE.get().obtainMessage(EleBillActivity.result_getSumBill,sumBillListResult));
				break;
			case api_getBillList:
				BillListResult billListResult = JSON.parseObject(result,BillListResult.class);
				if(EleBillActivity.INSTANCE!=null && EleBillActivity.INSTANCE.get()!=null)
					EleBillActivity.INSTANCE.get().sendMessage(EleBillActivity.INSTANCE.get().obtainMessage(EleBillActivity.result_getBillList,billListResult));
				break;
			case api_oauthMiniQR:
				try {
					OauthMiniQRResult oauthMiniQRResult = JSON.parseObject(result,OauthMiniQRResult.class);
					oauthMiniQRListener.onResult(oauthMiniQRResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_frontRoomOpenPack:
				try {
					FrontRoomOpenPackResult frontRoomOpenPackResult = JSON.parseObject(result,FrontRoomOpenPackResult.class);
					PubVariable.openPackCanDelete = frontRoomOpenPackResult.CanDelete.equals("1");
					frontRoomOpenPackListener.onResult(frontRoomOpenPackResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_getSystemPrintRequireList:
				try {
					GetSystemPrintRequireListResult getSystemPrintRequireListResult = JSON.parseObject(result,GetSystemPrintRequireListResult.class);
					getSystemPrintRequireLisListener.onResult(getSystemPrintRequireListResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_frontInputServiceFood:
				try {
					FrontInputServiceFoodResult frontInputServiceFoodResult = JSON.parseObject(result,FrontInputServiceFoodResult.class);
					// A null ServiceID throws here, so the catch prints the exception and the
					// listener is not called.
					if(frontInputServiceFoodResult.ServiceID.equals("")==false) {
						PubVariable.serviceRecord.ServiceID = frontInputServiceFoodResult.ServiceID;
						PubVariable.serviceRecord.FD_ID = frontInputServiceFoodResult.FD_ID;
						PubVariable.serviceRecord.FD_Name = frontInputServiceFoodResult.FD_Name;
						// Prices arrive as strings and are converted with Utils.strToFloat before
						// they are stored.
						PubVariable.serviceRecord.FD_Price = Utils.strToFloat(frontInputServiceFoodResult.F_Price);
						PubVariable.serviceRecord.FD_VipPrice = Utils.strToFloat(frontInputServiceFoodResult.F_VipPrice);
						PubVariable.serviceRecord.F_Quantity = 1;
					}else
						PubVariable.serviceRecord.ServiceID = "";
					frontInputServiceFoodListener.onResult(frontInputServiceFoodResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_frontCheckViewBill:
				try {
					FrontCheckViewBillResult frontCheckViewBillResult = JSON.parseObject(result,FrontCheckViewBillResult.class);
					frontCheckViewBillListener.onResult(frontCheckViewBillResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_foodUseVipPrice:
				try {
					PubVariable.foodUseVipPriceResult = JSON.parseObject(result,FoodUseVipPriceResult.class);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;

			case api_getRoomRegion:
				RoomRegionListResult roomRegionListResult = JSON.parseObject(result,RoomRegionListResult.class);
				// Both the showIng flag and a live handler are required, so replies that arrive
				// after the activity has stopped showing are dropped.
				if(BoundRoomActivity.showIng && BoundRoomActivity.INSTANCE!=null && BoundRoomActivity.INSTANCE.get()!=null)
					BoundRoomActivity.INSTANCE.get().sendMessage(BoundRoomActivity.INSTANCE.get().obtainMessage(BoundRoomActivity.result_getRoomRegion,roomRegionListResult));
				break;
			case api_getRoomType:
				RoomTypeListResult roomTypeListResult = JSON.parseObject(result,RoomTypeListResult.class);
				if(BoundRoomActivity.showIng && BoundRoomActivity.INSTANCE!=null && BoundRoomActivity.INSTANCE.get()!=null)
					BoundRoomActivity.INSTANCE.get().sendMessage(BoundRoomActivity.INSTANCE.get().obtainMessage(BoundRoomActivity.result_getRoomType,roomTypeListResult));
				break;
			case api_getBoxRoom:
				GetBoxRoomResult getBoxRoomResult = JSON.parseObject(result,GetBoxRoomResult.class);
				if(BoundRoomActivity.INSTANCE!=null && BoundRoomActivity.INSTANCE.get()!=null)
					BoundRoomActivity.INSTANCE.get().sendMessage(BoundRoomActivity.INSTANCE.get().obtainMessage(BoundRoomActivity.result_getBoxRoom,getBoxRoomResult));
				break;
			case api_updateBox:
				UpdateBoxResult updateBoxResult = JSON.parseObject(result,UpdateBoxResult.class);
				if(BoundRoomActivity.INSTANCE!=null && BoundRoomActivity.INSTANCE.get()!=null)
					BoundRoomActivity.INSTANCE.get().sendMessage(BoundRoomActivity.INSTANCE.get().obtainMessage(BoundRoomActivity.result_updateBox,updateBoxResult));
				break;
			case api_oauthRoom:
				OauthRoomResult oauthRoomResult = JSON.parseObject(result,OauthRoomResult.class);
				// Delivered to MainActivity as result_oauthRoom only when INSTANCE is set. Otherwise the
				// result is dropped.
				if(MainActivity.INSTANCE!=null)
					MainActivity.INSTANCE.mHandler.sendMessage(MainActivity.INSTANCE.mHandler.obtainMessage(MainActivity.result_oauthRoom,oauthRoomResult));
				break;
			case api_oauthQrToken:
				OauthQrTokenResult oauthQrTokenResult = JSON.parseObject(result,OauthQrTokenResult.class);
				if(MimaActivity.INSTANCE!=null && MimaActivity.INSTANCE.get()!=null)
					MimaActivity.INSTANCE.get().sendMessage(MimaActivity.INSTANCE.get().obtainMessage(MimaActivity.result_oauthQrToken,oauthQrTokenResult));
				break;
			//查询有效服务员
			case api_findClerk:
				FindClerkResult findClerkResult = JSON.parseObject(result,FindClerkResult.class);
				if(CartActivity.INSTANCE!=null)
					CartActivity.INSTANCE.mHandler.sendMessage(CartActivity.INSTANCE.mHandler.obtainMessage(CartActivity.result_findClerk,findClerkResult));
				break;
			//检测闲鱼宝付款结果
			case api_checkXianYuBaoPay:
				CheckXianYuBaoPayResult checkXianYuBaoPayResult = JSON.parseObject(result,CheckXianYuBaoPayResult.class);
				// Only the state field is forwarded, as the message object, not the whole result.
				if(ScanPayInputQrActivity.INSTANCE!=null && ScanPayInputQrActivity.INSTANCE.get()!=null)
					ScanPayInputQrActivity.INSTANCE.get().sendMessage(ScanPayInputQrActivity.INSTANCE.get().obtainMessage(ScanPayInputQrActivity.GetPayResult,checkXianYuBaoPayResult.state));
				break;
			//闲鱼宝返回
			case api_confirmXianYuBao:
				XianYuBaoResult xianYuBaoResult = JSON.parseObject(result,XianYuBaoResult.class);
				if(InputFlowerActivity.INSTANCE!=null)
					InputFlowerActivity.INSTANCE.mHandler.sendMessage(InputFlowerActivity.INSTANCE.mHandler.obtainMessage(InputFlowerActivity.result_confirmXianYuBao,xianYuBaoResult));
				else if(CartActivity.INSTANCE!=null)
					CartActivity.INSTANCE.mHandler.sendMessage(CartActivity.INSTANCE.mHandler.obtainMessage(CartActivity.result_confirmXianYuBao,xianYuBaoResult));
				else if(FoodDetailActivity.INSTANCE!=null)
					FoodDetailActivity.INSTANCE.mHandler.sendMessage(FoodDetailActivity.INSTANCE.mHandler.obtainMessage(FoodDetailActivity.result_confirmXianYuBao,xianYuBaoResult));
				break;
			// The listener is called with the parsed GetServiceListResult. If getServiceList was
			// never called, the null listener throws inside the try and the exception is only
			// printed.
			case api_getServiceList:
				try {
					GetServiceListResult getServiceListResult = JSON.parseObject(result,GetServiceListResult.class);
					getServiceListListener.onResult(getServiceListResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case api_confirmCallService:
				try {
					ConfirmCallServiceResult confirmCallServiceResult = JSON.parseObject(result,ConfirmCallServiceResult.class);
					confirmCallServiceListener.onResult(confirmCallServiceResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			// The reply for the department list goes to the listener set by getYiRenBuMenList, the
			// last one registered.
			case api_getYiRenBuMen:
				try {
					GetYiRenBuMenListResult getYiRenBuMenListResult = JSON.parseObject(result,GetYiRenBuMenListResult.class);
					getYiRenBuMenListListener.onResult(getYiRenBuMenListResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			// Delivery for the clerk list goes to the listener set by the most recent getYiRenList
			// call.
			case api_getYiRenList:
				try {
					GetYiRenListResult getYiRenListResult = JSON.parseObject(result,GetYiRenListResult.class);
					getYiRenListListener.onResult(getYiRenListResult);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
		}
	}

}
