/*
 * Process-wide exit flag held statically and shared by every caller; it is false until set.
 */
package com.sellerel.Views;

/**
 * 记录是否退出的类
 */
public class UserHelper {

    private static Boolean isExit =false;

    public static Boolean getIsExit() {
        return isExit;
    }

    public static void setIsExit(Boolean isExit) {
        UserHelper.isExit = isExit;
    }
}
