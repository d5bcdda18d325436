/*
 * Static helpers that set config or color space fields on BitmapFactory.Options and construct new
 * builders for audio focus requests and media metrics events; they hold no state and need no call
 * order.
 */
package androidx.transition;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

public final class ViewUtilsApi22$$ExternalSyntheticApiModelOutline0 {
    public static void m(BitmapFactory.Options options, Bitmap.Config config) {
        options.outConfig = config;
    }

    /**
     * Sets the color space the decoder is asked to decode into.
     */
    public static void m(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    /**
     * Writes the field the decoder normally fills with the decoded image's color space.
     */
    public static void m$1(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.outColorSpace = colorSpace;
    }

    /**
     * Starts a builder preloaded with the settings of an existing request.
     */
    public static AudioFocusRequest.Builder m(AudioFocusRequest audioFocusRequest) {
        return new AudioFocusRequest.Builder(audioFocusRequest);
    }

    /**
     * The int is passed through as the focus gain type.
     */
    public static AudioFocusRequest.Builder m(int i) {
        return new AudioFocusRequest.Builder(i);
    }

    public static PlaybackErrorEvent.Builder m_2() {
        return new PlaybackErrorEvent.Builder();
    }

    public static PlaybackMetrics.Builder m_3() {
        return new PlaybackMetrics.Builder();
    }

    public static PlaybackStateEvent.Builder m_4() {
        return new PlaybackStateEvent.Builder();
    }

    /**
     * Has no effect when called.
     */
    public static void m_6() {
        return;
    }

    public static NetworkEvent.Builder m() {
        return new NetworkEvent.Builder();
    }

    /**
     * The int is passed through as the track type.
     */
    public static TrackChangeEvent.Builder m_5(int i) {
        return new TrackChangeEvent.Builder(i);
    }
}
