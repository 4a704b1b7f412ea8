/*
 * Stand-in for the app's backend (the HTTPS API under /cloud-api/app/, /sizheng-cloud-api/app/ and
 * /service-api/app/), for local runs and tests only; it is not the real service.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static stubserver.Store.arr;
import static stubserver.Store.arrayOf;
import static stubserver.Store.n;
import static stubserver.Store.obj;
import static stubserver.Store.s;

/**
 * Answers the main API. Every answer is the envelope {code, msg, body}; "0" is success.
 */
final class AppApi {
    private final Store st;
    private final SecureRandom random = new SecureRandom();

    AppApi(Store st) {
        this.st = st;
    }

    static JsonObject ok(String msg, JsonElement body) {
        return obj("code", "0", "msg", msg, "body", body);
    }

    static JsonObject fail(String code, String msg) {
        return obj("code", code, "msg", msg);
    }

    /**
     * Handles one call; route is the path after the prefix. Returns null for an unknown route.
     */
    JsonObject handle(String route, String appId, String token, JsonObject req) {
        synchronized (st) {
            switch (route) {
                case "login":
                    return login(req);
                case "getCode":
                    return getCode(req);
                case "register":
                    return register(req);
                case "forgetPassword":
                    return forgetPassword(req);
                default:
                    break;
            }
            String userId = st.tokens.get(token);
            JsonObject user = userId != null && userId.equals(appId) ? st.user(userId) : null;
            if (user == null) {
                return fail("102", "登录已失效，请重新登录");
            }
            switch (route) {
                case "checkCode": return checkCode(user, req);
                case "changePhone": return changePhone(user, req);
                case "updatePassword": return updatePassword(user, req);
                case "signout":
                    st.tokens.remove(token);
                    return ok("退出成功", null);
                case "version/latestEdition": return latestEdition();
                case "user/info": return userInfo(user);
                case "course/allList": return allList(user);
                case "course/unlockCourseLine": return unlock(user, st.lines.get(s(req, "courseLineId")), "章节", "lineName");
                case "exam/unlockExam": return unlock(user, st.exams.get(s(req, "examId")), "模拟考试", "examName");
                case "question/questionList": return chapterQuestions(user, s(req, "courseLineId"));
                case "exam/questionList": return examQuestions(user, s(req, "examId"));
                case "question/randomQuestionList": return randomQuestions(user, req);
                case "home/challengeAnswerTime": return ok("获取成功", obj("time", s(st.settings, "challengeAnswerSeconds")));
                case "question/saveAnswerRecord": return saveAnswerRecord(user, req);
                case "news/list": return newsList(req);
                case "news/info": return newsInfo(s(req, "newsId"));
                case "news/addPageView": return addPageView(user, s(req, "newsId"));
                case "home/addPoint": return addPoint(user, s(req, "sourceType"), s(req, "rightNumber"));
                case "home/toDayPointRecord": return todayPointRecord(user);
                case "home/toDayMyPointRecord": return todayTasks(user);
                case "home/pointRecordList": return pointRecordList(user);
                case "home/rechargeSetList": return ok("获取成功", obj("list", arrayOf(st.rechargeSets)));
                case "alipayPay/start": return startOrder(user, req);
                case "alipayPay/alipayTradeNo": return orderState(user, req);
                case "alipayPay/alipayRevoke": return cancelOrder(user, req);
                case "home/bindSchool": return bindSchool(user, req);
                case "home/examIp": return examIp(user);
                case "home/queryDictCode": return ok("获取成功", obj("list", arr(st.dicts, s(req, "dictCode"))));
                case "courseLine/errorCorrection": return errorCorrection(user, req);
                default: return null;
            }
        }
    }

    // ---- accounts ----

