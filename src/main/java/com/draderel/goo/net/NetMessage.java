/*
 * Wraps one raw response body and derives a status from it. The constructor keeps the text
 * unchanged in both json and jsonList. If the text parses as a JSON object, it reads Success and
 * Message from the nested OperationResult object when there is one, and from the top level
 * otherwise. Only a Success that reads as false sets code to 1; every other case leaves the
 * default 0.
 */
package com.draderel.goo.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * 服务器的回复：json和jsonList都是收到的原文；code为0表示成功
 */
public class NetMessage {
    private String json;
    private String jsonList;
    private int code;
    private String msg;

    public NetMessage(String body) {
        json = body;
        jsonList = body;
        if (body == null) {
            return;
        }
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                // 先看OperationResult.Success，没有时看最外层的Success
                JsonObject object = element.getAsJsonObject();
                JsonElement result = object.get("OperationResult");
                JsonObject flag = result != null && result.isJsonObject() ? result.getAsJsonObject() : object;
                JsonElement success = flag.get("Success");
                // Example: {"OperationResult":{"Success":false,"Message":"m"}} gives code 1 and
                // msg "m"; a missing or true Success, or an array body, keeps code 0.
                if (success != null && success.isJsonPrimitive() && !success.getAsBoolean()) {
                    code = 1;
                }
                // A non-text Message (an object, an array or JSON null) counts as missing, so the
                // top-level Message is tried next.
                msg = text(flag.get("Message"));
                if (msg == null) {
                    msg = text(object.get("Message"));
                }
            }
        } catch (JsonParseException e) {
            // 不是JSON（如空串）：照原文交给调用者
        }
    }

    private static String text(JsonElement element) {
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    public String getJson() {
        return json;
    }

    public String getJsonList() {
        return jsonList;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
