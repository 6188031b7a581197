/*
 * Walks the manuals and tips lists from MainActivity to the final screen. The manuals path goes
 * from models to sub-models to manual titles to a PDF web view. The tips path goes from models to
 * tip titles to a YouTube player. rows reads adapter items through String.valueOf, so each item's
 * toString is what a label must match. tap clicks a row by its label and returns the intent that
 * started. start checks that intent's target class and builds the activity from it.
 */
package com.ralvivik.manualsdjiphantom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralvivik.manualsdjiphantom.activity.MainActivity;
import com.ralvivik.manualsdjiphantom.activity.Manuals;
import com.ralvivik.manualsdjiphantom.activity.ModelsByModelActivity;
import com.ralvivik.manualsdjiphantom.activity.PdfWebViewActivity;
import com.ralvivik.manualsdjiphantom.activity.PlayerViewDemoActivity;
import com.ralvivik.manualsdjiphantom.activity.Tips;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ManualsTipsTest extends AppTest {

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    /** Taps the row showing label, then returns the intent that the tap started. */
    static Intent tap(Activity activity, ListView list, String label) {
        // indexOf gives -1 when no row has the label, and -1 is then passed as the click position.
        int position = rows(list).indexOf(label);
        list.performItemClick(null, position, position);
        idle();
        // Each call takes the next started intent off the activity's recorded queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early if the tap opened a different activity than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void aManualTitleOpensItsAddress() {
        signIn("uid-ben");
        MainActivity main = MainScreenTest.open(R.id.btnManuals);
        ListView models = (ListView) main.findViewById(R.id.list_tips);
        assertEquals(List.of("Phantom 3", "Phantom 4"), rows(models));

        ModelsByModelActivity subModels = start(ModelsByModelActivity.class, tap(main, models, "Phantom 3"));
        ListView list = (ListView) subModels.findViewById(R.id.listView2);
        assertEquals(List.of("Phantom 3 Professional", "Phantom 3 Standard"), rows(list));

        Manuals manuals = start(Manuals.class, tap(subModels, list, "Phantom 3 Standard"));
        list = (ListView) manuals.findViewById(R.id.listView2);
        assertEquals(List.of("Quick Start Guide", "User Manual"), rows(list));

        PdfWebViewActivity pdf = start(PdfWebViewActivity.class, tap(manuals, list, "User Manual"));
        // The WebView is the first child of the activity's content root. Its last loaded URL must
        // be the address stored for the manual.
        assertEquals("https://manuals.example/p3-standard/user-manual.pdf", shadowOf((WebView) ((ViewGroup) pdf.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void aTipPlaysItsVideoAndFullscreenTurnsToLandscape() {
        signIn("uid-ben");
        MainActivity main = MainScreenTest.open(R.id.btnTips);
        ListView models = (ListView) main.findViewById(R.id.list_tips);
        assertEquals(List.of("Phantom 3", "Phantom 4"), rows(models));

        Tips tips = start(Tips.class, tap(main, models, "Phantom 3"));
        ListView list = (ListView) tips.findViewById(R.id.listView2);
        assertEquals(List.of("Calibrating the compass", "First flight"), rows(list));

        PlayerViewDemoActivity player = start(PlayerViewDemoActivity.class, tap(tips, list, "First flight"));
        YouTubePlayerView.Player video = ((YouTubePlayerView) player.findViewById(R.id.youtube_view)).getPlayer();
        // The player must be loaded with the video id stored for the tapped tip.
        assertEquals("WkFo9OHOTk4", video.getVideoId());

        // Entering fullscreen requests sensor landscape, and leaving it requests sensor portrait.
        video.setFullscreen(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        video.setFullscreen(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
    }
}
