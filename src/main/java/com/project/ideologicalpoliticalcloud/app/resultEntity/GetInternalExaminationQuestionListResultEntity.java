/*
 * Models one response listing a school exam's questions in three layers. BodyBean gives a total
 * and a list of ListBean groups; each ListBean names a question type and holds its
 * ExamLineListBean rows; each row carries ids, scores, submission state and a nested QuestionBean
 * with up to ten fixed options plus an OptionListBean list. Unlike most response types, every
 * nested level has setters, so the same objects can be edited or assembled by the caller. The
 * outer code, msg and body have only getters and are filled by reflection.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.List;

/*
 * 获取校内考试题目列表
 * （ListBean 及其内部类与 CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean 逐项对应，提交时逐字段复制）
 * */
public class GetInternalExaminationQuestionListResultEntity {
    /**
     * code is text, so compare it with equals: two equal strings made separately are different
     * objects under ==.
     */
    private String code;
    private String msg;
    /**
     * body is null when the response has none; check it before getTotal or getList.
     */
    private BodyBean body;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * total is text, not int, so an absent value reads as null rather than 0;
         * Integer.parseInt("12") gives 12 but Integer.parseInt(null) throws NumberFormatException.
         */
        private String total;
        /**
         * Null when absent; each element is one question-type group.
         */
        private List<ListBean> list;

        public String getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Groups exam lines under one question type. getExamLineList may return null.
         */
        public static class ListBean {

            /**
             * Unlike the ExamLineListBean getters, getQuestionType here returns null when unset,
             * not an empty string.
             */
            private String questionType;
            private List<ExamLineListBean> examLineList;

            public String getQuestionType() {
                return questionType;
            }

            /**
             * Setters let a group be built or changed after parsing, in addition to being filled
             * by reflection.
             */
            public void setQuestionType(String questionType) {
                this.questionType = questionType;
            }

            /**
             * Returns the stored list itself, so adding or removing rows through it changes this
             * group.
             */
            public List<ExamLineListBean> getExamLineList() {
                return examLineList;
            }

            /**
             * Stores the reference passed in rather than a copy, so later changes to that list
             * show up here.
             */
            public void setExamLineList(List<ExamLineListBean> examLineList) {
                this.examLineList = examLineList;
            }

            /**
             * Every string getter maps null to an empty string, so an unset field cannot be told apart
             * from one set to empty. Scores and times are text, and the caller must parse them.
             */
            public static class ExamLineListBean {
                /**
                 * examLineId :
                 * examId :
                 * examSessionId :
                 * classId :
                 * studentId :
                 * courseId :
                 * questionType :
                 * questionId :
                 * score :
                 * submitStatus :
                 * submitResult :
                 * comment :
                 * totalScore :
                 * submitTime :
                 * question : {"questionStem":"","courseLineId":"","analysis":"","answer":"","isUpperLower":"","isSort":"","option1":"","option2":"","option3":"","option4":"","option5":"","option6":"","option7":"","option8":"","option9":"","option10":"","optionList":[{"lable":"","blanks":"","value":""}]}
                 * checkboxList : ["","","",""]
                 */

                private String examLineId;
                /**
                 * Besides its examLineId, each row holds examId, examSessionId, classId, studentId
                 * and courseId, so one row carries all these ids without reading its parent group.
                 */
                private String examId;
                private String examSessionId;
                private String classId;
                private String studentId;
                private String courseId;
                /**
                 * This questionType is separate from ListBean.questionType; nothing here keeps the
                 * two equal.
                 */
                private String questionType;
                private String questionId;
                private String score;
                /**
                 * submitStatus and submitResult are free text with no enum, so tests must compare
                 * exact strings.
                 */
                private String submitStatus;
                private String submitResult;
                private String comment;
                /**
                 * totalScore is a separate text field; nothing here checks it against the sum of
                 * the row scores, and summing them needs each score parsed first.
                 */
                private String totalScore;
                /**
                 * submitTime is kept as text with no date parsing.
                 */
                private String submitTime;
                private QuestionBean question;
                /**
                 * Nothing here ties the size of checkboxList to option1 to option10 or to
                 * optionList.
                 */
                private List<String> checkboxList;

                public String getExamLineId() {
                    // The result can go to equals or isEmpty without a null check; for a missing
                    // id, getExamLineId().equals(otherId) is false instead of throwing.
                    return examLineId == null ? "" : examLineId;
                }

                public void setExamLineId(String examLineId) {
                    // Stores the argument as given, including null; nothing here validates ids.
                    this.examLineId = examLineId;
                }

                public String getExamId() {
                    return examId == null ? "" : examId;
                }

                public void setExamId(String examId) {
                    this.examId = examId;
                }

                public String getExamSessionId() {
                    return examSessionId == null ? "" : examSessionId;
                }

