/*
 * Receives service replies on the client side. Message code 101 is decoded into a request id and a
 * status and passed to the responder, which MessagingSession.setListener installs. Replies that
 * arrive while no responder is set are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class ReplyHandler extends Handler {
	private RequestStatusListener responder;

	private void dispatchReply(long id, RequestStatus status) {
		if (responder != null) {
			responder.onStateChanged(id, status);
		}
	}

	public void setResponder(RequestStatusListener responder) {
		this.responder = responder;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			dispatchReply(MessageHelper.readLong(msg), MessageConverter.getStatus(msg));
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
