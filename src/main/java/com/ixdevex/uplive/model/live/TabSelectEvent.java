package com.ixdevex.uplive.model.live;

/**
 * Asks the main screen to show the tab at the given index.
 */
public class TabSelectEvent {
    private int index;

    public TabSelectEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
