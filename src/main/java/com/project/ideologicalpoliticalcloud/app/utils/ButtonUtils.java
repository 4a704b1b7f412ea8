package com.project.ideologicalpoliticalcloud.app.utils;

/**
 * @Description: 防止按钮重复点击
 */

public class ButtonUtils {
    /**
     * Two clicks on the same view id closer than this (ms) count as a double click.
     */
    private static final long DIFF = 1000;
    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    /**
     * 判断同一个按钮是否在短时间内被重复点击
     *
     * @param buttonId 按钮id
     * @return true - 重复点击，本次点击不处理；false - 正常点击
     */
    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (lastButtonId == buttonId && lastClickTime > 0 && timeD < DIFF) {
            // A blocked click does not move the time, so the next click is measured from the
            // last one that went through.
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
