/*
 * Holds the reply to school authentication: code and msg plus a body whose student part gives the
 * school id and name.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 学校认证
 * */
public class SchoolAuthenticationResultEntity {
    private String code;
    private String msg;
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
         * Null when the body has no student object, so check it before reading schoolId or
         * schoolName.
         */
        private StudentBean student;

        public StudentBean getStudent() {
            return student;
        }

        public static class StudentBean {
            private String schoolId;
            private String schoolName;

            public String getSchoolId() {
                return schoolId;
            }

            public String getSchoolName() {
                return schoolName;
            }
        }
    }
}
