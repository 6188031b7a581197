/* Part of the YouTube player stand-in: why a player could not start. */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
