/*
 * Holds the parsed reply for the current user's profile: code and msg plus a flat body with points
 * total, picture, school, student number, name and class. All fields are read-only Strings filled
 * by deserialization.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 获取个人信息
 * */
public class GetPersonalInfoResultEntity {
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
         * Points arrive as text, not a number; convert them before comparing or summing, and
         * expect null if the key is missing.
         */
        private String accumulatePoints;
        private String picture;
        private String schoolName;
        private String studentNumber;
        private String studentName;
        private String studentClass;

        public String getAccumulatePoints() {
            return accumulatePoints;
        }

        public String getPicture() {
            return picture;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getStudentNumber() {
            return studentNumber;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getStudentClass() {
            return studentClass;
        }
    }
}
