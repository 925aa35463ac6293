package tv.elvelin.receivers;

public enum NetworkStateReceiver$Connection {
        NETWORK, MOBILE
    }
