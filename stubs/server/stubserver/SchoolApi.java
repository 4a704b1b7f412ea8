/*
 * Stand-in for the school's exam server (plain HTTP, paths app/exam/...), for local runs and tests
 * only; it is not the real service.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.AppApi.fail;
import static stubserver.AppApi.ok;
import static stubserver.Store.arr;
import static stubserver.Store.n;
import static stubserver.Store.obj;
import static stubserver.Store.s;

/**
 * Internal exams: sittings per student, sessions, papers, hand-ins and grading.
 */
final class SchoolApi {
    private final Store st;
    final String rabbitHost = System.getProperty("stub.rabbit.host", "127.0.0.1");
    final int rabbitPort = Integer.getInteger("stub.rabbit.port", 5672);
    final String rabbitUser = System.getProperty("stub.rabbit.user", "guest");
    final String rabbitPassword = System.getProperty("stub.rabbit.password", "guest");

    SchoolApi(Store st) {
        this.st = st;
    }

    /**
     * Handles app/exam/{name}; returns null for an unknown name.
     */
    JsonObject handle(String name, JsonObject req) {
        synchronized (st) {
            switch (name) {
                case "list": return list(req);
                case "into": return into(req);
                case "info": return info(s(req, "examResultId"));
                case "updateSession": return updateSession(s(req, "examResultId"));
                case "selectExam": return selectExam(req);
                case "checkSubmit": return checkSubmit(req);
                case "examSubmit": return submit(s(req, "examResultId"), s(req, "submitStatus"), arr(req, "examLineTypeList"), "http", req);
                default: return null;
            }
        }
    }

    private JsonObject exam(JsonObject sitting) {
        return st.schoolExams.get(s(sitting, "examId"));
    }

