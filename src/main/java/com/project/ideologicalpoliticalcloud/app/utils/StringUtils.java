package com.project.ideologicalpoliticalcloud.app.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * @Description: 字符串校验工具类
 */

public class StringUtils {
    /**
     * 11 digits starting with 1 and a second digit 3-9 (mainland mobile numbers).
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 多选题答案比较: true when every character of userAnswer occurs in answer, e.g. answer "A,C"
     * with "CA" or "A". Callers also compare the lengths, so "A" alone is not right for "A,C".
     */
    public static boolean compareStrings(String answer, String userAnswer) {
        if (answer == null || userAnswer == null) {
            return false;
        }
        for (int i = 0; i < userAnswer.length(); i++) {
            if (answer.indexOf(userAnswer.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断字符串是否为JSON对象或JSON数组
     */
    public static boolean isJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String text = str.trim();
        try {
            if (text.startsWith("{")) {
                new JSONObject(text);
                return true;
            } else if (text.startsWith("[")) {
                new JSONArray(text);
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    /**
     * 校验手机号
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * 校验学校认证二维码内容: a JSON object carrying every field the authentication screen reads
     * from it — non-empty token, studentId, studentNumber and studentName, and the class under
     * "class".
     */
    public static boolean isRightResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            return !TextUtils.isEmpty(jsonObject.optString("token"))
                    && !TextUtils.isEmpty(jsonObject.optString("studentId"))
                    && !TextUtils.isEmpty(jsonObject.optString("studentNumber"))
                    && !TextUtils.isEmpty(jsonObject.optString("studentName"))
                    && jsonObject.has("class");
        } catch (JSONException e) {
            return false;
        }
    }
}
