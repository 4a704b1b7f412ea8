/*
 * Singleton holder that passes the list of subject entries from the chapter exercise page to the
 * exercise answer sheet page. The sender sets the list and the receiver reads it from the same
 * instance. The list reference itself is stored and handed out, so both pages share one list
 * object.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.ArrayList;
import java.util.List;

/*
 * 章节练习做题页 -> 练习答题卡页 的数据传递（单例）
 * */
public class ToExerciseAnswerSheetDataHolder {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ToExerciseAnswerSheetDataHolder INSTANCE = new ToExerciseAnswerSheetDataHolder();

    /**
     * Starts as an empty list, so a reader that runs before any set sees no entries rather than
     * null; a set with null does make the getter return null.
     */
    private List<SubjectTransformEntity> subjectTransformList = new ArrayList<>();

    private ToExerciseAnswerSheetDataHolder() {
    }

    public static ToExerciseAnswerSheetDataHolder getInstance() {
        return INSTANCE;
    }

    public List<SubjectTransformEntity> getSubjectTransformList() {
        return subjectTransformList;
    }

    public void setSubjectTransformList(List<SubjectTransformEntity> subjectTransformList) {
        this.subjectTransformList = subjectTransformList;
    }
}
