package com.ralvivik.manualsdjiphantom.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvivik.manualsdjiphantom.util.RebootServicesClass;

/**
 * Starts RebootServicesClass on every broadcast this receiver gets. The intent's action is never
 * checked.
 */
public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        Log.d("BootUp", "entro0");
        Log.d("BootUp", "entro1");
        Log.d("SERVICEBOOT", "Entro al RebootReceiver");
        Intent i = new Intent(context, RebootServicesClass.class);
        context.startService(i);
        Log.d("BootUp", "entro");
    }
}
