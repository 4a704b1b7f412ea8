/*
 * Holds the parsed login reply: code and msg plus a body with two parts, the user account (id,
 * name, token, picture, school id) and the student record (its id). The two parts are separate
 * objects and either can be null when absent, so read them independently.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 登录  result实体类
 * */
public class LoginResultEntity {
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
        private UserBean user;
        private StudentBean student;

        public UserBean getUser() {
            return user;
        }

        public StudentBean getStudent() {
            return student;
        }

        public static class UserBean {
            private String userId;
            private String username;
            /**
             * The token the server issues at login; it is only stored here, and nothing in this
             * class refreshes or checks it.
             */
            private String token;
            private String picture;
            /**
             * Kept as a String like every other value here; null when the key is absent.
             */
            private String schoolId;

            public String getUserId() {
                return userId;
            }

            public String getUsername() {
                return username;
            }

            public String getToken() {
                return token;
            }

            public String getPicture() {
                return picture;
            }

            public String getSchoolId() {
                return schoolId;
            }
        }

        public static class StudentBean {
            private String szStudentId;

            public String getSzStudentId() {
                return szStudentId;
            }
        }
    }
}
