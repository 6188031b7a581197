/*
 * Plays one YouTube video whose id arrives in the "url" extra, with a banner ad below it. onCreate
 * starts player initialization with this activity as listener. On success, the player is kept,
 * fullscreen changes are routed to onFullscreen, and the video is loaded unless the player
 * restored itself. Fullscreen is tied to screen orientation: entering it requests landscape, and
 * turning the device to portrait leaves it.
 */
package com.ralvivik.manualsdjiphantom.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.ralvivik.manualsdjiphantom.R;
import com.ralvivik.manualsdjiphantom.util.BannerAds;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class PlayerViewDemoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlayerStateChangeListener {
    AdView adView;
    /**
     * Sensor-based portrait exists only from API 9. Older devices fall back to fixed portrait, and
     * InlinedApi is suppressed because the newer constant is inlined.
     */
    @SuppressLint("InlinedApi")
    private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < 9
            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    /**
     * Landscape counterpart of the value above, chosen the same way by API level.
     */
    @SuppressLint("InlinedApi")
    private static final int LANDSCAPE_ORIENTATION = Build.VERSION.SDK_INT < 9
            ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    private YouTubePlayerView youTubePlayerView;
    private YouTubePlayer youTubePlayer;
    String url = "";


    /**
     * Null until initialization succeeds, which is why onConfigurationChanged checks it before
     * use.
     */
    private YouTubePlayer mPlayer = null;
    private boolean mAutoRotation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_view);
        adView = (AdView) findViewById(R.id.adView2);
        final BannerAds bannerAds = new BannerAds(this);
        adView.loadAd(bannerAds.getRequestBanner());
        // loadVideo takes a video id, so this extra must hold an id rather than a full link.
        url = getIntent().getExtras().getString("url");


        ((YouTubePlayerView) findViewById(R.id.youtube_view)).initialize("YOUR_YOUTUBE_API_KEY", this);
        // True only when the system auto-rotate setting reads 1; a missing setting counts as 0,
        // giving false.
        mAutoRotation = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        mPlayer = player;
        player.setOnFullscreenListener(this);
        // When wasRestored is true, the player already holds its previous video and position, so
        // loading again would restart playback.
        if (!wasRestored) {
            player.loadVideo(url);
        }

    }


    /**
     * A failed initialization is left unhandled, and no message is shown.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to portrait leaves fullscreen; landscape changes nothing here.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                && mPlayer != null) {
            mPlayer.setFullscreen(false);
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {

        // Entering fullscreen requests landscape and leaving it requests portrait again (the
        // sensor-driven ones on API 9 and up).
        setRequestedOrientation(isFullscreen ? LANDSCAPE_ORIENTATION : PORTRAIT_ORIENTATION);
    }


    /**
     * The player state callbacks take no action in this activity.
     */
    @Override
    public void onLoading() {

    }


    @Override
    public void onLoaded(String s) {

    }


    @Override
    public void onAdStarted() {

    }


    @Override
    public void onVideoStarted() {

    }


    @Override
    public void onVideoEnded() {

    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {

    }
}
