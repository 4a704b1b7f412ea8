/*
 * Response bundling three flat lists: courses, course lines and exams. Lines and exams each carry
 * a courseId, so a caller groups them by matching it against CourseListBean.courseId. Every field
 * is a string or list with only a getter, so reflection fills them and absent values read as null.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.List;

/*
 * 获取全部课程、章节、考试数据
 * */
public class GetAllDataResultEntity {
    private String code;
    private String msg;
    /**
     * body and each of its three lists may be null when absent, so each needs a null check before
     * use.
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
        private List<CourseListBean> courseList;
        private List<CourseLineListBean> courseLineList;
        private List<ExamListBean> examList;

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public List<CourseLineListBean> getCourseLineList() {
            return courseLineList;
        }

        public List<ExamListBean> getExamList() {
            return examList;
        }

        public static class CourseListBean {
            private String courseId;
            private String courseName;
            /**
             * questionVersion is text; comparing two versions as strings is not numeric, e.g. "10"
             * sorts before "9".
             */
            private String questionVersion;

            public String getCourseId() {
                return courseId;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getQuestionVersion() {
                return questionVersion;
            }
        }

        public static class CourseLineListBean {
            private String courseId;
            private String courseLineId;
            private String lineName;
            private String knowledgePoint;
            /**
             * unlockPoints and questionNum are text and must be parsed before arithmetic;
             * Integer.parseInt(null) throws NumberFormatException.
             */
            private String unlockPoints;
            private String questionNum;
            /**
             * sort is text: ordering lines by it as strings places "10" before "2", so parse it to
             * a number before sorting.
             */
            private String sort;
            /**
             * state and vip are text flags with no fixed values defined here; compare them with
             * equals.
             */
            private String state;
            private String vip;

            public String getCourseId() {
                return courseId;
            }

            public String getCourseLineId() {
                return courseLineId;
            }

            public String getLineName() {
                return lineName;
            }

            public String getKnowledgePoint() {
                return knowledgePoint;
            }

            public String getUnlockPoints() {
                return unlockPoints;
            }

            public String getQuestionNum() {
                return questionNum;
            }

            public String getSort() {
                return sort;
            }

            public String getState() {
                return state;
            }

            public String getVip() {
                return vip;
            }
        }

        public static class ExamListBean {
            private String courseId;
            private String examId;
            private String examName;
            /**
             * unlockPoints, examTime and totalScore are all text; parse each before use, since
             * none is checked here.
             */
            private String unlockPoints;
            private String examTime;
            private String totalScore;
            private String questionNum;
            /**
             * isUnlock and isStart are text flags, so an absent one reads as null rather than
             * false.
             */
            private String isUnlock;
            private String isStart;
            private String vip;

            public String getCourseId() {
                return courseId;
            }

            public String getExamId() {
                return examId;
            }

            public String getExamName() {
                return examName;
            }

            public String getUnlockPoints() {
                return unlockPoints;
            }

            public String getExamTime() {
                return examTime;
            }

            public String getTotalScore() {
                return totalScore;
            }

            public String getQuestionNum() {
                return questionNum;
            }

            public String getIsUnlock() {
                return isUnlock;
            }

            public String getIsStart() {
                return isStart;
            }

            public String getVip() {
                return vip;
            }
        }
    }
}
