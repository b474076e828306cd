// Stands in for the Cocos engine's script bridge: no script runs here, so each line the game is sent is printed and kept.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CocosJavascriptJavaBridge {
    private static final List<String> heard = new ArrayList<>();

    public static void evalString(String value) {
        System.out.println(value);
        synchronized (heard) {
            heard.add(value);
            heard.notifyAll();
        }
    }

    /** Read by tests: takes the first kept line that contains part, waiting up to timeoutMs; null if none came. */
    public static String takeHeard(String part, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (heard) {
            while (true) {
                for (Iterator<String> it = heard.iterator(); it.hasNext(); ) {
                    String line = it.next();
                    if (line.contains(part)) {
                        it.remove();
                        return line;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                heard.wait(left);
            }
        }
    }

    /** Read by tests: drops every kept line. */
    public static void clearHeard() {
        synchronized (heard) {
            heard.clear();
        }
    }
}