    private JsonObject list(JsonObject req) {
        String studentId = s(req, "createBy");
        if (st.student(studentId) == null) {
            return fail("1", "未找到考生信息");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject sitting : st.sittings.values()) {
            if (studentId.equals(s(sitting, "studentId"))) {
                mine.add(sitting);
            }
        }
        int size = n(req, "pageSize") > 0 ? n(req, "pageSize") : 20;
        int page = Math.max(1, n(req, "currentPage"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            JsonObject sitting = mine.get(i);
            JsonObject exam = exam(sitting);
            boolean open = !"2".equals(s(sitting, "status")) && st.now() <= exam.get("endMillis").getAsLong();
            list.add(obj("examId", s(exam, "examId"), "examName", s(exam, "examName"), "examResultId", s(sitting, "examResultId"),
                    "examStatus", s(sitting, "status"), "isInto", open ? "0" : "1",
                    "startTime", Store.fmt(exam.get("startMillis").getAsLong()), "endTime", Store.fmt(exam.get("endMillis").getAsLong())));
        }
        return ok("获取成功", obj("totalPage", (mine.size() + size - 1) / size, "totalCount", mine.size(), "list", list));
    }

    private JsonObject into(JsonObject req) {
        JsonObject sitting = st.sittings.get(s(req, "examId") + "-" + s(req, "createBy"));
        if (sitting == null) {
            return fail("1", "未找到考试信息");
        }
        JsonObject exam = exam(sitting);
        JsonObject body = obj("examResultId", s(sitting, "examResultId"));
        long client = Store.parseTime(s(req, "submitTime"));
        if (client > 0 && Math.abs(client - st.now()) > n(st.settings, "clockSkewMinutes") * 60000L) {
            return obj("code", "10001", "msg", "本机时间与服务器时间不一致，服务器时间" + st.nowText(), "body", body);
        }
        if (st.now() < exam.get("startMillis").getAsLong()) {
            return obj("code", "10002", "msg", "考试尚未开始，开始时间" + Store.fmt(exam.get("startMillis").getAsLong()), "body", body);
        }
        if ("2".equals(s(sitting, "status")) || st.now() > exam.get("endMillis").getAsLong()) {
            return obj("code", "1", "msg", "考试已结束", "body", body);
        }
        sitting.addProperty("entryCount", n(sitting, "entryCount") + 1);
        return ok("进入考试", body);
    }

    private JsonObject info(String examResultId) {
        JsonObject sitting = st.sittings.get(examResultId);
        if (sitting == null) {
            return fail("1", "未找到考试信息");
        }
        JsonObject exam = exam(sitting);
        int total = 0;
        for (JsonElement id : arr(exam, "questions")) {
            total += n(st.schoolQuestions.get(id.getAsString()), "totalScore");
        }
        return ok("获取成功", obj(
                "exam", obj("examId", s(exam, "examId"), "examName", s(exam, "examName"), "examTime", s(exam, "examTime")),
                "examResult", obj("examResultId", examResultId, "isApprovePwd", n(sitting, "entryCount") > 1 ? "0" : "1",
                        "examRemark", s(exam, "examRemark")),
                "isExamine", exam.get("isExamine").getAsBoolean(),
                "examSession", obj("questionCount", String.valueOf(arr(exam, "questions").size()), "totalScore", String.valueOf(total),
                        "examPwd", s(exam, "examPwd"), "monitorPwd", s(exam, "monitorPwd")),
                "examRule", arr(exam, "examRules")));
    }

    private JsonObject updateSession(String examResultId) {
        JsonObject sitting = st.sittings.get(examResultId);
        if (sitting == null) {
            return fail("1", "未找到考试信息");
        }
        if ("2".equals(s(sitting, "status"))) {
            return fail("1", "试卷已提交");
        }
        JsonObject exam = exam(sitting);
        if (sitting.get("startedAt").getAsLong() == 0) {
            sitting.addProperty("startedAt", st.now());
        }
        sitting.addProperty("status", "1");
        long down = Math.min(exam.get("endMillis").getAsLong(), sitting.get("startedAt").getAsLong() + n(exam, "examTime") * 60000L);
        return ok("获取成功", obj("downDate", Store.fmt(down), "newDate", st.nowText(), "time", s(st.settings, "examSaveSeconds"),
                "host", rabbitHost, "port", String.valueOf(rabbitPort), "username", rabbitUser, "password", rabbitPassword));
    }

    private JsonObject selectExam(JsonObject req) {
        JsonObject sitting = st.sittings.get(s(req, "examResultId"));
        if (sitting == null || !s(sitting, "studentId").equals(s(req, "createBy"))) {
            return fail("1", "未找到考试信息");
        }
        JsonObject exam = exam(sitting);
        JsonObject answers = sitting.getAsJsonObject("answers");
        JsonArray groups = new JsonArray();
        int total = 0;
        JsonArray ids = arr(exam, "questions");
        for (String type : Store.TYPE_ORDER) {
            JsonArray lines = new JsonArray();
            for (int lineNo = 1; lineNo <= ids.size(); lineNo++) {
                JsonObject q = st.schoolQuestions.get(ids.get(lineNo - 1).getAsString());
                if (!type.equals(s(q, "questionType"))) {
                    continue;
                }
                JsonObject saved = answers.has(s(q, "questionId")) ? answers.getAsJsonObject(s(q, "questionId")) : new JsonObject();
                JsonObject question = obj("questionStem", s(q, "questionStem"), "courseLineId", "", "analysis", "", "answer", "");
                JsonArray options = new JsonArray();
                int i = 1;
                for (JsonElement o : arr(q, "options")) {
                    String value = o.getAsJsonArray().get(1).getAsString();
                    question.addProperty("option" + i++, value);
                    options.add(obj("lable", o.getAsJsonArray().get(0).getAsString(), "value", value, "blanks", ""));
                }
                JsonArray blanks = arr(saved, "blanks");
                for (int b = 0; b < arr(q, "blanks").size(); b++) {
                    options.add(obj("lable", String.valueOf(b + 1), "value", "", "blanks", b < blanks.size() ? blanks.get(b).getAsString() : ""));
                }
                question.add("optionList", options);
                lines.add(obj("examLineId", s(sitting, "examResultId") + "-L" + lineNo, "examId", s(exam, "examId"),
                        "examSessionId", s(exam, "examId") + "-S1", "classId", "", "studentId", s(sitting, "studentId"),
                        "courseId", "", "questionType", type, "questionId", s(q, "questionId"), "score", "",
                        "totalScore", s(q, "totalScore"), "submitStatus", "", "comment", "", "submitTime", "",
                        "submitResult", s(saved, "submitResult"), "checkboxList", arr(saved, "checkboxList"), "question", question));
                total++;
            }
            if (lines.size() > 0) {
                groups.add(obj("questionType", type, "examLineList", lines));
            }
        }
        return ok("获取成功", obj("total", String.valueOf(total), "list", groups));
    }

    /** Keeps the answers of a hand-in, by question id. */
    private void keepAnswers(JsonObject sitting, JsonArray groups) {
        JsonObject answers = sitting.getAsJsonObject("answers");
        for (JsonElement g : groups) {
            for (JsonElement l : arr(g.getAsJsonObject(), "examLineList")) {
                JsonObject line = l.getAsJsonObject();
                if (!st.schoolQuestions.containsKey(s(line, "questionId"))) {
                    continue;
                }
                JsonArray blanks = new JsonArray();
                for (JsonElement o : arr(line.getAsJsonObject("question"), "optionList")) {
                    blanks.add(s(o.getAsJsonObject(), "blanks"));
                }
                answers.add(s(line, "questionId"), obj("submitResult", s(line, "submitResult"),
                        "checkboxList", arr(line, "checkboxList"), "blanks", blanks));
            }
        }
    }

    private JsonObject checkSubmit(JsonObject req) {
        JsonObject sitting = st.sittings.get(s(req, "examResultId"));
        if (sitting == null) {
            return fail("1", "未找到考试信息");
        }
        if ("2".equals(s(sitting, "status"))) {
            return ok("试卷已提交", null);
        }
        if (!"1".equals(s(sitting, "status"))) {
            return fail("10003", "考试状态已变更，请重新进入考试");
        }
        keepAnswers(sitting, arr(req, "examLineTypeList"));
        return ok("可以提交", null);
    }

    /**
     * One hand-in of a sitting (HTTP examSubmit or a RabbitMQ message). Each is recorded; the first
     * one is graded against the stored answers, later ones answer the stored result.
     */
    JsonObject submit(String examResultId, String submitStatus, JsonArray groups, String source, JsonObject payload) {
        synchronized (st) {
            st.handIns.add(obj("examResultId", examResultId, "source", source, "submitStatus", submitStatus,
                    "receivedAt", st.nowText(), "payload", payload.deepCopy()));
            JsonObject sitting = st.sittings.get(examResultId);
            if (sitting == null) {
                return fail("1", "未找到考试信息");
            }
            if (!"2".equals(s(sitting, "status"))) {
                keepAnswers(sitting, groups);
                sitting.addProperty("score", grade(sitting));
                sitting.addProperty("status", "2");
                sitting.addProperty("submitStatus", submitStatus);
                sitting.addProperty("submitTime", st.nowText());
            }
            JsonObject student = st.student(s(sitting, "studentId"));
            return ok("提交成功", obj("isTrue", exam(sitting).get("showScore").getAsBoolean(),
                    "examResult", obj("examResultId", examResultId, "studentNumber", s(student, "studentNumber"),
                            "studentName", s(student, "studentName"), "submitTime", s(sitting, "submitTime"),
                            "score", s(sitting, "score"))));
        }
    }

    /** Objective score of the kept answers; the essay types wait for a teacher and score 0. */
    private int grade(JsonObject sitting) {
        JsonObject answers = sitting.getAsJsonObject("answers");
        int score = 0;
        for (JsonElement id : arr(exam(sitting), "questions")) {
            JsonObject q = st.schoolQuestions.get(id.getAsString());
            JsonObject a = answers.getAsJsonObject(id.getAsString());
            if (a == null) {
                continue;
            }
            String answer = s(q, "answer");
            String given = s(a, "submitResult");
            boolean right;
            switch (s(q, "questionType")) {
                case "radio":
                    right = given.contains(":") && given.split(":", 2)[1].equals(answer);
                    break;
                case "trueflase":
                    right = given.equals(answer);
                    break;
                case "checkbox":
                    List<String> picked = new ArrayList<>();
                    for (JsonElement c : arr(a, "checkboxList")) {
                        picked.add(c.getAsString());
                    }
                    List<String> wanted = new ArrayList<>();
                    for (String c : answer.split(",")) {
                        wanted.add(c.trim());
                    }
                    picked.sort(null);
                    wanted.sort(null);
                    right = picked.equals(wanted);
                    break;
                case "fillblank":
                    JsonArray blanks = arr(a, "blanks");
                    JsonArray wantedBlanks = arr(q, "blanks");
                    right = blanks.size() == wantedBlanks.size();
                    for (int i = 0; right && i < blanks.size(); i++) {
                        right = blanks.get(i).getAsString().trim().equals(wantedBlanks.get(i).getAsString());
                    }
                    break;
                default:
                    right = false;
            }
            if (right) {
                score += n(q, "totalScore");
            }
        }
        return score;
    }
}
