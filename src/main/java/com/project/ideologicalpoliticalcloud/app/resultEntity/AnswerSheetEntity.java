/*
 * Two-level answer sheet model built through setters: each instance is one group with id, no and
 * type, holding SubjectEntity items that each have id, no and an isDo mark.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.List;

/*
 * 答题卡（题型分组 + 题号）
 * */
public class AnswerSheetEntity {
    private String id;
    private String no;
    private String type;
    /**
     * Null until setSubjectList is called; getSubjectList returns the stored list itself, so edits
     * through it change this group.
     */
    private List<SubjectEntity> subjectList;

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<SubjectEntity> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<SubjectEntity> subjectList) {
        this.subjectList = subjectList;
    }

    public static class SubjectEntity {
        private String id;
        private String no;
        /**
         * isDo is text, not a boolean, and getIsDo returns null when it was never set.
         */
        private String isDo;

        public void setId(String id) {
            this.id = id;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getIsDo() {
            return isDo;
        }

        public void setIsDo(String isDo) {
            this.isDo = isDo;
        }
    }
}
