package com.project.ideologicalpoliticalcloud.app.event;

/**
 * EventBus 事件：刷新模拟考试列表
 */
public class RefreshExamList {
}
