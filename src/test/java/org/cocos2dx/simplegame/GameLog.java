package org.cocos2dx.simplegame;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowLog;

/** What the program logged under one tag, for the tests. */
public class GameLog {

    /**
     * Only the message text is kept, in the order it was logged.
     */
    public static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
