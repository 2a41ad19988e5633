/*
 * Runs as an endless background loop that asks the owning MainWindow for a Vector built from the
 * parameters gathered so far, then sleeps for an interval read from the schedule section of the
 * owner's settings. Parameters added from another thread are seen on the next pass, because each
 * pass reads the buffer again. The loop ends only when reading, parsing or waiting out the
 * interval throws.
 */
package com.dranevik;

import com.dranevik.common.DranevikException;

import java.util.HashMap;
import java.util.Vector;

class PeriodicRefresher implements Runnable {
    final MainWindow owner;
    private StringBuffer pending;
    private Vector results;
    private static final String settingKey;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // Each character is XORed with a repeating five-value key.
        if (chars.length != 0)
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        settingKey = new String(chars).intern();
    }

    PeriodicRefresher(MainWindow owner) {
        this.owner = owner;
        this.pending = new StringBuffer("");
    }

    /**
     * Each parameter gets a leading space, so adding "a" then "b" leaves the buffer as " a b".
     */
    public void addParameter(String parameter) {
        this.pending.append(" ").append(parameter);
    }

    public void run() {
        while(true) {
            try {
                // A failed lookup is ignored, so results keeps the Vector from the last successful
                // pass, or null before the first.
                this.results = this.owner.getVectorFor(this.pending.toString());
            } catch (DranevikException e) {
            }

            // The configured interval is given in minutes.
            try {
                // A stored value of "5" gives 5 * 60 * 1000 = 300000 milliseconds.
                Thread.sleep(Long.parseLong((String)((HashMap)this.owner.getSettings().get(MainWindow.SCHEDULE_SECTION)).get(settingKey)) * 60L * 1000L);
            } catch (Exception e) {
                // A missing section or key, a non-numeric value or an interrupt all end the thread
                // for good.
                return;
            }
        }
    }
}
