/*
 * Tracks one user's progress through an internal exam as a LitePal row keyed by user, exam and
 * result id strings, with havePlayNum as its only readable field.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 用户内部考试进度表（LitePal）
 */
public class UserInternalExamination extends LitePalSupport {
    private String userId;
    private String examId;
    private String examResultId;
    /**
     * 已做到第几题。Boxed so that updateAll also writes a value of 0 (it skips fields still null).
     */
    private Integer havePlayNum;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setExamResultId(String examResultId) {
        this.examResultId = examResultId;
    }

    /**
     * Returns null when never set or loaded as null; assigning that to an int throws
     * NullPointerException.
     */
    public Integer getHavePlayNum() {
        return havePlayNum;
    }

    /**
     * Takes a primitive, so after any call the field is non-null, and an updateAll then writes it,
     * even when it is 0.
     */
    public void setHavePlayNum(int havePlayNum) {
        this.havePlayNum = havePlayNum;
    }
}
