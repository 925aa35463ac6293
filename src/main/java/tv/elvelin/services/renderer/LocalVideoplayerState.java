/*
 * Mutable snapshot of a local video player's duration, position and four status flags, sent across
 * components as a Parcelable. Each boolean is written as a 1/0 int. The parcel constructor must
 * read the six values in exactly the order writeToParcel writes them, or the fields shift into one
 * another. The error flag has no setter, so it only gets a value from a parcel.
 */
package tv.elvelin.services.renderer;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.LocalVideoplayerStateCreator;

public class LocalVideoplayerState implements Parcelable {
    public static final Parcelable.Creator<LocalVideoplayerState> CREATOR = new LocalVideoplayerStateCreator();

    private int duration = 0;
    private int position = 0;
    private boolean buffering = false;
    private boolean ended = false;
    private boolean error = false;
    private boolean pauseStateCheck = false;

    public LocalVideoplayerState() {}

    private LocalVideoplayerState(Parcel in) {
		duration = in.readInt();
		position = in.readInt();
		buffering = readFlag(in);
		ended = readFlag(in);
		error = readFlag(in);
        pauseStateCheck = readFlag(in);
	}

    public LocalVideoplayerState(Parcel in, LocalVideoplayerStateCreator creator) {
        this(in);
    }

	private void writeFlag(Parcel dest, boolean flag) {
		dest.writeInt((flag ? 1 : 0));
	}
	
	/**
	 * Only 1 reads as true. Any other int, such as 2 or -1, reads as false.
	 */
	private boolean readFlag(Parcel in) {
		return in.readInt() == 1;
	}

	public int getDuration() {
		// A negative stored value is reported as 0, so -1 returns 0, but toString still prints the
		// raw field.
		return duration > 0 ? duration : 0;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getPosition() {
		return position > 0 ? position : 0;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setBuffering(boolean buffering) {
		this.buffering = buffering;
	}

	public boolean isBuffering() {
		return buffering;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	public boolean isEnded() {
		return ended;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public boolean isError() {
		return error;
	}

    public void setPauseStateCheck(boolean pauseStateCheck) {
        this.pauseStateCheck = pauseStateCheck;
    }

    public boolean isPauseStateCheck() {
        return pauseStateCheck;
    }
	
	@Override
    public String toString() {
        // With error and buffering set, duration 5000 and position 1200, this gives "ERR BUFF
        // d:5000 p:1200". There are two spaces because each flag adds its own trailing space.
        return  (error ? "ERR " : "") + (pauseStateCheck ? "PAUSE_STATE_CHECK " : "") + (buffering ? "BUFF " : "") + (ended ? "ENDED" : "") + " d:" + duration + " p:" + position;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(duration);
		dest.writeInt(position);
		writeFlag(dest, buffering);
		writeFlag(dest, ended);
		writeFlag(dest, error);
        writeFlag(dest, pauseStateCheck);
	}
}
