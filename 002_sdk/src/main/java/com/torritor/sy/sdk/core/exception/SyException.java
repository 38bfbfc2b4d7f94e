/*
 * Checked exception for SDK failures, built from a message, a cause, or both.
 */
package com.torritor.sy.sdk.core.exception;

/**
 * SDK 异常
 */
public class SyException extends Exception {

    public SyException(String message) {
        super(message);
    }

    public SyException(String message, Throwable cause) {
        super(message, cause);
    }

    public SyException(Throwable cause) {
        super(cause);
    }
}
