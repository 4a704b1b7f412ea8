package com.project.ideologicalpoliticalcloud.app.event;

/**
 * EventBus 事件：刷新课程列表
 */
public class RefreshCourseList {
}
