/*
 * Runs the device's startup flow. It logs the device in with its MAC and IP and, when a merchant
 * ID comes back, asks a redirect call for the MQTT host and a possible newer package. It then goes
 * on to registration, room binding, an update prompt or the food-entry screen, depending on the
 * login result. Dialog activities are started for a result, and onActivityResult feeds their
 * outcome back into deviceLogin or processDeviceLogin, so the flow can loop until login succeeds.
 * One Handler runs the ping and room polls, the repeated UDP broadcasts, MQTT subscription changes
 * and the ExitSDK teardown. Other screens post to it through the static INSTANCE, and login and
 * room state are shared through static PubVariable fields.
 */
package app.pelvivex.food;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import app.pelvivex.dialog.BoundRoomActivity;
import app.pelvivex.dialog.DownProgressActivity;
import app.pelvivex.dialog.DownTipsActivity;
import app.pelvivex.dialog.ScanRegDeviceActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.DownloadApkService;
import app.pelvivex.http.entity.LoginCurrent;
import app.pelvivex.http.entity.RootColor;
import app.pelvivex.http.param.CreateDeviceParam;
import app.pelvivex.http.param.DeviceLoginParam;
import app.pelvivex.http.param.GetFoodItemListParam;
import app.pelvivex.http.param.RedirectParam;
import app.pelvivex.http.param.UpdateDeviceParam;
import app.pelvivex.http.result.CreateDeviceResult;
import app.pelvivex.http.result.DeviceLoginResult;
import app.pelvivex.http.result.GetFoodItemListResult;
import app.pelvivex.http.result.GetSysParaResult;
import app.pelvivex.http.result.OauthRoomResult;
import app.pelvivex.http.result.RedirectResult;
import app.pelvivex.http.result.UpdateDeviceResult;
import app.pelvivex.mqtt.IGetMessageCallBack;
import app.pelvivex.mqtt.MQTTService;
import app.pelvivex.mqtt.MyServiceConnection;
import app.pelvivex.sdk.PelviVexSdk;
import app.pelvivex.udp.UdpMessage;
import app.pelvivex.udp.UdpServer;
import app.pelvivex.utils.IP;
import app.pelvivex.utils.Mac;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.UUID;

import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the MQTT callback so that messages from the bound MQTTService arrive in getMqttMsg.
 */
public class MainActivity extends BaseActivity implements IGetMessageCallBack {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive, and
     * callers from other classes must check it before posting to mHandler.
     */
    public static MainActivity INSTANCE;
    /**
     * Non-null only between bindMqttService and one of the two unbind paths (ExitSDK and
     * onDestroy), which is what keeps the service from being bound twice or unbound twice.
     */
    private MyServiceConnection serviceConnection = null;
    private LinearLayout loading;
    /**
     * Taken from the gif view in onCreate. deviceLogin starts it and processDeviceLogin stops it,
     * so it runs for as long as a login request is in flight.
     */
    GifDrawable gifDrawable = null;
    /**
     * These request codes are matched in onActivityResult to decide what happens after each dialog
     * closes.
     */
    private final int RequestCode_RegDeviceActivity = 1;
    private final int RequestCode_BoundRoomActivity = 2;
    private final int RequestCode_DownTipsActivity = 3;
    private final int RequestCode_DownProgressActivity = 4;
    /**
     * A new server is made for each registration attempt. This class controls it only by setting
     * its isFinish, regFinish and checkFinish flags, and it drops the reference once registration
     * ends.
     */
    private UdpServer udpServer = null;

    /**
     * Codes for mHandler.what. SendOauthRoomCmd and SendBroadCast are private, so only this class
     * posts them; the public codes let other classes post here through INSTANCE.mHandler.
     */
    public static final int ExitSDK = 1;//退出SDK
    public static final int SubScript = 2;//订阅
    public static final int CancelSubScript = 3;//取消订阅
    public static final int SendPingCmd = 4;//发送Ping命令
    private static final int SendOauthRoomCmd = 5;//发送获取房台数据命令
    private static final int SendBroadCast = 6;//发送广播
    public static final int AutoRegDevice = 7;//自动注册设备
    public static final int HasOtherCsDeviceOpen = 13;
    public static final int CheckCsFinish = 14;//收银机信息校验完成
    public static final int result_oauthRoom = 15;//返回房台数据
    /**
     * Built in deviceLogin before either poll can start, for example {"Mac":"<device MAC>"}. It is
     * the body of both the ping and the room request.
     */
    private String sPingParam;

