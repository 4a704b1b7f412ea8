/*
 * Stores one chapter of a course as a LitePal row, joined to its course only by the courseId
 * string and not by an object link. LitePal reads and writes fields by reflection, so fields that
 * have only a setter are still saved as columns.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 章节表（某课程下的章）（LitePal）
 */
public class Chapter extends LitePalSupport {
    /**
     * Write-only on this object: it is filled on save and can be matched in where conditions, but
     * it cannot be read back through this class.
     */
    private String courseId;
    private String chapterId;
    private String chapterName;
    private String knowledgePoint;
    /**
     * Text like every column here, so it must be parsed before any comparison: "30" and "100"
     * compared as strings put "100" first.
     */
    private String unlockPoints;
    private String totalNumber;
    /**
     * A string flag, so checks compare text; a row saved without calling its setter holds null.
     */
    private String hasSynData;
    private String sort;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setKnowledgePoint(String knowledgePoint) {
        this.knowledgePoint = knowledgePoint;
    }

    public String getUnlockPoints() {
        return unlockPoints;
    }

    public void setUnlockPoints(String unlockPoints) {
        this.unlockPoints = unlockPoints;
    }

    public String getTotalNumber() {
        return totalNumber;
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

    public void setSort(String sort) {
        this.sort = sort;
    }
}
