/*
 * Tracks one user's state in one mock exam as a LitePal row keyed by user, course and exam id
 * strings. It holds unlock and start flags, vip, time, a play flag, right and wrong counts and a
 * score, all as text. Fields left null are skipped by LitePal updates, so an update writes only
 * what was set.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 用户模拟考试进度表（LitePal）
 */
public class UserExaminationInfo extends LitePalSupport {
    private String userId;
    private String courseId;
    private String examId;
    /**
     * isUnlock and isStart are string flags, so checks compare text and must handle null.
     */
    private String isUnlock;
    private String isStart;
    private String vip;
    /**
     * Text with no unit recorded here; callers parse it.
     */
    private String time;
    private String alreadyPlay;
    /**
     * Right and wrong counts are separate strings, so a total parses both: "18" and "2" give 20.
     */
    private String rightNumber;
    private String wrongNumber;
    /**
     * Named getScore, so its accessor is getGetScore; LitePal names the column after the field.
     */
    private String getScore;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getIsUnlock() {
        return isUnlock;
    }

    public void setIsUnlock(String isUnlock) {
        this.isUnlock = isUnlock;
    }

    public String getIsStart() {
        return isStart;
    }

    public void setIsStart(String isStart) {
        this.isStart = isStart;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAlreadyPlay() {
        return alreadyPlay;
    }

    public void setAlreadyPlay(String alreadyPlay) {
        this.alreadyPlay = alreadyPlay;
    }

    public String getRightNumber() {
        return rightNumber;
    }

    public void setRightNumber(String rightNumber) {
        this.rightNumber = rightNumber;
    }

    public String getWrongNumber() {
        return wrongNumber;
    }

    public void setWrongNumber(String wrongNumber) {
        this.wrongNumber = wrongNumber;
    }

    public String getGetScore() {
        return getScore;
    }

    public void setGetScore(String getScore) {
        this.getScore = getScore;
    }
}
