/*
 * Stand-in for the app's backend and the school's exam server, for local runs and tests only; it is
 * not the real service. This class holds the one shared in-memory state, loaded from the seed file.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All state of both servers. Callers synchronize on the instance.
 */
final class Store {
    static final String[] TYPE_ORDER = {"radio", "checkbox", "trueflase", "fillblank", "shortanswer", "discuss", "analysis"};
    static final String[] TYPE_NAMES = {"单选题", "多选题", "判断题", "填空题", "简答题", "论述题", "材料分析题"};

    final long startMillis = System.currentTimeMillis();
    volatile long clockOffsetMillis;

    final JsonObject settings;
    final JsonObject version;
    final JsonObject dicts;
    final List<JsonObject> users = new ArrayList<>();
    final List<JsonObject> students = new ArrayList<>();
    final List<JsonObject> schools = new ArrayList<>();
    final List<JsonObject> courses = new ArrayList<>();
    final Map<String, JsonObject> lines = new LinkedHashMap<>();
    final Map<String, JsonObject> exams = new LinkedHashMap<>();
    /** Chapter and challenge questions by id; each carries courseId, courseLineId and createDate. */
    final Map<String, JsonObject> questions = new LinkedHashMap<>();
    final List<JsonObject> challengePool = new ArrayList<>();
    final List<JsonObject> news = new ArrayList<>();
    final List<JsonObject> rechargeSets = new ArrayList<>();
    final List<JsonObject> pointRecords = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> errorReports = new ArrayList<>();
    final List<JsonObject> challengeRecords = new ArrayList<>();
    final Map<String, JsonObject> schoolQuestions = new LinkedHashMap<>();
    final Map<String, JsonObject> schoolExams = new LinkedHashMap<>();
    final Map<String, JsonObject> sittings = new LinkedHashMap<>();
    /** Every hand-in the school side received, over HTTP or RabbitMQ, in arrival order. */
    final List<JsonObject> handIns = new ArrayList<>();

    /** token -> userId */
    final Map<String, String> tokens = new HashMap<>();
    /** mobile|type -> {code, expiry millis} */
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    /** userId -> end of the window opened by checkCode for changePhone */
    final Map<String, Long> phoneChecked = new HashMap<>();
    /** userId|newsId */
    final Set<String> newsReads = new HashSet<>();
    /** userId|courseLineId or userId|examId */
    final Set<String> unlocks = new HashSet<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Base URL of served files, e.g. https://api.cloud-platform.example/files/ */
    String filesBase = "";
    /** Base URL of the school server, ending in "/". */
    String schoolBase = "";
    private int counter = 100000;

