// A plain stand-in for ViewBinderHelper (com.chauthai:swipe-reveal-layout), which cannot be had here.
// Keeps each row id's open or closed state, so a recycled SwipeRevealLayout shows the state of the
// row it is bound to.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

public class ViewBinderHelper {

    private final Map<String, Boolean> openStates = new HashMap<>();

    public void bind(SwipeRevealLayout swipeLayout, String id) {
        swipeLayout.binderHelper = this;
        swipeLayout.boundId = id;
        swipeLayout.setOpened(Boolean.TRUE.equals(openStates.get(id)));
    }

    void stateChanged(String id, boolean open) {
        openStates.put(id, open);
    }
}
