// Stand-in for the native Windows tray icon (a JNI library that is not in the project):
// it holds the listeners and the click hook it is given; the native parts do nothing.
package com.velnevia.trayicon;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

public class WindowsTrayIcon {
    private static TrayDummyComponent dummyComponent;
    private static TrayIconCallback clickHook;
    private final List mouseListeners = new ArrayList();

    public void initJAWT() {
    }

    public void initHook() {
    }

    public void addMouseListener(MouseListener listener) {
        mouseListeners.add(listener);
    }

    public void removeMouseListener(MouseListener listener) {
        mouseListeners.remove(listener);
    }

    public void subPopup(int id, int level, String text, int type, int extra) {
    }

    public static synchronized TrayDummyComponent getDummyComponent() {
        if (dummyComponent == null) {
            dummyComponent = new TrayDummyComponent();
        }
        return dummyComponent;
    }

    public static void setMouseClickHook(TrayIconCallback callback) {
        clickHook = callback;
    }

    public static void setAlwaysOnTop(Component component, boolean onTop) {
        if (component instanceof Window) {
            ((Window) component).setAlwaysOnTop(onTop);
        }
    }
}