    Store(String dataFile) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        settings = seed.getAsJsonObject("settings");
        version = seed.getAsJsonObject("version");
        dicts = seed.getAsJsonObject("dicts");
        addAll(users, seed, "users");
        addAll(students, seed, "students");
        addAll(schools, seed, "schools");
        addAll(courses, seed, "courses");
        addAll(news, seed, "news");
        addAll(rechargeSets, seed, "rechargeSets");
        addAll(pointRecords, seed, "pointRecords");
        int seq = 0;
        for (JsonObject course : courses) {
            for (JsonElement l : course.getAsJsonArray("lines")) {
                JsonObject line = l.getAsJsonObject();
                line.addProperty("courseId", s(course, "courseId"));
                lines.put(s(line, "courseLineId"), line);
                for (JsonElement q : line.getAsJsonArray("questions")) {
                    JsonObject question = q.getAsJsonObject();
                    question.addProperty("courseId", s(course, "courseId"));
                    question.addProperty("courseLineId", s(line, "courseLineId"));
                    question.addProperty("createDate", createDate(seq++));
                    questions.put(s(question, "questionId"), question);
                }
            }
            for (JsonElement e : course.getAsJsonArray("exams")) {
                JsonObject exam = e.getAsJsonObject();
                exam.addProperty("courseId", s(course, "courseId"));
                exams.put(s(exam, "examId"), exam);
            }
        }
        addAll(challengePool, seed, "challengePool");
        for (JsonObject q : challengePool) {
            q.addProperty("createDate", createDate(seq++));
        }
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet()) {
            files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
        }
        for (JsonElement q : seed.getAsJsonArray("schoolQuestions")) {
            schoolQuestions.put(s(q.getAsJsonObject(), "questionId"), q.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("schoolExams")) {
            JsonObject exam = e.getAsJsonObject();
            exam.addProperty("startMillis", startMillis + exam.get("startOffsetMinutes").getAsLong() * 60000L);
            exam.addProperty("endMillis", startMillis + exam.get("endOffsetMinutes").getAsLong() * 60000L);
            schoolExams.put(s(exam, "examId"), exam);
            // One sitting per exam and student of the exam's school.
            for (JsonObject student : students) {
                if (s(student, "schoolId").equals(s(exam, "schoolId"))) {
                    JsonObject sitting = obj("examResultId", s(exam, "examId") + "-" + s(student, "studentId"),
                            "examId", s(exam, "examId"), "studentId", s(student, "studentId"), "status", "0",
                            "entryCount", 0, "startedAt", 0L, "answers", new JsonObject());
                    sittings.put(s(sitting, "examResultId"), sitting);
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("sittings")) {
            JsonObject given = e.getAsJsonObject();
            JsonObject sitting = sittings.get(s(given, "examId") + "-" + s(given, "studentId"));
            sitting.addProperty("status", s(given, "status"));
            sitting.addProperty("entryCount", n(given, "entryCount"));
            if (given.has("startedOffsetMinutes")) {
                sitting.addProperty("startedAt", startMillis + given.get("startedOffsetMinutes").getAsLong() * 60000L);
            }
        }
    }

    private static void addAll(List<JsonObject> to, JsonObject seed, String key) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            to.add(e.getAsJsonObject());
        }
    }

    private static String createDate(int seq) {
        return String.format("2024-09-01 08:%02d:%02d", seq / 60, seq % 60);
    }

    // ---- time ----

    long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    static String fmt(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    String nowText() {
        return fmt(now());
    }

    String today() {
        return nowText().substring(0, 10);
    }

    /** Parses a client time in the app's format "yyyy-MM-dd HH:mm:ss"; -1 if it is not one. */
    static long parseTime(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            return f.parse(text).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    synchronized String nextId(String prefix) {
        return prefix + (++counter);
    }

    // ---- lookups ----

    JsonObject user(String userId) {
        return find(users, "userId", userId);
    }

    JsonObject userByPhone(String mobile) {
        return find(users, "username", mobile);
    }

    JsonObject student(String studentId) {
        return find(students, "studentId", studentId);
    }

    JsonObject school(String schoolId) {
        return find(schools, "schoolId", schoolId);
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject o : list) {
            if (value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** Adds (type "0") or deducts (type "1") points and writes the point record. */
    void addPoints(JsonObject user, String sourceType, String type, int points, String remark) {
        int balance = n(user, "points") + ("1".equals(type) ? -points : points);
        user.addProperty("points", balance);
        pointRecords.add(obj("userId", s(user, "userId"), "sourceType", sourceType, "type", type, "points", points,
                "remark", remark, "createDate", nowText(), "surplusPoint", balance));
    }

    /** Points the user gained today from one source. */
    int todayPoints(String userId, String sourceType) {
        int sum = 0;
        String day = today();
        for (JsonObject r : pointRecords) {
            if (userId.equals(s(r, "userId")) && sourceType.equals(s(r, "sourceType")) && "0".equals(s(r, "type"))
                    && s(r, "createDate").startsWith(day)) {
                sum += n(r, "points");
            }
        }
        return sum;
    }

    // ---- JSON helpers ----

    /** The value as a string, "" when absent or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String key) {
        String v = s(o, key).trim();
        try {
            return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Builds an object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static JsonArray arrayOf(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    static String typeName(String type) {
        for (int i = 0; i < TYPE_ORDER.length; i++) {
            if (TYPE_ORDER[i].equals(type)) {
                return TYPE_NAMES[i];
            }
        }
        return "";
    }
}
