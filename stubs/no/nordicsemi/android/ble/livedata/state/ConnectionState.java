/* Stand-in for the ConnectionState of Nordic's ble-livedata module, which no registry serves: only what this app reads. */
package no.nordicsemi.android.ble.livedata.state;

public class ConnectionState {

    public enum State { CONNECTING, INITIALIZING, READY, DISCONNECTING, DISCONNECTED }

    private final State state;

    public ConnectionState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public static class Disconnected extends ConnectionState {
        private final int reason;

        public Disconnected(int reason) {
            super(State.DISCONNECTED);
            this.reason = reason;
        }

        public int getReason() {
            return reason;
        }
    }
}
