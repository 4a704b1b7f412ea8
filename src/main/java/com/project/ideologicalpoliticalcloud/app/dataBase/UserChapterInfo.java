/*
 * Tracks one user's progress in one chapter as a LitePal row keyed by the user, course and chapter
 * id strings, with state, play flags and vip held as text.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 用户章节练习进度表（LitePal）
 */
public class UserChapterInfo extends LitePalSupport {
    private String userId;
    private String courseId;
    private String chapterId;
    /**
     * Any text is accepted; this class checks no allowed values.
     */
    private String state;
    /**
     * alreadyPlay and alreadyPlayRecitation are separate text columns, each able to be set without
     * the other.
     */
    private String alreadyPlay;
    private String alreadyPlayRecitation;
    /**
     * Stored as a string, so a check must compare text; an unset value is null.
     */
    private String vip;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAlreadyPlay() {
        return alreadyPlay;
    }

    public void setAlreadyPlay(String alreadyPlay) {
        this.alreadyPlay = alreadyPlay;
    }

    public String getAlreadyPlayRecitation() {
        return alreadyPlayRecitation;
    }

    public void setAlreadyPlayRecitation(String alreadyPlayRecitation) {
        this.alreadyPlayRecitation = alreadyPlayRecitation;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
