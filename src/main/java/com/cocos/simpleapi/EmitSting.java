/*
 * Builds a JavaScript statement of the form cc.director.emit('name','payload'); for the Cocos
 * bridge. A String payload goes in as-is, and any other value is first turned into JSON by Gson.
 */
package com.cocos.simpleapi;

import android.util.Log;

import com.google.gson.Gson;

public class EmitSting {
    public static String ToString(String sendName, Object value) {
        String messageStr = "cc.director.emit('" + sendName + "','";
        Gson gson = new Gson();
        String jsonStr = value instanceof String ? value.toString() : gson.toJson(value);
        // Escape so the payload stays inside the single-quoted JS string literal
        jsonStr = jsonStr.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        messageStr += jsonStr + "');";
        Log.d("testlog", "字符串生成：" + messageStr);
        return messageStr;
    }
}
