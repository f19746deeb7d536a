// Stand-in for the JPush SDK's JCommonService, the service base class the app's push service
// extends. The stand-in binds to nothing and keeps no connection.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
