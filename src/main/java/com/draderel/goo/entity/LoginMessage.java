/*
 * Groups a String token with an OperationResult and a UserInfo through plain accessors. It is not
 * Serializable, and the fields share their types' names, so in the accessor bodies those simple
 * names mean the fields.
 */
package com.draderel.goo.entity;

public class LoginMessage {
    private String Token;
    private OperationResult OperationResult;
    private UserInfo UserInfo;

    public UserInfo getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        UserInfo = userInfo;
    }

    public OperationResult getOperationResult() {
        return OperationResult;
    }

    public void setOperationResult(OperationResult operationResult) {
        OperationResult = operationResult;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
