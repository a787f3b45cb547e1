package com.valbebex.installer.log;

import com.valbebex.installer.gui.IInstallerMonitor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Replaces System.out. Everything printed passes on to the wrapped stream, and each whole line is
 * also shown as the progress message of the watcher, when there is one.
 */
public class InstallerLogPrintStream extends PrintStream {

    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private IInstallerMonitor watcher = null;

    public InstallerLogPrintStream(PrintStream out) {
        super(out, true);
    }

    /**
     * null stops the lines going anywhere but the wrapped stream.
     */
    public synchronized void setWatcher(IInstallerMonitor watcher) {
        this.watcher = watcher;
        this.line.reset();
    }

    @Override
    public synchronized void write(int b) {
        super.write(b);
        this.watch(b);
    }

    @Override
    public synchronized void write(byte[] buf, int off, int len) {
        super.write(buf, off, len);
        for (int i = off; i < off + len; i++) {
            this.watch(buf[i]);
        }
    }

    private void watch(int b) {
        if (this.watcher == null) {
            return;
        }
        if (b == '\n') {
            String text = this.line.toString().trim();
            this.line.reset();
            this.watcher.setProgressMessage(text);
        } else {
            this.line.write(b);
        }
    }
}
