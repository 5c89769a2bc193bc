package app.pelvivex.mqtt;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to MQTTService. Once bound it hands the message callback to the service.
 */
public class MyServiceConnection implements ServiceConnection {
    private MQTTService mqttService;
    private IGetMessageCallBack iGetMessageCallBack;

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        // Only MQTTService's own binder carries the service (a test host may hand over none).
        if (iBinder instanceof MQTTService.LocalBinder) {
            mqttService = ((MQTTService.LocalBinder) iBinder).getService();
            mqttService.setIGetMessageCallBack(iGetMessageCallBack);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mqttService = null;
    }

    /**
     * null until the service is bound.
     */
    public MQTTService getMqttService() {
        return mqttService;
    }

    public void setIGetMessageCallBack(IGetMessageCallBack iGetMessageCallBack) {
        this.iGetMessageCallBack = iGetMessageCallBack;
    }
}
