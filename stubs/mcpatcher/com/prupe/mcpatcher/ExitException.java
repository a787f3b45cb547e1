/*
 * STAND-IN, not MCPatcher itself: MCPatcher is served by no package registry. This is the
 * exception with which the stand-in MCPatcher.main ends, carrying its exit code.
 */
package com.prupe.mcpatcher;

public class ExitException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int exitCode;

    public ExitException(int exitCode) {
        super("exit " + exitCode);
        this.exitCode = exitCode;
    }

    public int getExitCode() {
        return exitCode;
    }
}
