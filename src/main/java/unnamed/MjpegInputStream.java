/*
 * Splits a multipart MJPEG byte stream into decoded Bitmaps. readFrame marks the buffered stream,
 * scans for the JPEG start-of-image marker to measure the part header, and rewinds. It then reads
 * that header as key-value text to get content-length, rewinds again, skips the header and reads
 * exactly that many bytes for BitmapFactory. Scans stop after BUFFER_SIZE bytes, so a header that
 * long or longer is never found. open wraps an authenticated HTTP stream from
 * AuthenticatedHttpFetcher.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

public class MjpegInputStream extends DataInputStream {

	/**
	 * Serves as the buffer size, the mark limit and the longest marker scan.
	 */
	final static private int BUFFER_SIZE = 40100;
	/**
	 * JPEG start-of-image and end-of-image markers.
	 */
	final static private byte[] SOI_MARKER = { (byte) 0xFF, (byte) 0xD8 };
	final static private byte[] EOF_MARKER = { (byte) 0xFF, (byte) 0xD9 };
	
	private int contentLength = -1;

	public MjpegInputStream(final InputStream inputStream) {
		super(new BufferedInputStream(inputStream, BUFFER_SIZE));
	}

	/**
	 * Consumes bytes and returns how many were read through the end of the marker. For example,
	 * bytes 'a', 'b', FF, D8 give 4. The result is -1 after BUFFER_SIZE bytes without a match, and
	 * end of stream throws EOFException.
	 */
	private int findMarker(final DataInputStream in, final byte[] marker) throws IOException {
        int matched = 0;
        for (int i = 0; i < BUFFER_SIZE; i ++) {
            if ((byte)in.readUnsignedByte() == marker[matched]) {
                matched ++;
                if (matched == marker.length) {
                    return i + 1;
                }
            } else {
                matched = 0;
            }
        }
        return -1;
    }

	private int parseContentLength(final byte[] headerBytes) throws IOException {
        final ByteArrayInputStream headerIn = new ByteArrayInputStream(headerBytes);
        final Properties header = new Properties();
        int result = -1;

        try {
        	// Properties accepts ':' as a separator, so a line "Content-Length: 1234" yields key
        	// "Content-Length" with value "1234". Text that load rejects gives -1.
        	header.load(headerIn);
        } catch (IllegalArgumentException e) {
        	return result;
        }
        for (Object o : header.keySet()) {
        	final String key = (String)o;

        	if ("content-length".equalsIgnoreCase(key)) {
        		// A non-numeric value throws NumberFormatException, which readFrame catches.
        		result = Integer.parseInt(header.getProperty(key));
        		break;
        	}
        }
        return result;
    }

	public static MjpegInputStream open(final String resourceUrl) throws IOException, IllegalAccessException {
		final URI resourceUri = URI.create(resourceUrl);

		return new MjpegInputStream(AuthenticatedHttpFetcher.getInstance().openStream(resourceUri));
	}

	private byte[] readFrameBytes(final int length) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, BUFFER_SIZE));
		final byte[] chunk = new byte[Math.min(length, BUFFER_SIZE)];
		int remaining = length;

		while (remaining > 0) {
			// read may return fewer bytes than asked, so the loop continues until length bytes are
			// collected. A length of 0 returns an empty array.
			final int count = read(chunk, 0, Math.min(remaining, chunk.length));

			if (count < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}

	private int findFrameLength(final DataInputStream in, final byte[] marker) throws IOException {
		final int result = findMarker(in, marker);

		// Removes the marker's own bytes from the count. For example, a 70-byte header followed by
		// FF D8 gives 72 from findMarker and 70 here.
		return result < 0 ? -1 : result - marker.length;
	}

	public Bitmap readFrame() throws IOException {
		Bitmap result;

		mark(BUFFER_SIZE);
        final int frameLength = findFrameLength(this, SOI_MARKER);
        // Rewinds to the start of the part so the header can be read as bytes.
        reset();
        if (frameLength < 0) {
            throw new IOException("Frame start marker not found");
        }

        final byte[] header = new byte[frameLength];

        // After this, the stream sits at the start-of-image marker.
        readFully(header);
        try {
        	contentLength = parseContentLength(header);
        } catch (NumberFormatException e) {
            // Falls back to scanning for the end-of-image marker and uses the byte count through
            // that marker as the frame length.
            contentLength = findMarker(this, EOF_MARKER);
        }
        // Second rewind to the start of the part. skipBytes below then moves past the header to
        // the image data.
        reset();
        if (contentLength < 0) {
            throw new IOException("Content-length read error");
        } else {
            skipBytes(frameLength);
            final byte[] frame = readFrameBytes(contentLength);
            // decodeStream returns null for bytes that do not decode, and MjpegDrawer skips
            // drawing those frames.
            result = BitmapFactory.decodeStream(new ByteArrayInputStream(frame));
        }
        return result;
	}

}