    private JsonObject login(JsonObject req) {
        JsonObject user = st.userByPhone(s(req, "username").trim());
        if (user == null || !s(user, "password").equals(s(req, "password"))) {
            return fail("1", "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, s(user, "userId"));
        JsonObject body = obj("user", obj("userId", s(user, "userId"), "username", s(user, "username"), "token", token,
                "picture", s(user, "picture"), "schoolId", s(user, "schoolId")));
        if (!s(user, "studentId").isEmpty()) {
            body.add("student", obj("szStudentId", s(user, "studentId")));
        }
        return ok("登录成功", body);
    }

    private JsonObject getCode(JsonObject req) {
        String mobile = s(req, "mobile").trim();
        String type = s(req, "type");
        if (!mobile.matches("1\\d{10}")) {
            return fail("1", "请输入正确的手机号");
        }
        if (!type.matches("[012]")) {
            return fail("1", "验证码类型错误");
        }
        boolean registered = st.userByPhone(mobile) != null;
        if ("0".equals(type) && registered) {
            return fail("1", "该手机号已注册");
        }
        if (!"0".equals(type) && !registered) {
            return fail("1", "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        st.codes.put(mobile + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60000L)});
        st.lastCodes.put(mobile, code);
        // The code is only printed to the server's console, and no SMS is sent, so local runs read
        // it from there.
        System.out.println("[stub-server] code for " + mobile + " (type " + type + "): " + code);
        return ok("验证码已发送", null);
    }

    /** Checks and uses up the code sent to mobile for the given purpose. */
    private boolean useCode(String mobile, String type, String code) {
        String[] kept = st.codes.get(mobile + "|" + type);
        if (kept == null || !kept[0].equals(code) || Long.parseLong(kept[1]) < System.currentTimeMillis()) {
            return false;
        }
        st.codes.remove(mobile + "|" + type);
        return true;
    }

    private JsonObject register(JsonObject req) {
        String mobile = s(req, "mobile");
        String password = s(req, "password");
        if (st.userByPhone(mobile) != null) {
            return fail("1", "该手机号已注册");
        }
        if (password.length() < 6) {
            return fail("1", "密码不能少于6位");
        }
        if (!useCode(mobile, "0", s(req, "code"))) {
            return fail("1", "验证码错误或已过期");
        }
        st.users.add(obj("userId", st.nextId("u"), "username", mobile, "password", password, "picture", "", "points", 0,
                "schoolId", "", "studentId", ""));
        return ok("注册成功", null);
    }

    private JsonObject forgetPassword(JsonObject req) {
        String mobile = s(req, "mobile");
        JsonObject user = st.userByPhone(mobile);
        if (user == null) {
            return fail("1", "该手机号未注册");
        }
        return setPassword(user, req, "2");
    }

    private JsonObject updatePassword(JsonObject user, JsonObject req) {
        if (!s(user, "username").equals(s(req, "mobile"))) {
            return fail("1", "手机号与当前账号不一致");
        }
        return setPassword(user, req, "1");
    }

    private JsonObject setPassword(JsonObject user, JsonObject req, String type) {
        String password = s(req, "password");
        if (password.length() < 6) {
            return fail("1", "密码不能少于6位");
        }
        if (!useCode(s(user, "username"), type, s(req, "code"))) {
            return fail("1", "验证码错误或已过期");
        }
        user.addProperty("password", password);
        st.tokens.values().removeIf(s(user, "userId")::equals);
        return ok("密码修改成功，请重新登录", null);
    }

    private JsonObject checkCode(JsonObject user, JsonObject req) {
        if (!s(user, "username").equals(s(req, "mobile"))) {
            return fail("1", "手机号与当前账号不一致");
        }
        if (!useCode(s(user, "username"), "1", s(req, "code"))) {
            return fail("1", "验证码错误或已过期");
        }
        st.phoneChecked.put(s(user, "userId"), System.currentTimeMillis() + 10 * 60000L);
        return ok("验证成功", null);
    }

    private JsonObject changePhone(JsonObject user, JsonObject req) {
        String newMobile = s(req, "newMobile");
        Long until = st.phoneChecked.get(s(user, "userId"));
        if (!s(user, "username").equals(s(req, "mobile")) || until == null || until < System.currentTimeMillis()) {
            return fail("1", "请先验证原手机号");
        }
        if (st.userByPhone(newMobile) != null) {
            return fail("1", "该手机号已注册");
        }
        if (!useCode(newMobile, "0", s(req, "code"))) {
            return fail("1", "验证码错误或已过期");
        }
        user.addProperty("username", newMobile);
        st.phoneChecked.remove(s(user, "userId"));
        st.tokens.values().removeIf(s(user, "userId")::equals);
        return ok("手机号修改成功，请重新登录", null);
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject student = st.student(s(user, "studentId"));
        JsonObject school = st.school(s(user, "schoolId"));
        return ok("获取成功", obj("accumulatePoints", s(user, "points"), "picture", s(user, "picture"),
                "studentName", s(student, "studentName"), "studentNumber", s(student, "studentNumber"),
                "studentClass", s(student, "className"), "schoolName", s(school, "schoolName"),
                "username", s(user, "username")));
    }

    /** Stores an uploaded head picture and answers the URL it is served at. */
    JsonObject updatePortrait(String appId, String token, String fileName, byte[] data) {
        synchronized (st) {
            String userId = st.tokens.get(token);
            JsonObject user = userId != null && userId.equals(appId) ? st.user(userId) : null;
            if (user == null) {
                return fail("102", "登录已失效，请重新登录");
            }
            if (data == null || data.length == 0) {
                return fail("1", "请选择图片");
            }
            String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
            String name = "head-" + userId + "-" + st.nextId("") + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg");
            st.files.put(name, data);
            user.addProperty("picture", st.filesBase + name);
            return ok("上传成功", obj("picture", st.filesBase + name));
        }
    }

    private JsonObject latestEdition() {
        JsonObject v = st.version;
        return ok("获取成功", obj("verCode", s(v, "verCode"), "verName", s(v, "verName"), "verexPlain", s(v, "verexPlain"),
                "mustUpdate", s(v, "mustUpdate"), "url", st.filesBase + s(v, "file")));
    }

    // ---- courses, chapters, mock exams ----

    private boolean isOpen(JsonObject user, JsonObject item, String id) {
        return n(item, "unlockPoints") == 0 || "1".equals(s(item, "vip")) || st.unlocks.contains(s(user, "userId") + "|" + id);
    }

    private JsonObject allList(JsonObject user) {
        JsonArray courses = new JsonArray();
        JsonArray lines = new JsonArray();
        JsonArray exams = new JsonArray();
        for (JsonObject c : st.courses) {
            if (!s(c, "schoolId").equals(s(user, "schoolId"))) {
                continue;
            }
            courses.add(obj("courseId", s(c, "courseId"), "courseName", s(c, "courseName"), "questionVersion", s(c, "questionVersion")));
            for (JsonElement e : c.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                lines.add(obj("courseId", s(l, "courseId"), "courseLineId", s(l, "courseLineId"), "lineName", s(l, "lineName"),
                        "knowledgePoint", s(l, "knowledgePoint"), "unlockPoints", s(l, "unlockPoints"),
                        "questionNum", String.valueOf(arr(l, "questions").size()), "sort", s(l, "sort"),
                        "state", isOpen(user, l, s(l, "courseLineId")) ? "1" : "0", "vip", s(l, "vip")));
            }
            for (JsonElement e : c.getAsJsonArray("exams")) {
                JsonObject x = e.getAsJsonObject();
                int total = 0;
                for (JsonElement q : arr(x, "questions")) {
                    total += n(st.questions.get(q.getAsString()), "score");
                }
                exams.add(obj("courseId", s(x, "courseId"), "examId", s(x, "examId"), "examName", s(x, "examName"),
                        "unlockPoints", s(x, "unlockPoints"), "examTime", s(x, "examTime"), "totalScore", String.valueOf(total),
                        "questionNum", String.valueOf(arr(x, "questions").size()),
                        "isUnlock", isOpen(user, x, s(x, "examId")) ? "1" : "0", "isStart", "0", "vip", s(x, "vip")));
            }
        }
        return ok(courses.size() == 0 ? "暂无课程数据" : "获取成功", obj("courseList", courses, "courseLineList", lines, "examList", exams));
    }

    /** Spends points on a chapter or a mock exam; nameKey names its title. */
    private JsonObject unlock(JsonObject user, JsonObject item, String what, String nameKey) {
        if (item == null) {
            return fail("1", what + "不存在");
        }
        String id = s(item, "courseLineId").isEmpty() ? s(item, "examId") : s(item, "courseLineId");
        if (isOpen(user, item, id)) {
            return fail("333", "该" + what + "已解锁");
        }
        int cost = n(item, "unlockPoints");
        if (n(user, "points") < cost) {
            return fail("1", "积分不足，解锁需要" + cost + "积分，当前积分" + n(user, "points"));
        }
        st.addPoints(user, "unlock", "1", cost, "解锁" + what + "：" + s(item, nameKey));
        st.unlocks.add(s(user, "userId") + "|" + id);
        return ok("解锁成功，消耗" + cost + "积分", null);
    }

    /** A question as the app's question beans read it. */
    static JsonObject questionJson(JsonObject q) {
        JsonArray options = new JsonArray();
        String type = s(q, "questionType");
        if ("trueflase".equals(type)) {
            options.add(obj("option", "正确", "content", "正确"));
            options.add(obj("option", "错误", "content", "错误"));
        } else if ("fillblank".equals(type)) {
            int i = 1;
            for (JsonElement b : arr(q, "blanks")) {
                options.add(obj("option", String.valueOf(i++), "content", b.getAsString()));
            }
        } else {
            for (JsonElement o : arr(q, "options")) {
                options.add(obj("option", o.getAsJsonArray().get(0).getAsString(), "content", o.getAsJsonArray().get(1).getAsString()));
            }
        }
        return obj("questionId", s(q, "questionId"), "courseId", s(q, "courseId"), "courseLineId", s(q, "courseLineId"),
                "questionType", type, "questionTypeName", Store.typeName(type), "questionStem", s(q, "questionStem"),
                "answer", s(q, "answer"), "analysis", s(q, "analysis"),
                "score", s(q, "score"), "createDate", s(q, "createDate"), "options", options);
    }

    private JsonObject chapterQuestions(JsonObject user, String lineId) {
        JsonObject line = st.lines.get(lineId);
        if (line == null) {
            return fail("1", "章节不存在");
        }
        if (!isOpen(user, line, lineId)) {
            return fail("1", "章节未解锁");
        }
        JsonArray list = new JsonArray();
        for (JsonElement q : arr(line, "questions")) {
            list.add(questionJson(q.getAsJsonObject()));
        }
        return ok("获取成功", obj("list", list));
    }

    private JsonObject examQuestions(JsonObject user, String examId) {
        JsonObject exam = st.exams.get(examId);
        if (exam == null) {
            return fail("1", "考试不存在");
        }
        if (!isOpen(user, exam, examId)) {
            return fail("1", "模拟考试未解锁");
        }
        JsonArray list = new JsonArray();
        int i = 1;
        for (JsonElement id : arr(exam, "questions")) {
            JsonObject q = questionJson(st.questions.get(id.getAsString()));
            q.addProperty("courseId", s(exam, "courseId"));
            q.addProperty("examId", examId);
            q.addProperty("examLineId", examId + "-" + i++);
            list.add(q);
        }
        return ok("获取成功", obj("list", list));
    }

    // ---- challenge ----

    private JsonObject randomQuestions(JsonObject user, JsonObject req) {
        List<JsonObject> pool = new ArrayList<>(st.challengePool);
        for (JsonObject q : st.questions.values()) {
            JsonObject line = st.lines.get(s(q, "courseLineId"));
            JsonObject course = Store.find(st.courses, "courseId", s(line, "courseId"));
            if (s(user, "schoolId").isEmpty() || s(user, "schoolId").equals(s(course, "schoolId"))) {
                pool.add(q);
            }
        }
        Collections.shuffle(pool, random);
        int size = Math.min(n(req, "pageSize") > 0 ? n(req, "pageSize") : 10, pool.size());
        JsonArray list = new JsonArray();
        for (JsonObject q : pool.subList(0, size)) {
            list.add(questionJson(q));
        }
        return ok("获取成功", obj("list", list));
    }

    private JsonObject saveAnswerRecord(JsonObject user, JsonObject req) {
        for (JsonElement e : arr(req, "list")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("userId", s(user, "userId"));
            st.challengeRecords.add(r);
        }
        return ok("保存成功", null);
    }

    // ---- news ----

    private JsonObject newsItem(JsonObject news) {
        return obj("newsId", s(news, "newsId"), "newsTitle", s(news, "newsTitle"), "newsShortContent", s(news, "newsShortContent"),
                "newsContent", s(news, "newsContent").replace("{files}", st.filesBase), "createDate", s(news, "createDate"),
                "pageView", s(news, "pageView"));
    }

    private JsonObject newsList(JsonObject req) {
        List<JsonObject> all = new ArrayList<>(st.news);
        all.sort((a, b) -> s(b, "createDate").compareTo(s(a, "createDate")));
        int size = n(req, "pageSize") > 0 ? n(req, "pageSize") : Math.max(1, all.size());
        int page = Math.max(1, n(req, "currentPage"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(newsItem(all.get(i)));
        }
        return ok("获取成功", obj("list", list, "totalCount", all.size(), "totalPage", (all.size() + size - 1) / size));
    }

    private JsonObject newsInfo(String newsId) {
        JsonObject news = Store.find(st.news, "newsId", newsId);
        if (news == null) {
            return fail("1", "新闻不存在");
        }
        return ok("获取成功", obj("yNewsEntity", newsItem(news)));
    }

    private JsonObject addPageView(JsonObject user, String newsId) {
        JsonObject news = Store.find(st.news, "newsId", newsId);
        if (news == null) {
            return fail("1", "新闻不存在");
        }
        if (!st.newsReads.add(s(user, "userId") + "|" + newsId)) {
            return fail("333", "已阅读");
        }
        news.addProperty("pageView", n(news, "pageView") + 1);
        return ok("阅读成功", null);
    }

    // ---- points and recharge ----

    private JsonObject task(String name) {
        for (JsonElement e : arr(st.settings, "pointTasks")) {
            if (name.equals(s(e.getAsJsonObject(), "name"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject addPoint(JsonObject user, String source, String rightNumber) {
        JsonObject task = task(source);
        if (task == null) {
            return fail("1", "积分类型错误");
        }
        int today = st.todayPoints(s(user, "userId"), source);
        int max = n(task, "maxPoint");
        int award;
        if ("login".equals(source)) {
            if (today > 0) {
                return fail("333", "今日登录积分已领取");
            }
            award = Math.min(n(task, "perAward"), max);
        } else if ("challengeAnswer".equals(source)) {
            int right = n(obj("v", rightNumber), "v");
            if (right <= 0) {
                return fail("333", "本次没有答对题目，未获得积分");
            }
            award = Math.min(right * n(task, "perAward"), max - today);
        } else {
            award = Math.min(n(task, "perAward"), max - today);
        }
        if (award <= 0) {
            return fail("222", "今日" + s(task, "remark") + "积分已达上限");
        }
        st.addPoints(user, source, "0", award, s(task, "remark"));
        return ok(s(task, "remark") + "，获得" + award + "积分", null);
    }

    private JsonObject todayPointRecord(JsonObject user) {
        String id = s(user, "userId");
        int login = st.todayPoints(id, "login");
        int challenge = st.todayPoints(id, "challengeAnswer");
        int news = st.todayPoints(id, "news");
        return ok("获取成功", obj("total", String.valueOf(login + challenge + news), "login", String.valueOf(login),
                "challengeAnswer", String.valueOf(challenge), "news", String.valueOf(news)));
    }

    private JsonObject todayTasks(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(st.settings, "pointTasks")) {
            JsonObject t = e.getAsJsonObject();
            int have = st.todayPoints(s(user, "userId"), s(t, "name"));
            list.add(obj("name", s(t, "name"), "havePoint", String.valueOf(have), "maxPoint", s(t, "maxPoint"),
                    "isMax", have >= n(t, "maxPoint") ? "1" : "0"));
        }
        return ok("获取成功", obj("list", list));
    }

    private JsonObject pointRecordList(JsonObject user) {
        JsonArray list = new JsonArray();
        for (int i = st.pointRecords.size() - 1; i >= 0; i--) {
            JsonObject r = st.pointRecords.get(i);
            if (s(user, "userId").equals(s(r, "userId"))) {
                list.add(obj("remark", s(r, "remark"), "type", s(r, "type"), "points", s(r, "points"),
                        "createDate", s(r, "createDate"), "surplusPoint", s(r, "surplusPoint")));
            }
        }
        return ok("获取成功", obj("list", list));
    }

    private JsonObject startOrder(JsonObject user, JsonObject req) {
        String points = s(req, "points");
        double money;
        try {
            money = Double.parseDouble(s(req, "money"));
        } catch (NumberFormatException e) {
            return fail("1", "充值金额错误");
        }
        JsonObject set = null;
        for (JsonObject r : st.rechargeSets) {
            double price = Double.parseDouble(s(r, "money"));
            double discount = s(r, "discountMoney").isEmpty() ? 0 : Double.parseDouble(s(r, "discountMoney"));
            if (s(r, "points").equals(points) && (Math.abs(price - money) < 0.005 || Math.abs(price - discount - money) < 0.005)) {
                set = r;
            }
        }
        if (set == null) {
            return fail("1", "充值套餐不存在");
        }
        String outTradeNo = "T" + st.nowText().replaceAll("\\D", "") + st.nextId("");
        String amount = String.format("%.2f", money);
        // The alipayCode answered here is a plain label, not an order string signed for the Alipay
        // SDK, so it cannot start a real payment.
        String orderInfo = "order-" + outTradeNo;
        st.orders.add(obj("outTradeNo", outTradeNo, "userId", s(user, "userId"), "points", n(set, "points"), "money", amount,
                "state", "CREATED", "createDate", st.nowText(), "orderInfo", orderInfo));
        return ok("下单成功", obj("outTradeNo", outTradeNo, "alipayCode", orderInfo));
    }

    private JsonObject order(JsonObject user, JsonObject req) {
        JsonObject order = Store.find(st.orders, "outTradeNo", s(req, "outTradeNo"));
        return order != null && s(order, "userId").equals(s(user, "userId")) ? order : null;
    }

    private JsonObject orderState(JsonObject user, JsonObject req) {
        JsonObject order = order(user, req);
        if (order == null) {
            return fail("1", "订单不存在");
        }
        return ok("查询成功", obj("state", "PAID".equals(s(order, "state")) ? "0" : "1", "outTradeNo", s(order, "outTradeNo")));
    }

    private JsonObject cancelOrder(JsonObject user, JsonObject req) {
        JsonObject order = order(user, req);
        if (order == null) {
            return fail("1", "订单不存在");
        }
        if ("PAID".equals(s(order, "state"))) {
            return fail("1", "订单已支付，无法取消");
        }
        order.addProperty("state", "CANCELLED");
        return ok("订单已取消", null);
    }

    // ---- school ----

    private JsonObject bindSchool(JsonObject user, JsonObject req) {
        JsonObject student = Store.find(st.students, "qrToken", s(req, "token"));
        if (student == null || (!s(req, "studentId").isEmpty() && !s(req, "studentId").equals(s(student, "studentId")))) {
            return fail("1", "无效的二维码");
        }
        String boundTo = s(student, "userId");
        if (!boundTo.isEmpty() && !boundTo.equals(s(user, "userId"))) {
            return fail("1", "该学生已被其他账号认证");
        }
        if (!s(user, "studentId").isEmpty() && !s(user, "studentId").equals(s(student, "studentId"))) {
            return fail("1", "该账号已完成学校认证");
        }
        student.addProperty("userId", s(user, "userId"));
        user.addProperty("studentId", s(student, "studentId"));
        user.addProperty("schoolId", s(student, "schoolId"));
        JsonObject school = st.school(s(student, "schoolId"));
        return ok("认证成功", obj("student", obj("schoolId", s(school, "schoolId"), "schoolName", s(school, "schoolName"),
                "studentId", s(student, "studentId"), "studentNumber", s(student, "studentNumber"),
                "studentName", s(student, "studentName"), "className", s(student, "className"))));
    }

    private JsonObject examIp(JsonObject user) {
        if (s(user, "schoolId").isEmpty()) {
            return fail("1", "请先进行学校认证");
        }
        return ok("获取成功", obj("ip", st.schoolBase));
    }

    private JsonObject errorCorrection(JsonObject user, JsonObject req) {
        boolean known = false;
        for (JsonElement e : arr(st.dicts, "ERROR_TYPE")) {
            known |= s(e.getAsJsonObject(), "dictItemId").equals(s(req, "errorType"));
        }
        if (!known) {
            return fail("1", "请选择错误类型");
        }
        if (s(req, "remark").trim().isEmpty()) {
            return fail("1", "请填写错误描述");
        }
        JsonObject report = req.deepCopy();
        report.addProperty("userId", s(user, "userId"));
        report.addProperty("createDate", st.nowText());
        st.errorReports.add(report);
        return ok("提交成功，感谢您的反馈", null);
    }
}
