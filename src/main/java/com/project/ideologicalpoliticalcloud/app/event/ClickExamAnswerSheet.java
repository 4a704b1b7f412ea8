/*
 * Message object whose only data is an int set once by the constructor and read through
 * getPosition, with no setter.
 */
package com.project.ideologicalpoliticalcloud.app.event;

/**
 * EventBus 事件：点击答题卡中的题目（position 为题目下标，从 0 开始）
 */
public class ClickExamAnswerSheet {
    private int position;

    public ClickExamAnswerSheet(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
