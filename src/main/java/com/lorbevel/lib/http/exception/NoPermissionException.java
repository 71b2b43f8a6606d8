/*
 * Checked exception that carries a message and nothing else.
 */
package com.lorbevel.lib.http.exception;

/**
 * 缺少网络权限时抛出
 */
public class NoPermissionException extends Exception {

    public NoPermissionException(String message) {
        super(message);
    }
}
