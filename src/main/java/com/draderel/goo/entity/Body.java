/*
 * Serializable result holder made of status flags, a message, a URL, lottery numbers and nested
 * results, each reached only through plain accessors that store or return the value unchanged. It
 * nests itself twice: ResultList holds further Body objects and OperationResult holds one, so a
 * Body can form a tree, and Java serialization writes every Body reachable from it. Unset flags
 * read as false, ints as 0 and references as null.
 */
package com.draderel.goo.entity;

import java.io.Serializable;
import java.util.List;

public class Body implements Serializable {
    private boolean Success;
    private String Message;
    private boolean HaveDefault;
    private boolean Pass;
    private boolean Existed;
    private String Url;

    private int LotteryPoint;

    public int getLotteryPoint() {
        return LotteryPoint;
    }

    public void setLotteryPoint(int lotteryPoint) {
        LotteryPoint = lotteryPoint;
    }

    public int getLotteryCount() {
        return LotteryCount;
    }

    public void setLotteryCount(int lotteryCount) {
        LotteryCount = lotteryCount;
    }

    /**
     * LotteryCount is declared after the accessors that use it, which Java allows because fields
     * are visible throughout the class body.
     */
    private int LotteryCount;
    private List<Body> ResultList;
    private List<TransportComplete> TransportList;
    private Body OperationResult;
    private String json;
    /**
     * The field shares its name with its type; inside the accessors the simple name
     * FirmwareVersion in an expression resolves to this field, while in the return and parameter
     * types it names the class.
     */
    private FirmwareVersion FirmwareVersion;

    public FirmwareVersion getFirmwareVersion() {
        return FirmwareVersion;
    }

    public void setFirmwareVersion(FirmwareVersion firmwareVersion) {
        FirmwareVersion = firmwareVersion;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public List<Body> getResultList() {
        return ResultList;
    }

    public void setResultList(List<Body> resultList) {
        ResultList = resultList;
    }

    public Body getOperationResult() {
        return OperationResult;
    }

    public void setOperationResult(Body operationResult) {
        OperationResult = operationResult;
    }

    public List<TransportComplete> getTransportList() {
        return TransportList;
    }

    public void setTransportList(List<TransportComplete> transportList) {
        TransportList = transportList;
    }

    public boolean isHaveDefault() {
        return HaveDefault;
    }

    public void setHaveDefault(boolean haveDefault) {
        HaveDefault = haveDefault;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }


    public boolean isPass() {
        return Pass;
    }

    public void setPass(boolean pass) {
        Pass = pass;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public boolean isExisted() {
        return Existed;
    }

    public void setExisted(boolean existed) {
        Existed = existed;
    }
}
