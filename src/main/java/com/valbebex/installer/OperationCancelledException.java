package com.valbebex.installer;

/**
 * Simple exception that can be thrown to cancel an operation
 */
public class OperationCancelledException extends RuntimeException {
    /**
     * The exception is unchecked, so it can pass up through actions without throws clauses to
     * InstallerThread, which reports it as a user cancel.
     */
    private static final long serialVersionUID = 1L;

    public OperationCancelledException() {
        super();
    }

    public OperationCancelledException(String message) {
        super(message);
    }
}