    /**
     * Runs from the SendPingCmd case, which reschedules itself every 60 seconds while the device
     * waits to be bound to a room.
     */
    private void ping(){
        Api.INSTANCE.ping(sPingParam);
    }

    /**
     * Runs from the SendOauthRoomCmd case every 15 seconds once deviceLoginSuccess has started the
     * room poll.
     */
    private void oauthRoom(){
        Api.INSTANCE.oauthRoom(sPingParam);
    }

    /**
     * BIND_AUTO_CREATE starts MQTTService if it is not already running. The callback is attached
     * before binding, so messages reach getMqttMsg as soon as the connection exists.
     */
    private void bindMqttService()
    {
        if(serviceConnection != null){
            return;
        }
        //绑定Service
        serviceConnection = new MyServiceConnection();
        serviceConnection.setIGetMessageCallBack(this);
        Intent intentMqtt = new Intent(this, MQTTService.class);
        bindService(intentMqtt, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Opens the registration dialog. It binds MQTT so the server's confirmation can arrive,
     * replaces any running UDP server with a fresh one, and starts the broadcast loop. It returns
     * early while the dialog is showing, so repeated login results do not stack dialogs or
     * servers.
     */
    private void showScanRegDevice(){
        if(ScanRegDeviceActivity.showIng){
            return;
        }
        bindMqttService();
        // The previous server is told to finish instead of being reused, because each attempt
        // starts its own.
        if(udpServer != null) {
            udpServer.isFinish = true;
        }
        udpServer = new UdpServer();
        udpServer.start();
        udpServer.regFinish = false;
        // Broadcast type 0 travels in msg.obj. The SendBroadCast case re-posts that same type
        // every 5 seconds for as long as udpServer is non-null.
        mHandler.sendMessage(mHandler.obtainMessage(SendBroadCast,0));
        Intent intent = new Intent(this,ScanRegDeviceActivity.class);
        startActivityForResult(intent,RequestCode_RegDeviceActivity);
    }

    /**
     * Any topic that contains "/device/" counts as the registration confirmation. It is passed on
     * only while the scan dialog is showing; otherwise it is dropped.
     */
    @Override
    public void getMqttMsg(String topic, String msg) {
        if(topic.indexOf("/device/")>=0){
            if (ScanRegDeviceActivity.showIng)
                ScanRegDeviceActivity.INSTANCE.mHandler.sendEmptyMessage(ScanRegDeviceActivity.ResultOK);
        }
    }

    /**
     * Chooses the next step from the login result. err "1" ends with an alert and err "2" opens
     * registration. Any other err goes on to Type: an empty Type means registration, and "7" means
     * binding or success. Any other Type first switches the device to type "7". For example, err
     * "0" with Type "3" calls updateDevice("7"); on success that logs in again, and the new result
     * reaches the "7" branch.
     */
    private void processDeviceLogin(DeviceLoginResult deviceLoginResult){
        gifDrawable.stop();
        switch (deviceLoginResult.err){
            case "1": {
                Tools.alertExitApp(this, deviceLoginResult.msg);
                gifDrawable.stop();
                break;
            }
            case "2":{
                showScanRegDevice();
                break;
            }
            default: {
                // The server clock is used when it reports a positive time, otherwise the local
                // clock. Every caller passes PubVariable.deviceLoginResult itself, so reading the
                // static field here gives the same object as the parameter.
                if(PubVariable.deviceLoginResult.ServerTime > 0){
                    PubVariable.deviceLoginTime = PubVariable.deviceLoginResult.ServerTime;
                }else{
                    PubVariable.deviceLoginTime = System.currentTimeMillis();
                }
                switch (deviceLoginResult.Type) {
                    case "": {
                        showScanRegDevice();
                        break;
                    }
                    case "7": {
                        // An empty R_ID means the device is not yet bound to a room. The 60-second
                        // ping loop starts and the room picker opens; closing it with OK runs
                        // deviceLogin again.
                        if(deviceLoginResult.R_ID.equals("")){
                            mHandler.sendEmptyMessage(SendPingCmd);
                            showBoundRoom();
                        }else{
                            deviceLoginSuccess();
                        }
                        break;
                    }default:{
                        updateDevice("7");
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Sends the device MAC with the new type. err "0" repeats the whole login so the server's
     * updated record is read back; any other err shows the server message through
     * Tools.alertExitApp.
     */
    private void updateDevice(String type){
        UpdateDeviceParam updateDeviceParam = new UpdateDeviceParam();
        updateDeviceParam.GDL_MacNo = PubVariable.deviceMac;
        updateDeviceParam.GDL_Type = type;
        Api.INSTANCE.updateDevice(new Api.UpdateDeviceListener() {
            @Override
            public void onResult(UpdateDeviceResult updateDeviceResult) {
                if(updateDeviceResult.err.equals("0")){
                    deviceLogin();
                }else{
                    Tools.alertExitApp(MainActivity.this, updateDeviceResult.msg);
                }
            }
        },JSON.toJSONString(updateDeviceParam));
    }

    /**
     * Stops the registration broadcast before opening the room picker. Any pending SendBroadCast
     * is removed and the server reference is dropped, so the SendBroadCast case cannot reschedule
     * itself afterwards.
     */
    private void showBoundRoom(){
        if(BoundRoomActivity.showIng){
            return;
        }
        mHandler.removeMessages(SendBroadCast);
        if(udpServer != null) {
            udpServer.regFinish = true;
            udpServer = null;
        }
        Intent intent = new Intent(this,BoundRoomActivity.class);
        startActivityForResult(intent,RequestCode_BoundRoomActivity);
    }

    /**
     * Entry point of the login flow. It is called from onCreate, after the register or bind dialog
     * returns OK, and after a successful updateDevice. The result is stored in
     * PubVariable.deviceLoginResult before anything reads it, and every later step reads it from
     * there.
     */
    private void deviceLogin(){
        // Allows up to 100 loops of the animation while waiting for the server.
        gifDrawable.setLoopCount(100);
        gifDrawable.start();
        loading.setVisibility(View.VISIBLE);

        // A stored MAC is kept only if it passes the check; otherwise the hardware is read. The
        // second check catches a failed hardware read and stops the login without sending a
        // request.
        if(!Mac.checkMac(PubVariable.deviceMac)){
            PubVariable.deviceMac = Mac.getMac();
        }
        if(!Mac.checkMac(PubVariable.deviceMac)){
            Tools.alertExitApp(this, "未获取到设备Mac地址!");
            gifDrawable.stop();
            return;
        }
        // If the package lookup throws, clientVer and softVer keep their earlier values and login
        // continues.
        PackageInfo pkgVer = null;
        try {
            pkgVer = getPackageManager().getPackageInfo(getPackageName(), 0);
            Api.clientVer = pkgVer.versionName;
            PubVariable.softVer = pkgVer.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The IP is looked up only while the stored value is empty, so a value found earlier is
        // kept across repeated logins.
        if(PubVariable.deviceIp.equals("")){
            PubVariable.deviceIp = IP.getLocalIpAddress();
        }
        System.out.println("---Device Mac:" + PubVariable.deviceMac);
        System.out.println("---Device IP:" + PubVariable.deviceIp);
        DeviceLoginParam deviceLoginParam = new DeviceLoginParam();
        deviceLoginParam.Mac = PubVariable.deviceMac;
        deviceLoginParam.IP = PubVariable.deviceIp;

        sPingParam = String.format("{\"Mac\":\"%s\"}", PubVariable.deviceMac);

        Api.INSTANCE.deviceLogin(new Api.DeviceLoginListener() {
            @Override
            public void onResult(DeviceLoginResult deviceLoginResult) {
                PubVariable.deviceLoginResult = deviceLoginResult;
                if(PubVariable.deviceLoginResult.Current == null) {
                    PubVariable.deviceLoginResult.Current = new LoginCurrent(); // no merchant record: its ID and UI stay ""
                }
                // The token is stored in Api before any follow-up request (redirect, system
                // parameters, food items) is sent.
                Api.token = PubVariable.deviceLoginResult.Token;
                // A redirect is requested only when the login carries a non-empty merchant ID;
                // otherwise the result goes straight to processDeviceLogin.
                if(PubVariable.deviceLoginResult.Current!=null && PubVariable.deviceLoginResult.Current.ID!=null
                        && !PubVariable.deviceLoginResult.Current.ID.equals("")){
                    //请求跳转响应
                    RedirectParam redirectParam = new RedirectParam();
                    //商家ID
                    redirectParam.CS_ID=PubVariable.deviceLoginResult.Current.ID;
                    redirectParam.SPD_ID="ZY_SINGLE_FOOD_APK";
                    Api.INSTANCE.redirect(new Api.RedirectListener() {
                        @Override
                        public void onResult(RedirectResult redirectResult) {
                            PubVariable.redirectResult = redirectResult;
                            // An empty MQTT_Host leaves MQTTService.MQTT_Host at its current
                            // value.
                            if(!PubVariable.redirectResult.MQTT_Host.equals("")){
                                MQTTService.MQTT_Host = PubVariable.redirectResult.MQTT_Host;
                            }
                            // The update check runs only when isPelviVexApp returns true. Versions
                            // are compared as integers: softVer "12" with Ver "13" opens the
                            // update prompt, and equal values continue the login. A non-numeric
                            // version throws inside the try and also continues the login.
                            if(PelviVexSdk.isPelviVexApp()){
                                try {
                                    Integer curVer = Integer.valueOf(PubVariable.softVer);
                                    if(PubVariable.redirectResult.Ver != null && !PubVariable.redirectResult.Ver.equals("") &&
                                            PubVariable.redirectResult.Url != null && !PubVariable.redirectResult.Url.equals("")){
                                        Integer newVer = Integer.valueOf(PubVariable.redirectResult.Ver);
                                        // An empty md5 travels through both dialogs and makes
                                        // onActivityResult install without comparing checksums.
                                        String md5 = "";
                                        if(PubVariable.redirectResult.MD5 != null && !PubVariable.redirectResult.MD5.equals("")){
                                            md5 = PubVariable.redirectResult.MD5;
                                        }
                                        if(!curVer.equals(newVer)){
                                            showDownTips(curVer, newVer, PubVariable.redirectResult.Url, md5);
                                        }else{
                                            processDeviceLogin(PubVariable.deviceLoginResult);
                                        }
                                    }else {
                                        processDeviceLogin(PubVariable.deviceLoginResult);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    processDeviceLogin(PubVariable.deviceLoginResult);
                                }
                            }else{
                                processDeviceLogin(PubVariable.deviceLoginResult);
                            }
                        }
                    },JSON.toJSONString(redirectParam));
                }else{
                    processDeviceLogin(PubVariable.deviceLoginResult);
                }
            }
        },JSON.toJSONString(deviceLoginParam));
    }

    /**
     * On Android 6 and later it asks for storage write permission if that is not yet granted,
     * using request code 101. It then opens the update prompt with both versions, the URL and the
     * md5, which come back in the dialog's result extras.
     */
    private void showDownTips(Integer curVer, Integer newVer, String downUrl, String md5){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int REQUEST_CODE_CONTACT = 101;
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            //验证是否许可权限
            for (String string : permissions) {
                if (this.checkSelfPermission(string) != PackageManager.PERMISSION_GRANTED) {
                    this.requestPermissions(permissions, REQUEST_CODE_CONTACT);
                }
            }
        }
        if (DownTipsActivity.showIng) {
            return;
        }
        Intent intent = new Intent(MainActivity.this, DownTipsActivity.class);
        intent.putExtra("curVer", curVer);
        intent.putExtra("newVer", newVer);
        intent.putExtra("downUrl", downUrl);
        intent.putExtra("md5", md5);
        startActivityForResult(intent, RequestCode_DownTipsActivity);
    }

    /**
     * Opens the download dialog. onActivityResult expects "down" back as "finish" (with "path" and
     * "md5") or "fail" (with "msg").
     */
    private void showDownProgress(String downUrl, String md5){
        if(DownProgressActivity.showIng){
            return;
        }
        Intent intent = new Intent(MainActivity.this,DownProgressActivity.class);
        intent.putExtra("downUrl", downUrl);
        intent.putExtra("md5", md5);
        startActivityForResult(intent, RequestCode_DownProgressActivity);
    }

    /**
     * With RESULT_OK, both the register and bind dialogs lead back to deviceLogin. The update
     * prompt leads to the download ("ok") or to the rest of the login ("cancel"). The download
     * leads to install ("finish") or to an error followed by the rest of the login ("fail"). With
     * RESULT_CANCELED, only the register and bind dialogs act: they post ExitSDK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            switch (requestCode){
                case RequestCode_RegDeviceActivity:
                case RequestCode_BoundRoomActivity:{
                    deviceLogin();
                    break;
                }
                case RequestCode_DownTipsActivity: {
                    if(bundle.getString("down").equals("ok")){
                        showDownProgress(bundle.getString("downUrl"), bundle.getString("md5"));
                    }else if(bundle.getString("down").equals("cancel")){
                        processDeviceLogin(PubVariable.deviceLoginResult);
                    }
                    break;
                }
                case RequestCode_DownProgressActivity: {
                    if(bundle.getString("down").equals("finish")){
                        String md5 = bundle.getString("md5");
                        String path = bundle.getString("path");
                        File file = new File(path);
                        String fileMd5 = Utils.getFileMD5(file);
                        System.out.println("---downfileMd5:" + fileMd5);
                        // The comparison uses String.equals, so the expected md5 must match the
                        // computed value exactly, letter case included. On a mismatch the login
                        // does not continue; the alert is shown instead.
                        if (md5.equals("") || md5.equals(fileMd5)) {
                            DownloadApkService.installApk(x.app(), file);
                        } else {
                            Tools.alertExitApp(this, "下载失败:下载文件的md5值<" + fileMd5 + "与配置项<" + md5 + ">不一致!");
                        }
                    }else if (bundle.getString("down").equals("fail")){
                        Tools.alertError(this, "下载失败:" + bundle.getString("msg"));
                        processDeviceLogin(PubVariable.deviceLoginResult);
                    }
                    break;
                }
            }
        }else if(resultCode == RESULT_CANCELED){
            if(requestCode == RequestCode_RegDeviceActivity || requestCode == RequestCode_BoundRoomActivity){
                if(mHandler != null) {
                    mHandler.sendEmptyMessage(ExitSDK);
                }
            }
        }
    }

    /**
     * Registers this device under the merchant ID (csid) from the UDP message, with Flag "7", its
     * MAC and its IP. On err "0" it signals the scan dialog, if showing, the same way getMqttMsg
     * does; any other err shows the server message and the dialog stays open.
     */
    private void createDevice(UdpMessage udpMessage) {
        CreateDeviceParam createDeviceParam = new CreateDeviceParam();
        createDeviceParam.Flag = "7";
        //商家ID
        createDeviceParam.CS_ID = udpMessage.csid;
        createDeviceParam.Mac = PubVariable.deviceMac;
        createDeviceParam.IP = PubVariable.deviceIp;
        Api.INSTANCE.createDevice(new Api.CreateDeviceListener() {
            @Override
            public void onResult(CreateDeviceResult createDeviceResult) {
                if(createDeviceResult.err.equals("0")){
                    if(ScanRegDeviceActivity.showIng){
                        ScanRegDeviceActivity.INSTANCE.mHandler.sendEmptyMessage(ScanRegDeviceActivity.ResultOK);
                    }
                }else{
                    Tools.alertError(MainActivity.this, createDeviceResult.msg);
                }
            }
        },JSON.toJSONString(createDeviceParam));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_activity_main);
        // INSTANCE is set before deviceLogin, so other screens can reach mHandler while login
        // callbacks are still pending.
        INSTANCE = this;
        loading = findViewById(R.id.loading);
        GifImageView gif = findViewById(R.id.gif);
        // The cast requires the gif view's drawable to be a GifDrawable; a plain drawable would
        // throw ClassCastException here.
        gifDrawable = (GifDrawable)gif.getDrawable();
        deviceLogin();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that code in other classes checking INSTANCE stops posting to a
        // finishing activity.
        INSTANCE = null;
        // Destroyed without ExitSDK: the ping and room polls stop and the MQTT service is let go.
        mHandler.removeCallbacksAndMessages(null);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        super.onDestroy();
    }

    /**
     * Set only right before InputFoodActivity opens. The next onResume of this activity, when the
     * user comes back from the food screens, posts ExitSDK and closes everything.
     */
    private boolean bNextShowNeedExitSDK;
    @Override
    protected void onResume() {
        super.onResume();
        if(bNextShowNeedExitSDK){
            if(mHandler != null) {
                mHandler.sendEmptyMessage(ExitSDK);
            }
        }
    }

    //通知机制
    public Handler mHandler = new Handler(){
        // A Handler made with no Looper uses the looper of the thread that builds it. Field
        // initializers run while the activity is constructed on the main thread, so every case
        // below runs on the UI thread, one message at a time.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Teardown: both polls are cancelled, cached QR bitmaps are recycled, UDP is
                // stopped and MQTT is unbound. Then every activity in AtyContainer is finished,
                // and this one last. Pending SendBroadCast posts end on their own because
                // udpServer becomes null.
                case ExitSDK: {
                    if(mHandler != null) {
                        mHandler.removeMessages(SendPingCmd);
                        mHandler.removeMessages(SendOauthRoomCmd);
                    }
                    //清掉二维码的缓存
                    if(PubVariable.loginQrcodeBitmap != null) {
                        PubVariable.loginQrcodeBitmap.recycle();
                        PubVariable.loginQrcodeBitmap = null;
                    }
                    if(PubVariable.billQrcodeBitmap != null) {
                        PubVariable.billQrcodeBitmap.recycle();
                        PubVariable.billQrcodeBitmap = null;
                    }
                    if(udpServer != null) {
                        udpServer.isFinish = true;
                        udpServer = null;
                    }
                    if (serviceConnection != null) {
                        unbindService(serviceConnection);
                        serviceConnection = null;
                    }
                    AtyContainer.getInstance().finishAllActivity();
                    MainActivity.this.finish();
                    break;
                }
                // msg.obj must be the topic String. The request is ignored while the service is
                // unbound or its connection has not yet delivered the MQTT service.
                case SubScript:
                    if(null!=serviceConnection&&null!=serviceConnection.getMqttService()){
                        serviceConnection.getMqttService().subscript((String)msg.obj);
                    }
                    break;
                case CancelSubScript:
                    if(null!=serviceConnection&&null!=serviceConnection.getMqttService()){
                        serviceConnection.getMqttService().cancelSubscript((String)msg.obj);
                    }
                    break;
                // Pending copies are cleared before the next post, so however often SendPingCmd is
                // sent, at most one stays queued and pings stay 60 seconds apart.
                case SendPingCmd:
                    mHandler.removeMessages(SendPingCmd);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(SendPingCmd),60000);
                    ping();
                    break;
                // The same pattern with a 15-second period, keeping a single pending room request.
                case SendOauthRoomCmd:
                    mHandler.removeMessages(SendOauthRoomCmd);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(SendOauthRoomCmd),15000);
                    oauthRoom();
                    break;
                case SendBroadCast: {
                    mHandler.removeMessages(SendBroadCast);
                    // msg.obj must be an Integer; each repeat carries the same type forward.
                    int type = (Integer) msg.obj;
                    if(udpServer != null) {
                        udpServer.sendBroadcast(type);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(SendBroadCast, type), 5000);
                    }
                    break;
                }
                case AutoRegDevice: {
                    // msg.obj must be a UdpMessage whose csid names the merchant to register
                    // under.
                    UdpMessage udpMessage = (UdpMessage) msg.obj;
                    createDevice(udpMessage);
                    break;
                }
                case CheckCsFinish: {
                    //收银机信息校验完成
                    if(udpServer != null) {
                        udpServer.checkFinish = true;
                        udpServer.isFinish = true;
                    }
                    break;
                }
                case result_oauthRoom:{
                    // Only the first room in data is read. An empty list leaves the token and the
                    // stored room untouched. For example, stored PriceID "A" and new "B" with
                    // PubVariable.activity "CartActivity" and a live CartActivity: the cart gets
                    // PriceIDChanged, and then roomState is replaced.
                    OauthRoomResult oauthRoomResult = (OauthRoomResult) msg.obj;
                    if(oauthRoomResult.data.size() > 0){
                        //收银机打开了,更新本数据
                        Api.token = oauthRoomResult.Token;
                        //房台状态或折扣变化
                        if(!oauthRoomResult.data.get(0).State.equals(PubVariable.roomState.State)||
                                !oauthRoomResult.data.get(0).PriceID.equals(PubVariable.roomState.PriceID)){
                            //折扣发生改变时：先更新vip打折状态
                            if(!oauthRoomResult.data.get(0).PriceID.equals(PubVariable.roomState.PriceID)){
                                // The screens are told only when PubVariable.activity names one of
                                // them. CartActivity is checked first, so when both INSTANCE
                                // fields are set only the cart is told.
                                if(PubVariable.activity.equals("InputFoodActivity")||PubVariable.activity.equals("CartActivity")) {
                                    if (CartActivity.INSTANCE != null) {
                                        CartActivity.INSTANCE.mHandler.sendEmptyMessage(CartActivity.PriceIDChanged);
                                    } else if (InputFoodActivity.INSTANCE != null) {
                                        InputFoodActivity.INSTANCE.mHandler.sendEmptyMessage(InputFoodActivity.PriceIDChanged);
                                    }
                                }
                            }

                            // The whole record is replaced, so every field of the stored room now
                            // comes from the poll, and checkMasterState runs again on the new
                            // values.
                            PubVariable.roomState = oauthRoomResult.data.get(0);
                            PubVariable.roomState.checkMasterState();
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Sends an empty JSON object and reads two known parameter IDs, ignoring all others. A
     * parameter absent from the reply leaves its PubVariable value unchanged, and for the boolean
     * one only the value "1" gives true.
     */
    private void getSysPara(){
        Api.INSTANCE.getSysPara(new Api.GetSysParaListener() {
            @Override
            public void onResult(GetSysParaResult getSysParaResult) {
                if(getSysParaResult.data != null && getSysParaResult.data.size()>0){
                    String value;
                    String paraID;
                    int i;
                    for(i=0; i<getSysParaResult.data.size(); i++){
                        value = getSysParaResult.data.get(i).SP_Value;
                        paraID = getSysParaResult.data.get(i).SP_ID;
                        switch (paraID){
                            case "XiaMenShiSHouMoShi":{
                                PubVariable.bXiaMenShiSHouMoShi = value.equals("1");
                                break;
                            }
                            case "PosJiTuiChuMiMa":{
                                PubVariable.sPosJiTuiChuMiMa = value;
                                break;
                            }
                        }
                    }
                }
            }
        }, "{}");
    }

    /**
     * Runs only when the login has a bound room. In order, it loads the settings, stops UDP,
     * copies the room fields from the login into roomState, switches from ping to the room poll,
     * makes a login QR topic, and checks for hot food before opening InputFoodActivity.
     */
    private void deviceLoginSuccess(){
        //要登录后才能用 否则token之类没有
        getSysPara();
        Api.INSTANCE.foodUseVipPrice();

        // Current.UI must be non-null here. rootColor is replaced only when the settings string is
        // non-empty; otherwise the previous colours stay.
        if(PubVariable.deviceLoginResult.Current.UI.UIS_PAD_Set != null &&
                !PubVariable.deviceLoginResult.Current.UI.UIS_PAD_Set.equals("")){
            PubVariable.rootColor = JSON.parseObject(PubVariable.deviceLoginResult.Current.UI.UIS_PAD_Set,RootColor.class);
        }
        if(udpServer != null) {
            udpServer.checkFinish = true;
            udpServer.isFinish = true;
            udpServer = null;
        }
        PubVariable.roomState.RoomName = PubVariable.deviceLoginResult.RoomName;
        PubVariable.roomState.R_ID = PubVariable.deviceLoginResult.R_ID;
        PubVariable.roomState.MT_ID = PubVariable.deviceLoginResult.MT_ID;
        PubVariable.roomState.State = PubVariable.deviceLoginResult.State;
        PubVariable.roomState.R_RowVer = PubVariable.deviceLoginResult.R_RowVer;
        PubVariable.roomState.MT_RowVer = PubVariable.deviceLoginResult.MT_RowVer;
        PubVariable.roomState.PriceID = PubVariable.deviceLoginResult.PriceID;
        PubVariable.roomState.checkMasterState();

        // Ping polling ends here and the 15-second room poll takes its place.
        mHandler.removeMessages(SendPingCmd);
        mHandler.sendEmptyMessage(SendOauthRoomCmd);
        // Each login builds a new topic such as "/login/<merchant ID>/<random UUID>", so no two
        // logins share a QR topic.
        PubVariable.loginQrcodeTopic = "/login/" + PubVariable.deviceLoginResult.Current.ID + "/" + UUID.randomUUID().toString();

        GetFoodItemListParam getFoodItemListParam = new GetFoodItemListParam();
        getFoodItemListParam.IsHot = "1";
        // A page size of 1 is enough, since only whether any hot item exists is recorded.
        getFoodItemListParam.size = "1";

        Api.INSTANCE.getFoodItem(new Api.FoodItemListener() {
            @Override
            public void onResult(GetFoodItemListResult foodItemResult) {
                PubVariable.hasHotFood = foodItemResult.data.size()>0;

                // Set before the food screen starts, so that returning here resumes this activity
                // with the exit flag already on.
                bNextShowNeedExitSDK = true;
                Intent intent = new Intent(MainActivity.this, InputFoodActivity.class);
                MainActivity.this.startActivity(intent);
            }
        },JSON.toJSONString(getFoodItemListParam));
    }
}