                public void setExamSessionId(String examSessionId) {
                    this.examSessionId = examSessionId;
                }

                public String getClassId() {
                    return classId == null ? "" : classId;
                }

                public void setClassId(String classId) {
                    this.classId = classId;
                }

                public String getStudentId() {
                    return studentId == null ? "" : studentId;
                }

                public void setStudentId(String studentId) {
                    this.studentId = studentId;
                }

                public String getCourseId() {
                    return courseId == null ? "" : courseId;
                }

                public void setCourseId(String courseId) {
                    this.courseId = courseId;
                }

                public String getQuestionType() {
                    return questionType == null ? "" : questionType;
                }

                public void setQuestionType(String questionType) {
                    this.questionType = questionType;
                }

                /**
                 * questionId and the nested question are not linked here; getQuestion builds an
                 * empty bean whatever questionId holds.
                 */
                public String getQuestionId() {
                    return questionId == null ? "" : questionId;
                }

                public void setQuestionId(String questionId) {
                    this.questionId = questionId;
                }

                /**
                 * An unset score reads as an empty string. Numeric parsing rejects it rather than
                 * treating it as zero.
                 */
                public String getScore() {
                    return score == null ? "" : score;
                }

                public void setScore(String score) {
                    this.score = score;
                }

                public String getSubmitStatus() {
                    // An unset status gives "", so an equals test against any real status string
                    // is false both for a missing status and for a different one.
                    return submitStatus == null ? "" : submitStatus;
                }

                public void setSubmitStatus(String submitStatus) {
                    this.submitStatus = submitStatus;
                }

                public String getSubmitResult() {
                    return submitResult == null ? "" : submitResult;
                }

                public void setSubmitResult(String submitResult) {
                    this.submitResult = submitResult;
                }

                public String getComment() {
                    return comment == null ? "" : comment;
                }

                public void setComment(String comment) {
                    this.comment = comment;
                }

                public String getTotalScore() {
                    return totalScore == null ? "" : totalScore;
                }

                public void setTotalScore(String totalScore) {
                    this.totalScore = totalScore;
                }

                public String getSubmitTime() {
                    return submitTime == null ? "" : submitTime;
                }

                public void setSubmitTime(String submitTime) {
                    this.submitTime = submitTime;
                }

                /**
                 * Creates and stores an empty QuestionBean on first access. So this never returns
                 * null, but calling it changes the bean: the field is no longer null afterwards.
                 */
                public QuestionBean getQuestion() {
                    // After the first call every call returns the same instance, so edits made
                    // through getQuestion().setAnswer(...) stay on this row.
                    if (question == null) {
                        question = new QuestionBean();
                    }
                    return question;
                }

                /**
                 * setQuestion(null) clears the bean, and the next getQuestion call creates a fresh
                 * empty one, dropping earlier edits.
                 */
                public void setQuestion(QuestionBean question) {
                    this.question = question;
                }

                /**
                 * Unlike the string getters, this may return null.
                 */
                public List<String> getCheckboxList() {
                    return checkboxList;
                }

                /**
                 * Keeps the caller's list reference, so later changes to that list show up here
                 * too.
                 */
                public void setCheckboxList(List<String> checkboxList) {
                    this.checkboxList = checkboxList;
                }

                /**
                 * option1 to option10 hold at most ten fixed options beside optionList. String getters
                 * return an empty string for unset fields.
                 */
                public static class QuestionBean {
                    /**
                     * questionStem :
                     * courseLineId :
                     * analysis :
                     * answer :
                     * isUpperLower :
                     * isSort :
                     * option1 :
                     * option2 :
                     * option3 :
                     * option4 :
                     * option5 :
                     * option6 :
                     * option7 :
                     * option8 :
                     * option9 :
                     * option10 :
                     * optionList : [{"lable":"","blanks":"","value":""}]
                     */

                    private String questionStem;
                    /**
                     * courseLineId lives only on the question, not on the row, while courseId
                     * lives only on the row.
                     */
                    private String courseLineId;
                    private String analysis;
                    /**
                     * answer is one string even when several options apply; this class does not
                     * split or normalise it.
                     */
                    private String answer;
                    private String isUpperLower;
                    private String isSort;
                    /**
                     * The ten slots are separate fields, not an array, so walking them takes ten
                     * getter calls or a switch on the index.
                     */
                    private String option1;
                    private String option2;
                    private String option3;
                    private String option4;
                    private String option5;
                    private String option6;
                    private String option7;
                    private String option8;
                    private String option9;
                    private String option10;
                    /**
                     * optionList is a second option store; nothing here keeps it in step with
                     * option1 to option10.
                     */
                    private List<OptionListBean> optionList;

