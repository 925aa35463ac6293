/*
 * Static helpers that read and write the music stream's volume and mute through AudioManager,
 * fetching the service from the given Context on each call.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Класс для работы с громкостью устройства
 */
final class VolumeUtil {

    /**
     * Returns the raw stream index, not a fraction of the maximum.
     */
    public static double getVolume(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return (double) audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Clamps into 0..max before setting, e.g. 25 with a max of 15 sets 15 and -3 sets 0; flags 0
     * means no volume UI is shown.
     */
    public static void setVolume(int volume, Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (volume < 0) {
            volume = 0;
        }
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (volume > max) {
            volume = max;
        }
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public static void setMute(boolean mute, Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamMute(AudioManager.STREAM_MUSIC, mute);
    }

    public static double getMaxVolume(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
