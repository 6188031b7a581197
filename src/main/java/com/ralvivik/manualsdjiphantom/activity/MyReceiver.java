/*
 * Broadcast receiver that shows a fixed short toast for every intent it receives; it reads nothing
 * from the intent.
 */
package com.ralvivik.manualsdjiphantom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MyReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Servicio iniciado desde BroadcastReceiver", Toast.LENGTH_SHORT).show();
    }
}