                    public String getQuestionStem() {
                        // A missing stem gives "", so "Q: " + getQuestionStem() yields "Q: "
                        // rather than "Q: null".
                        return questionStem == null ? "" : questionStem;
                    }

                    public void setQuestionStem(String questionStem) {
                        this.questionStem = questionStem;
                    }

                    public String getCourseLineId() {
                        return courseLineId == null ? "" : courseLineId;
                    }

                    public void setCourseLineId(String courseLineId) {
                        this.courseLineId = courseLineId;
                    }

                    public String getAnalysis() {
                        return analysis == null ? "" : analysis;
                    }

                    public void setAnalysis(String analysis) {
                        this.analysis = analysis;
                    }

                    public String getAnswer() {
                        // An unset answer reads as "", so comparing it with an empty user answer
                        // reports a match; check for empty first where that matters.
                        return answer == null ? "" : answer;
                    }

                    public void setAnswer(String answer) {
                        this.answer = answer;
                    }

                    /**
                     * The flag is a string. An unset value reads as empty, not as false.
                     */
                    public String getIsUpperLower() {
                        return isUpperLower == null ? "" : isUpperLower;
                    }

                    public void setIsUpperLower(String isUpperLower) {
                        this.isUpperLower = isUpperLower;
                    }

                    /**
                     * Same as isUpperLower: an unset value reads as empty text.
                     */
                    public String getIsSort() {
                        return isSort == null ? "" : isSort;
                    }

                    public void setIsSort(String isSort) {
                        this.isSort = isSort;
                    }

                    public String getOption1() {
                        // With the empty-string rule, a loop can stop at the first slot whose
                        // getter returns "": if only option1 to option4 were set, it stops at
                        // option5.
                        return option1 == null ? "" : option1;
                    }

                    public void setOption1(String option1) {
                        this.option1 = option1;
                    }

                    public String getOption2() {
                        return option2 == null ? "" : option2;
                    }

                    public void setOption2(String option2) {
                        this.option2 = option2;
                    }

                    public String getOption3() {
                        return option3 == null ? "" : option3;
                    }

                    public void setOption3(String option3) {
                        this.option3 = option3;
                    }

                    public String getOption4() {
                        return option4 == null ? "" : option4;
                    }

                    public void setOption4(String option4) {
                        this.option4 = option4;
                    }

                    public String getOption5() {
                        return option5 == null ? "" : option5;
                    }

                    public void setOption5(String option5) {
                        this.option5 = option5;
                    }

                    public String getOption6() {
                        return option6 == null ? "" : option6;
                    }

                    public void setOption6(String option6) {
                        this.option6 = option6;
                    }

                    public String getOption7() {
                        return option7 == null ? "" : option7;
                    }

                    public void setOption7(String option7) {
                        this.option7 = option7;
                    }

                    public String getOption8() {
                        return option8 == null ? "" : option8;
                    }

                    public void setOption8(String option8) {
                        this.option8 = option8;
                    }

                    public String getOption9() {
                        return option9 == null ? "" : option9;
                    }

                    public void setOption9(String option9) {
                        this.option9 = option9;
                    }

                    public String getOption10() {
                        // option10 is the last fixed slot; an eleventh option has no field here
                        // and can only go into optionList.
                        return option10 == null ? "" : option10;
                    }

                    public void setOption10(String option10) {
                        this.option10 = option10;
                    }

                    /**
                     * May return null, unlike the string getters, so check it before iterating.
                     */
                    public List<OptionListBean> getOptionList() {
                        return optionList;
                    }

                    /**
                     * Replaces the list reference; it neither merges with the current list nor
                     * touches option1 to option10.
                     */
                    public void setOptionList(List<OptionListBean> optionList) {
                        this.optionList = optionList;
                    }

                    /**
                     * The spelling lable appears in the field, the getter and the setter alike. A
                     * rename must change all three together.
                     */
                    public static class OptionListBean {
                        private String lable;
                        /**
                         * blanks is text, so any numeric use needs parsing; an unset blanks reads
                         * as "", and Integer.parseInt("") throws NumberFormatException.
                         */
                        private String blanks;
                        private String value;

                        public String getLable() {
                            // An unset label returns "", so an entry without one still renders as
                            // empty text.
                            return lable == null ? "" : lable;
                        }

                        public void setLable(String lable) {
                            this.lable = lable;
                        }

                        public String getBlanks() {
                            return blanks == null ? "" : blanks;
                        }

                        public void setBlanks(String blanks) {
                            this.blanks = blanks;
                        }

                        public String getValue() {
                            // An unset value returns "", which looks the same as a value set to an
                            // empty string.
                            return value == null ? "" : value;
                        }

                        public void setValue(String value) {
                            this.value = value;
                        }
                    }
                }
            }
        }
    }
}
