/*
 * Same boolean payload as ReadySubmitInternalExam, but as a separate class, so a subscriber to
 * this type does not receive that one.
 */
package com.project.ideologicalpoliticalcloud.app.event;

/**
 * EventBus 事件：考试列表页提交内部考试前的 rabbitmq 连接结果
 */
public class ReadySubmitInternalExamInList {
    private boolean rabbitMqLinkStatus;

    public ReadySubmitInternalExamInList(boolean rabbitMqLinkStatus) {
        this.rabbitMqLinkStatus = rabbitMqLinkStatus;
    }

    public boolean isRabbitMqLinkStatus() {
        return rabbitMqLinkStatus;
    }
}
