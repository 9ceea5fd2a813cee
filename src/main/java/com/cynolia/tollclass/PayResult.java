/*
 * Splits a payment result string of key={value} parts, joined by semicolons, into resultStatus and
 * result; an empty or null string, or a missing key, leaves that field null.
 */
package com.cynolia.tollclass;

import android.text.TextUtils;

/**
 * Reads Alipay's result string "resultStatus={..};result={..};memo={..}".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For "resultStatus={A};result={B}" and key result, the match is the ";result={" at 16, so
        // start becomes 25; no "};" follows, so the last brace at 26 ends the value B.
        int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        if (start > 0) {
            start++;
        }
        start += prefix.length();
        int end = content.indexOf("};", start);
        if (end < 0) {
            end = content.lastIndexOf("}");
        }
        if (end < start) {
            return null;
        }
        return content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
