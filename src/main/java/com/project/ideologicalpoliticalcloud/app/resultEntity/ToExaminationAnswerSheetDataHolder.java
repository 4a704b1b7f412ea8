/*
 * Passes data from the exam question page to the answer sheet page through one shared instance:
 * the first page stores the answer records and the question list, and the second reads them back.
 * getInstance always returns the same object, so whatever one caller sets stays visible to all
 * later callers until it is replaced.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import com.project.ideologicalpoliticalcloud.app.requestEntity.SaveExamRecordRequestEntity;

import java.util.ArrayList;
import java.util.List;

/*
 * 考试做题页 -> 考试答题卡页 的数据传递（单例）
 * */
public class ToExaminationAnswerSheetDataHolder {
    /**
     * Created once when the class is initialized; the private constructor prevents any other
     * instance.
     */
    private static final ToExaminationAnswerSheetDataHolder INSTANCE = new ToExaminationAnswerSheetDataHolder();

    /**
     * Both lists start empty, not null, so reading before any set yields an empty list; a setter
     * may still replace one with null.
     */
    private List<SaveExamRecordRequestEntity.RecordEntitiesBean> saveExamRecordList = new ArrayList<>();
    private List<SubjectTransformEntity> subjectTransformList = new ArrayList<>();

    private ToExaminationAnswerSheetDataHolder() {
    }

    public static ToExaminationAnswerSheetDataHolder getInstance() {
        return INSTANCE;
    }

    public List<SaveExamRecordRequestEntity.RecordEntitiesBean> getSaveExamRecordList() {
        return saveExamRecordList;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list by either page are
     * shared.
     */
    public void setSaveExamRecordList(List<SaveExamRecordRequestEntity.RecordEntitiesBean> saveExamRecordList) {
        this.saveExamRecordList = saveExamRecordList;
    }

    public List<SubjectTransformEntity> getSubjectTransformList() {
        return subjectTransformList;
    }

    public void setSubjectTransformList(List<SubjectTransformEntity> subjectTransformList) {
        this.subjectTransformList = subjectTransformList;
    }
}
