/*
 * Observable holder of a State that starts as UNKNOWN; each setState call notifies observers with
 * the new value.
 */
package pl.com.norsalix.exhibeon;

import java.util.Observable;

public class Counters extends Observable {

    private State state = State.UNKNOWN;

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        setChanged();
        notifyObservers(state);
    }
}
