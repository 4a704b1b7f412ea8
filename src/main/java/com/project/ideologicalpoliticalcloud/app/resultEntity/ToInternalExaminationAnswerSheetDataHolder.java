/*
 * Singleton holder that passes data from the internal exam answering page to its answer sheet
 * page. It carries two lists: the full question list and the subject entries built for the sheet.
 * Each setter stores the caller's list reference and each getter returns it, so the pages share
 * the same list objects, and changes made on one side show on the other.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.ArrayList;
import java.util.List;

/*
 * 校内考试做题页 -> 校内考试答题卡页 的数据传递（单例）
 * */
public class ToInternalExaminationAnswerSheetDataHolder {
    /**
     * Eager static instance; every caller of getInstance gets this one object for the life of the
     * process.
     */
    private static final ToInternalExaminationAnswerSheetDataHolder INSTANCE = new ToInternalExaminationAnswerSheetDataHolder();

    /**
     * Both lists start empty, not null, so the answer sheet can read them before the making page
     * has set anything.
     */
    private List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean> allQuestionList = new ArrayList<>();
    private List<SubjectTransformEntity> subjectTransformList = new ArrayList<>();

    private ToInternalExaminationAnswerSheetDataHolder() {
    }

    public static ToInternalExaminationAnswerSheetDataHolder getInstance() {
        return INSTANCE;
    }

    public List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean> getAllQuestionList() {
        return allQuestionList;
    }

    /**
     * Filled by InternalExaminationMakeActivity before it opens the answer sheet.
     */
    public void setAllQuestionList(List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean> allQuestionList) {
        // Replaces the reference rather than copying the elements; passing null makes
        // getAllQuestionList return null.
        this.allQuestionList = allQuestionList;
    }

    public List<SubjectTransformEntity> getSubjectTransformList() {
        return subjectTransformList;
    }

    public void setSubjectTransformList(List<SubjectTransformEntity> subjectTransformList) {
        this.subjectTransformList = subjectTransformList;
    }
}
