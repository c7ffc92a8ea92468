// Stand-in for the Unity engine player (the engine is not rebuilt): it only records the messages sent to it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent, in order, as {object, method, message}. */
    public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String object, String method, String message) {
        sent.add(new String[]{object, method, message});
    }
}
