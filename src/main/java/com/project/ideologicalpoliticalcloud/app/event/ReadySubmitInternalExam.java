/*
 * Carries one boolean from publisher to subscribers; the constructor fixes it and
 * isRabbitMqLinkStatus reads it, as there is no setter.
 */
package com.project.ideologicalpoliticalcloud.app.event;

/**
 * EventBus 事件：答题卡页提交内部考试前的 rabbitmq 连接结果
 */
public class ReadySubmitInternalExam {
    private boolean rabbitMqLinkStatus;

    public ReadySubmitInternalExam(boolean rabbitMqLinkStatus) {
        this.rabbitMqLinkStatus = rabbitMqLinkStatus;
    }

    public boolean isRabbitMqLinkStatus() {
        return rabbitMqLinkStatus;
    }
}
