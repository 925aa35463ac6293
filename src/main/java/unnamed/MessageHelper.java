package unnamed;

import android.os.Message;

public final class MessageHelper {

    // Packs a long into the two int arguments of a message: arg1 holds the high half, arg2 the low half.
    public static long readLong(Message msg) {
        // The mask stops a negative low half from sign-extending over arg1, so arg1=1 and arg2=-1
        // read back as 0x1FFFFFFFF.
        return ((long) msg.arg1 << 32) | (msg.arg2 & 0x00000000ffffffffL);
    }

    public static void writeLong(Message msg, long value) {
        msg.arg1 = (int) (value >> 32);
        msg.arg2 = (int) value;
    }

    public static Message obtainStartMessage() {
        return obtainMessage(100);
    }

    public static Message obtainStopMessage() {
        return obtainMessage(101);
    }

    public static Message obtainMessage(int what) {
        return Message.obtain(null, what);
    }

}
