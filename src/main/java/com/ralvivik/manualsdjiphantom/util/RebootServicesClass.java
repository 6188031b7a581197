/*
 * A started service that does nothing but log its creation, each start command and its destruction
 * under the tag SERVICEBOOT; it offers no binding.
 */
package com.ralvivik.manualsdjiphantom.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class RebootServicesClass extends Service {

    private Intent mNotificationReceiverIntent;
    private PendingIntent mNotificationReceiverPendingIntent;
    private AlarmManager mAlarmManager;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("SERVICEBOOT", "Iniciando servicio");
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;

    }

    public void onCreate() {
        super.onCreate();
        Log.d("SERVICEBOOT", "Servicio Creado");

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.d("SERVICEBOOT", "Servicio Destruido");

    }
}
