/*
 * Exposes the default MMKV key-value store as typed properties of the signed-in user: login flag,
 * ids, names, token, head picture, current course, school address, copyStr, and message-broker
 * host, port and credentials. The object keeps no fields; every getter and setter goes straight to
 * MMKV.defaultMMKV() under a fixed key, so any number of instances see the same values, and writes
 * persist across app restarts. MMKV has to be initialized before the first call. Getters return a
 * default when the key was never written: false for the login flag, the empty string for text, 0
 * for the port.
 */
package com.project.ideologicalpoliticalcloud.app.config;

import com.tencent.mmkv.MMKV;

public class IdeologicalPoliticalCloudUser {
    /**
     * Kept apart from the token, so a stored token does not by itself make this return true; both
     * must be set on login.
     */
    public boolean isLogin() {
        return MMKV.defaultMMKV().decodeBool("isLogin", false);
    }

    /**
     * Each getter and setter repeats its key as a string literal, so renaming the key in only one
     * of the pair makes the getter fall back to its default.
     */
    public void setLogin(boolean login) {
        MMKV.defaultMMKV().encode("isLogin", login);
    }

    public String getUserId() {
        return MMKV.defaultMMKV().decodeString("userId", "");
    }

    public void setUserId(String userId) {
        MMKV.defaultMMKV().encode("userId", userId);
    }

    public String getUserName() {
        return MMKV.defaultMMKV().decodeString("userName", "");
    }

    public void setUserName(String userName) {
        MMKV.defaultMMKV().encode("userName", userName);
    }

    /**
     * Returns the empty string rather than null when no token has been saved, so emptiness is what
     * marks a missing token.
     */
    public String getToken() {
        return MMKV.defaultMMKV().decodeString("token", "");
    }

    public void setToken(String token) {
        MMKV.defaultMMKV().encode("token", token);
    }

    public String getHeadPicture() {
        return MMKV.defaultMMKV().decodeString("headPicture", "");
    }

    public void setHeadPicture(String headPicture) {
        MMKV.defaultMMKV().encode("headPicture", headPicture);
    }

    public String getCurrentCourseId() {
        return MMKV.defaultMMKV().decodeString("currentCourseId", "");
    }

    public void setCurrentCourseId(String currentCourseId) {
        MMKV.defaultMMKV().encode("currentCourseId", currentCourseId);
    }

    public String getCurrentCourseName() {
        return MMKV.defaultMMKV().decodeString("currentCourseName", "");
    }

    public void setCurrentCourseName(String currentCourseName) {
        MMKV.defaultMMKV().encode("currentCourseName", currentCourseName);
    }

    public String getSchoolId() {
        return MMKV.defaultMMKV().decodeString("schoolId", "");
    }

    public void setSchoolId(String schoolId) {
        MMKV.defaultMMKV().encode("schoolId", schoolId);
    }

    public String getStudentName() {
        return MMKV.defaultMMKV().decodeString("studentName", "");
    }

    public void setStudentName(String studentName) {
        MMKV.defaultMMKV().encode("studentName", studentName);
    }

    public String getStudentId() {
        return MMKV.defaultMMKV().decodeString("studentId", "");
    }

    public void setStudentId(String studentId) {
        MMKV.defaultMMKV().encode("studentId", studentId);
    }

    public String getSchoolIp() {
        return MMKV.defaultMMKV().decodeString("schoolIp", "");
    }

    public void setSchoolIp(String schoolIp) {
        MMKV.defaultMMKV().encode("schoolIp", schoolIp);
    }

    public String getCopyStr() {
        return MMKV.defaultMMKV().decodeString("copyStr", "");
    }


    public void setCopyStr(String copyStr) {
        MMKV.defaultMMKV().encode("copyStr", copyStr);
    }

    public String getRabbitHost() {
        return MMKV.defaultMMKV().decodeString("rabbitHost", "");
    }

    public void setRabbitHost(String rabbitHost) {
        MMKV.defaultMMKV().encode("rabbitHost", rabbitHost);
    }

    /**
     * Returns 0 when no port was ever stored, which cannot be told apart from a stored 0.
     */
    public int getRabbitPort() {
        return MMKV.defaultMMKV().decodeInt("rabbitPort", 0);
    }

    public void setRabbitPort(int rabbitPort) {
        MMKV.defaultMMKV().encode("rabbitPort", rabbitPort);
    }

    public String getRabbitUserName() {
        return MMKV.defaultMMKV().decodeString("rabbitUserName", "");
    }

    public void setRabbitUserName(String rabbitUserName) {
        MMKV.defaultMMKV().encode("rabbitUserName", rabbitUserName);
    }

    public String getRabbitPassword() {
        return MMKV.defaultMMKV().decodeString("rabbitPassword", "");
    }

    public void setRabbitPassword(String rabbitPassword) {
        MMKV.defaultMMKV().encode("rabbitPassword", rabbitPassword);
    }
}
