/*
 * Turns incoming engine protocol messages into calls on one listener set with setTarget. route
 * switches on the message type and extracts the argument each call needs, using either
 * MessageFactory or getArg(0). Each forward method drops its call silently while no target is set,
 * and message types without a case are ignored.
 */
package unnamed;

public class ControlRouter {

  /**
   * Null until setTarget is called; setTarget may replace it or set it to null at any time.
   */
  private AceEngineListener target;

  private void forwardAuth() {
    if (target != null) {
      target.notifyPlaying();
    }
  }

  private void forwardLoadResponse(String infoHash) {
    if (target != null) {
      target.requestTorrentInfo(infoHash);
    }
  }

  private void forwardShutdown() {
    if (target != null) {
      target.disconnect();
    }
  }

  private void forwardStart(String playbackUrl) {
    if (target != null) {
      target.startPlayback(playbackUrl);
    }
  }

  private void forwardMessage(ProtocolMessage message){
    if (target != null){
      target.sendCommand(message);
    }
  }

  private void forwardState(String state){
    if (target != null){
      target.sendState(state);
    }
  }

  private void forwardStatus(String status){
    if (target != null){
      target.updateStatus(status);
    }
  }

  public void setTarget(AceEngineListener newTarget) {
    this.target = newTarget;
  }

  public void route(ProtocolMessage message) {
    switch (message.getType()) {
      case HELLOTS:
        // A HELLOTS greeting is answered by sending back the ready message built from it.
        forwardMessage(MessageFactory.createReady(message));
        break;
      case AUTH:
        // AUTH reaches the target as notifyPlaying; there is no separate authentication callback.
        forwardAuth();
        break;
      case LOADRESP:
        String infoHash = MessageFactory.extractLoadResponse(message);
        forwardLoadResponse(infoHash);
        break;
      case START:
        String url = MessageFactory.extractStartUrl(message);
        forwardStart(url);
        break;
      case STATE:
        forwardState(message.getArg(0));
        break;
      case STATUS:
        forwardStatus(message.getArg(0));
        break;
      case SHUTDOWN:
        forwardShutdown();
        break;
      default:
        break;
    }
  }
}
