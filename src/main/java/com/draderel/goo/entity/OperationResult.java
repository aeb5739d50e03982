package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * 操作结果，Message为错误码
 */
public class OperationResult implements Serializable {
    private boolean Success;
    private String Message;

    public boolean isSuccess() {
        return Success;
    }

    public String getMessage() {
        return Message;
    }
}
