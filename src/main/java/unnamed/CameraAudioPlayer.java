/*
 * Plays an audio stream fetched over HTTP on a background thread. setUri must come before start.
 * start launches run only when the current flag is not already set, and run opens the stream
 * through AuthenticatedHttpFetcher, reads an AudioStreamHeader to configure an AudioTrack, then
 * copies fixed-size chunks until its flag clears or a read fails. stop clears the current flag and
 * swaps in a fresh one, so the old thread winds down on its own flag while a new start can launch
 * another thread at once.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraAudioPlayer implements Runnable {

    private URI streamUri;
    /**
     * Flag for the most recent playback thread. run keeps the instance it saw at start, so
     * replacing this field detaches that thread from later calls.
     */
    private AtomicBoolean playing = new AtomicBoolean();

    private AudioTrack createAudioTrack(InputStream audioStream) throws IOException {
        final AudioStreamHeader header = new AudioStreamHeader();

        header.read(audioStream);

        final int sampleRate = header.getSampleRate();
        final int channels;

        // Any channel count other than 1 is played as stereo, and any sample size other than 16
        // bits is played as 8-bit.
        if (header.getChannels() == 1) {
            channels = AudioFormat.CHANNEL_OUT_MONO;
        } else {
            channels = AudioFormat.CHANNEL_OUT_STEREO;
        }

        final int encoding;

        if (header.getBitsPerSample() == 16) {
            encoding = AudioFormat.ENCODING_PCM_16BIT;
        } else {
            encoding = AudioFormat.ENCODING_PCM_8BIT;
        }

        // The track uses the platform's minimum buffer for this format and MODE_STREAM, so audio
        // arrives only through write calls in playStream.
        final int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channels, encoding);

        return new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channels, encoding, bufferSize,
                AudioTrack.MODE_STREAM);
    }

    /**
     * Either argument may be null because run can fail before the stream or the track exists. A
     * failed close is only logged.
     */
    private void releaseTrack(AudioTrack track, DataInputStream audioStream) {
        if (track != null) {
            track.flush();
            track.stop();
            track.release();
        }
        if (audioStream != null) {
            try {
                audioStream.close();
            } catch (IOException e) {
                AppLog.writeToFile("CameraAudioPlayer", "Unable to close audio stream.");
            }
        }
    }

    private void playStream(AudioTrack audioTrack, DataInputStream audioStream, AtomicBoolean playing)
            throws IOException {
        final int encoding = audioTrack.getAudioFormat();
        final int sampleRate = audioTrack.getSampleRate();
        final int channels = audioTrack.getChannelConfiguration();
        final int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channels, encoding);
        // Chunks are half the minimum buffer. For example, a minimum of 4096 gives 2048-byte reads
        // and writes.
        final byte[] buffer = new byte[bufferSize / 2];

        audioTrack.play();
        // The captured flag is checked once per chunk, so stop takes effect only after the current
        // read and write return.
        while (playing.get()) {
            // A whole buffer at a time keeps the writes on frame boundaries; the stream's end throws.
            audioStream.readFully(buffer);
            audioTrack.write(buffer, 0, buffer.length);
        }
    }

    public void start() {
        // compareAndSet lets at most one of several concurrent start calls launch a thread for the
        // current flag. Without a URI, nothing starts.
        if (streamUri != null && playing.compareAndSet(false, true)) {
            new Thread(this).start();
        }
    }

    public void setUri(final String streamUri) {
        // A null argument keeps the previous URI. Malformed text makes URI.create throw
        // IllegalArgumentException.
        if (streamUri != null) {
            this.streamUri = URI.create(streamUri);
        }
    }

    public void stop() {
        playing.set(false);
        // The stopped thread still holds the old, now false, flag. The next start sees a fresh
        // false flag and may launch a new thread.
        playing = new AtomicBoolean();
    }

    @Override
    public void run() {
        // Ties this thread's lifetime to the flag that was current when it began, not to any later
        // replacement.
        final AtomicBoolean playing = this.playing;
        AudioTrack audioTrack = null;
        DataInputStream audioStream = null;

        try {
            final InputStream stream = AuthenticatedHttpFetcher.getInstance().openStream(streamUri);

            audioStream = new DataInputStream(new BufferedInputStream(stream));
            audioTrack = createAudioTrack(audioStream);
            playStream(audioTrack, audioStream, playing);
        } catch (IllegalAccessException e) {
            // Refused without a login: a later start() may try again with one.
            playing.set(false);
            AppLog.writeToFile("CameraAudioPlayer", e.getMessage());
        } catch (Exception e) {
            AppLog.writeToFile("CameraAudioPlayer", "Audio streaming error.");
        } finally {
            playing.set(false);
            releaseTrack(audioTrack, audioStream);
        }
    }

}
