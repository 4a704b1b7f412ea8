package com.project.ideologicalpoliticalcloud.app.event;

/**
 * EventBus 事件：刷新章节列表
 */
public class RefreshChapterList {
}
