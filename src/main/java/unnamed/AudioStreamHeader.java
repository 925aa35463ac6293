package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The WAVE (RIFF) header in front of a camera's PCM audio stream. read() consumes the header up to
 * the start of the "data" chunk, so the stream is left at the first sample.
 */
public class AudioStreamHeader {

    private int channels = 1;
    private int sampleRate = 8000;
    private int bitsPerSample = 16;

    private static int readInt(InputStream in, int bytes) throws IOException {
        int value = 0;
        for (int i = 0; i < bytes; i++) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("Audio header ends early");
            }
            value |= b << (8 * i);
        }
        return value;
    }

    private static String readTag(InputStream in) throws IOException {
        byte[] tag = new byte[4];
        for (int i = 0; i < 4; i++) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("Audio header ends early");
            }
            tag[i] = (byte) b;
        }
        return new String(tag, "US-ASCII");
    }

    private static void skip(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new IOException("Audio header ends early");
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    public void read(InputStream in) throws IOException {
        if (!"RIFF".equals(readTag(in))) {
            throw new IOException("Not a RIFF audio stream");
        }
        readInt(in, 4);
        if (!"WAVE".equals(readTag(in))) {
            throw new IOException("Not a WAVE audio stream");
        }
        String chunk;
        while (!"data".equals(chunk = readTag(in))) {
            int size = readInt(in, 4);
            if ("fmt ".equals(chunk)) {
                readInt(in, 2);
                channels = readInt(in, 2);
                sampleRate = readInt(in, 4);
                readInt(in, 4);
                readInt(in, 2);
                bitsPerSample = readInt(in, 2);
                skip(in, size - 16);
            } else {
                skip(in, size + (long) (size & 1));
            }
        }
        readInt(in, 4);
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }
}
