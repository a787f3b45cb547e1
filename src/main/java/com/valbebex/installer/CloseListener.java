package com.valbebex.installer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the installer window with its close box goes the same way as the Exit button.
 */
public class CloseListener extends WindowAdapter {

    @Override
    public void windowClosing(WindowEvent e) {
        ModPackInstaller.getInstance().getMainPanel().exit(e, true);
    }
}
