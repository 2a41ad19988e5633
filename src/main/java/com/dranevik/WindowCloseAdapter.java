/*
 * Forwards the window-closing event to the SplashWindow it was built with, through that window's
 * onWindowClosing method.
 */
package com.dranevik;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter extends WindowAdapter {

    final SplashWindow owner;

    WindowCloseAdapter(SplashWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        owner.onWindowClosing(event);
    }
}
