package com.calrovia.platform.tools;

/**
 * 字符串判空工具: null, "" or whitespace only counts as blank.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * 是否为空白字符串
     *
     * @param str
     * @return true when str is null, empty or only whitespace
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否不为空白字符串
     *
     * @param str
     * @return !isBlank(str)
     */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
