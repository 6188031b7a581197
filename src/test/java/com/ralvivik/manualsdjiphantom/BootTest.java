/*
 * Checks that a boot-completed broadcast sent to the application starts RebootServicesClass as a
 * service and shows a toast. After idle() runs, the test reads both effects from the
 * started-service queue and from the latest toast text.
 */
package com.ralvivik.manualsdjiphantom;

import android.app.Application;
import android.content.Intent;

import com.ralvivik.manualsdjiphantom.util.RebootServicesClass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BootTest extends AppTest {

    @Test
    public void bootStartsTheServiceAndShowsTheToast() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertEquals(RebootServicesClass.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Servicio iniciado desde BroadcastReceiver", ShadowToast.getTextOfLatestToast());
    }
}
