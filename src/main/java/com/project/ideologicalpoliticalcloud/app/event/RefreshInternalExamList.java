package com.project.ideologicalpoliticalcloud.app.event;

/**
 * EventBus 事件：刷新内部考试列表
 */
public class RefreshInternalExamList {
}
