/*
 * Wraps a list of course-id and version pairs for a sync request; the list is stored and returned
 * by reference, null included, while each pair's getters turn null into "".
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

import java.util.List;

/*
 * 同步数据
 * */
public class GetAllDataRequestEntity {
    private List<ListBean> list;

    public GetAllDataRequestEntity(List<ListBean> list) {
        this.list = list;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String courseId;
        private String questionVersion;

        /**
         * An unset courseId reads as "" here, so an entry built without setters yields two empty
         * strings.
         */
        public String getCourseId() {
            return courseId == null ? "" : courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getQuestionVersion() {
            return questionVersion == null ? "" : questionVersion;
        }

        public void setQuestionVersion(String questionVersion) {
            this.questionVersion = questionVersion;
        }
    }
}
