/*
 * Static helpers for empty checks, truncation with an ellipsis, digit checks, regex search, tag
 * stripping and URL query editing, where addParam first calls removeParam so the parameter appears
 * once.
 */
package com.galrotor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static Boolean isEmptyOrNull(Object obj) {
        if (obj == null || obj.toString().equals("")) {
            return true;
        }
        return false;
    }

    public static String subStr(String str, int len, int maxlen) {
        if (isEmptyOrNull(str))
            return "";
        String tailStr = "…";
        // maxlen acts as an end index, not a length: for "abcdef" with len 1 and maxlen 3, the sum
        // 4 is below 6, giving "bc…"; once the sum reaches the length, the rest is returned with
        // no ellipsis.
        if (len + maxlen >= str.length()) {
            maxlen = str.length();
            tailStr = "";
        }
        return str.substring(len, maxlen) + tailStr;
    }

    public static boolean isNumeric(String str) {
        // The star allows zero digits, so an empty string counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static String removeParam(String url, String param) {
        if (url.indexOf("&" + param + "=") >= 0) {
            url = url.replaceAll("&" + param + "=[^&]*", "");
        } else if (url.indexOf("?" + param + "=") >= 0) {
            param = "\\?" + param + "=[^&]*";
            // Removing x from "a?x=1&b=2" first gives "a?&b=2", then "?&" collapses to "a?b=2".
            if (url.indexOf("&") >= 0) url = url.replaceAll(param, "?").replace("?&", "?");
            else
                url = url.replaceAll(param, "");
        }
        return url;
    }

    public static String addParam(String url, String param, String value) {
        url = removeParam(url, param);
        if (url.indexOf("?") == -1)
            url += "?";
        else
            url += "&";
        return url + param + "=" + value;
    }

    public static String removeHtml(String inputString) {
        return inputString.replaceAll("<[^>]*>", "");
    }

    public static boolean isMatch(String patten, String input) {
        Pattern p = Pattern.compile(patten);
        Matcher m = p.matcher(input);
        // find succeeds on a match anywhere in input, not only a whole-string match.
        return m.find();
    }

    public static String trim(String str) {
        if (!isEmptyOrNull(str)) {
            str = str.trim();
        }
        return str;
    }

}
