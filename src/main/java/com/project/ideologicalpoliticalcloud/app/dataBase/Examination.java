/*
 * Stores one mock exam of a course as a LitePal row, with its name, unlock threshold, time, total
 * score and question count, all as text. It joins its course only through the courseId string.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 模拟考试表（某课程下的考试）（LitePal）
 */
public class Examination extends LitePalSupport {
    private String courseId;
    private String examId;
    private String examName;
    private String unlockPoints;
    /**
     * Text with no unit recorded here, so callers must parse it and know the unit.
     */
    private String examTime;
    /**
     * The total score and the question count are separate strings, and nothing here checks them
     * against the questions stored for this exam.
     */
    private String totalScore;
    private String totalNumber;
    /**
     * A string flag; null means the column was never set, so a check should handle null before
     * comparing.
     */
    private String hasSynData;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getUnlockPoints() {
        return unlockPoints;
    }

    public void setUnlockPoints(String unlockPoints) {
        this.unlockPoints = unlockPoints;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getHasSynData() {
        return hasSynData;
    }

    public void setHasSynData(String hasSynData) {
        this.hasSynData = hasSynData;
    }
}
