/*
 * A started service whose start requests each spawn a new background thread that writes one debug
 * log line.
 */
package com.calmevel.android.swellpro.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * @类说明  Service升级
 */

public class MyService extends Service {
    private String firmwareUrl = "http://www.firmware-host.example/downloads/firmware/k3a/k3a.firmware";
    public MyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("xxx","xxxx");
            }
        }).start();
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start requests arrive.
        return START_NOT_STICKY;
    }
}
