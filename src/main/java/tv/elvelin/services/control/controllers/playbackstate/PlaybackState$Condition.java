package tv.elvelin.services.control.controllers.playbackstate;

/**
 * Constants travel as name() and are read back with valueOf, so renaming one breaks bundles
 * already sent.
 */
public enum PlaybackState$Condition {
    NO_MEDIA,
    PLAYING,
    PAUSED,
    STOPPED,
    BUFFERING,
    INITIALIZING,
    DEINITIALIZING;
}
