// Stands in for the database behind the app's backends (the doctors' HTTP JSON API and the
// GoPush IM server): an in-memory demo world plus the state that the two stub servers change.
package com.obvetor.kingmed_doc.stub;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All state lives in static fields; every reader and writer synchronizes on Store.class.
 * reset() builds the demo world again, so tests in one JVM can start from the same world.
 */
public class Store {
    /** Base of the URLs the demo world hands out (portraits, banners, report pages). */
    public static final String BASE = "http://127.0.0.1:" + ApiServer.PORT;
    /** The demo password of every demo account; the app sends it as upper-case hex MD5. */
    public static final String DEMO_PASSWORD = "123456";

    static class Doctor {
        String phone, password, accStatus, userId;
        String name = "", title = "", hospital = "", department = "", city = "", officeTel = "", license = "";
        String portrait = "", signature = "", attending = "", numLikes = "0", numSolves = "0";
        String registerTs = "", signupTime = "", bindingHospital = "NO", hospitalUser = "";
        String account = "", accountName = "", totalWage = "0";
        String isAvailable = "NO", timeWage = "", weeklyWage = "", monthlyWage = "";
        String weeklyServAvail = "NO", monthlyServAvail = "NO";
        int workMask = 0;
        String amStart = "8:00", amFinish = "12:00", pmStart = "14:00", pmFinish = "17:30";
        List<String[]> incomeHist = new ArrayList<String[]>();    // YEAR, MONTH, AMOUNT, TRANSFERED
        List<String[]> incomeDetail = new ArrayList<String[]>();  // TIME, NAME, AMOUNT, REMARK, PORTRAIT
        List<String[]> comments = new ArrayList<String[]>();      // RANK, REMARK
    }

    static class Patient {
        String id, name, phone, gender, age, portrait, token;
        List<String[]> records = new ArrayList<String[]>();  // RECORDID, SYMPTON, HOSPITAL, DOCTOR, DATE; newest first
    }

    static class Dialog {
        String id, doctorPhone, patientId, type, status, isFav = "NO", lastMsg = "", timestamp = "0", department;
        int numNewMsg;
        /** MSGBean maps, oldest first. */
        List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
    }

    static class Report {
        String id, patientPhone, name, gender, doctor, hospital, requestCode, itemName, date, state, address;
        int type;
        List<String[]> details = new ArrayList<String[]>();  // KEY, VALUE
        List<String[]> results = new ArrayList<String[]>();  // PRO, METHOD, RESULT, VAL
    }

    static class Captcha {
        String method, sequence, code;
    }

    static class Banner {
        String image, url;
        long published;
    }

    static Map<String, Doctor> doctors;            // by phone
    static Map<String, Patient> patients;          // by id
    static Map<String, Dialog> dialogs;            // by id
    static Map<String, Report> reports;            // by id
    static Map<String, String> hospitalAccounts;   // user -> MD5 password
    static List<Banner> banners;
    static Map<String, String> sessions;           // SESSIONID -> phone
    static Map<String, Captcha> captchas;          // phone -> last captcha
    static Map<String, String> lastCodes;          // phone -> last code sent
    static Map<String, String> registerTokens;     // register TOKEN -> phone
    static Map<String, String> imTokens;           // IM TOKEN -> key
    static Map<String, List<Map<String, Object>>> offline; // key -> {msg, mid, gid} not yet cleared
    /**
     * Uploaded bytes are kept only in this JVM's memory and are dropped by reset() or on exit,
     * unlike Qiniu's cloud storage, which keeps stored objects across restarts.
     */
    static Map<String, byte[]> uploads;            // Qiniu stand-in: key -> bytes
    static long lastMid;
    static int nextDialog;
    static final Random random = new Random();

    static {
        reset();
    }

    /** Builds the demo world again and forgets sessions, codes, IM tokens, queues and uploads. */
    public static synchronized void reset() {
        doctors = new LinkedHashMap<String, Doctor>();
        patients = new LinkedHashMap<String, Patient>();
        dialogs = new LinkedHashMap<String, Dialog>();
        reports = new LinkedHashMap<String, Report>();
        hospitalAccounts = new HashMap<String, String>();
        banners = new ArrayList<Banner>();
        sessions = new HashMap<String, String>();
        captchas = new HashMap<String, Captcha>();
        lastCodes = new HashMap<String, String>();
        registerTokens = new HashMap<String, String>();
        imTokens = new HashMap<String, String>();
        offline = new HashMap<String, List<Map<String, Object>>>();
        uploads = new HashMap<String, byte[]>();
        lastMid = 0;
        nextDialog = 1101;
        seed();
    }

    /** The last verification code "sent by SMS" to a phone, or null. */
    public static synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The reviewer's decision on an account: sets its ACCSTATUS (e.g. GOOD or REJECTED). */
    public static synchronized void setAccStatus(String phone, String accStatus) {
        doctors.get(phone).accStatus = accStatus;
    }

    // ---- demo world ----

    private static void seed() {
        long now = System.currentTimeMillis();

        Doctor d = doctor("13800000001", "GOOD", "D0001");
        d.name = "张明";
        d.title = "主任医师";
        d.hospital = "广州市第一人民医院";
        d.department = "内科";
        d.city = "广州";
        d.officeTel = "020-81000001";
        d.portrait = BASE + "/img/doctor1.png";
        d.signature = "擅长心血管内科常见病的诊治";
        d.attending = "高血压,冠心病,";
        d.numLikes = "128";
        d.numSolves = "356";
        d.registerTs = "2015-03-02 09:30:00";
        d.signupTime = "2015-03-02 09:30:00";
        d.bindingHospital = "YES";
        d.hospitalUser = "kingmed01";
        d.account = "zhangming@example.com";
        d.accountName = "张明";
        d.isAvailable = "YES";
        d.timeWage = "20";
        d.weeklyWage = "100";
        d.monthlyWage = "300";
        d.weeklyServAvail = "YES";
        d.monthlyServAvail = "NO";
        d.workMask = (1 << 1) | (1 << 3) | (1 << 5) | (1 << 7) | (1 << 8);
        d.incomeHist.add(new String[]{"2015", "6", "320.00", "NO"});
        d.incomeHist.add(new String[]{"2015", "5", "580.00", "YES"});
        d.incomeHist.add(new String[]{"2015", "4", "410.00", "YES"});
        d.totalWage = "1310.00";

        Doctor d5 = doctor("13800000005", "GOOD", "D0005");
        d5.name = "王静";
        d5.title = "副主任医师";
        d5.hospital = "广州市第二人民医院";
        d5.department = "儿科";
        d5.city = "广州";
        d5.portrait = BASE + "/img/doctor5.png";
        d5.signature = "儿童呼吸道疾病";
        d5.attending = "小儿哮喘,";
        d5.registerTs = "2015-04-10 14:00:00";
        d5.signupTime = "2015-04-10 14:00:00";

        Doctor d2 = doctor("13800000002", "WAITREVIEW", "D0002");
        d2.name = "李华";
        d2.title = "主治医师";
        d2.hospital = "广州市第三人民医院";
        d2.department = "外科";
        d2.city = "广州";
        d2.registerTs = "2015-06-01 10:00:00";
        d2.signupTime = d2.registerTs;
        doctor("13800000003", "INCOMPLETED", "D0003").registerTs = "2015-06-05 11:00:00";
        Doctor d4 = doctor("13800000004", "REJECTED", "D0004");
        d4.name = "赵强";
        d4.registerTs = "2015-05-20 16:00:00";

        hospitalAccounts.put("kingmed01", md5(DEMO_PASSWORD));
        hospitalAccounts.put("kingmed02", md5(DEMO_PASSWORD));

        patient("P001", "张三", "13900000001", "M", "45");
        patient("P002", "李四", "13900000002", "F", "32");
        patient("P003", "王芳", "13900000003", "F", "28");
        patient("P004", "陈明", "13900000004", "M", "60");
        patient("P005", "赵丽", "13900000005", "F", "51");
        patient("P006", "刘洋", "13900000006", "M", "8");
        patients.get("P001").records.add(new String[]{"M002", "血脂偏高，饮食控制", "广州市第一人民医院", "张明", "2015-06-12"});
        patients.get("P001").records.add(new String[]{"M001", "高血压，头晕", "广州市第一人民医院", "张明", "2015-06-10"});

        String[] names = {"张三", "李四", "王芳", "陈明", "赵丽"};
        for (int i = 0; i < 25; i++) {
            Patient p = patients.get("P00" + (i % 5 + 1));
            d.incomeDetail.add(new String[]{String.format("2015-06-%02d 10:%02d", 25 - i, i * 2),
                    names[i % 5], "20.00", i % 3 == 0 ? "包周咨询" : "图文咨询", p.portrait});
        }

        long t = now - 5L * 3600 * 1000;
        Dialog h = dialog("D1007", "P001", "TIME", "REJECTED", "内科");
        t = say(h, t, "NEW", "想咨询一下体检结果");

        Dialog k = dialog("D1008", "P002", "TIME", "FINISHED", "内科");
        t = say(k, t, "NEW", "复查结果正常吗？");
        t = message(k, t, true, "TEXT", "结果正常，继续观察", "");
        t = say(k, t, "OPERATE", "FINISHED");

        Dialog e = dialog("D1004", "P004", "MONTH", "FINISHED", "内科");
        e.isFav = "YES";
        t = say(e, t, "NEW", "包月咨询：糖尿病饮食");
        t = message(e, t, true, "TEXT", "控制主食，多吃蔬菜", "");
        t = say(e, t, "OPERATE", "FINISHED");

        Dialog f = dialog("D1005", "P005", "FREE", "COMMENT", "内科");
        t = say(f, t, "NEW", "胸口闷是怎么回事？");
        t = message(f, t, true, "TEXT", "建议做一个心电图", "");
        t = say(f, t, "OPERATE", "COMMENT");

        Dialog g = dialog("D1006", "P006", "FREE", "MISSED", "儿科");
        t = say(g, t, "NEW", "咳嗽一周不好");

        Dialog c = dialog("D1003", "P003", "WEEK", "START", "内科");
        t = say(c, t, "NEW", "包周咨询：孕期血压管理");
        t = message(c, t, true, "TEXT", "每天测量血压并记录", "");
        t = message(c, t, false, "PICTURE", BASE + "/img/chat1.png", "");
        t = message(c, t, false, "VOICE", BASE + "/upload/voice1.amr", "3000");

        Dialog b = dialog("D1002", "P002", "FREE", "INIT", "内科");
        t = say(b, t, "NEW", "孩子发烧三天了，体温38.5度，怎么办？");
        b.numNewMsg = 1;

        Dialog a = dialog("D1001", "P001", "TIME", "START", "内科");
        a.isFav = "YES";
        t = say(a, t, "NEW", "医生您好，我最近血压偏高/;n早上头晕，需要调整用药吗？");
        String[] talk = {
                "D您好，请问现在吃的是什么降压药？",
                "P硝苯地平，每天一片",
                "D早晚各量一次血压，记录一周",
                "P好的",
                "P这是上周的化验单 <a href=\"R001\">血常规报告</a>",
                "D报告我看了，血脂偏高",
                "P需要吃药吗？",
                "D先控制饮食，少油少盐",
                "P明白了",
                "D一周后把血压记录发给我",
                "P谢谢医生",
                "D不客气",
                "P医生，今天早上血压150/95",
                "P还是有点头晕"};
        for (String line : talk) {
            t = message(a, t, line.charAt(0) == 'D', "TEXT", line.substring(1), "");
        }
        a.numNewMsg = 2;

        report("R001", "13900000001", "张三", "男", 1, "3", "血常规", "2015-06-10", "KM20150610001",
                new String[][]{{"标本类型", "全血"}, {"临床诊断", "高血压"}, {"送检科室", "内科"}},
                new String[][]{{"白细胞", "仪器法", "6.5", "4-10"}, {"红细胞", "仪器法", "4.8", "4-5.5"}, {"血红蛋白", "仪器法", "145", "120-160"}});
        report("R002", "13900000001", "张三", "男", 3, "3", "血脂四项", "2015-06-12", "KM20150612002",
                new String[][]{{"标本类型", "血清"}, {"备注", ""}},
                new String[][]{{"总胆固醇", "酶法", "6.1"}, {"甘油三酯", "酶法", "2.3"}});
        report("R003", "13900000002", "李四", "女", 7, "1", "产前筛查", "2015-05-28", "KM20150528003",
                new String[][]{{"孕周", "16周"}, {"标本类型", "血清"}},
                new String[][]{{"21三体", "1/2500", "低风险"}, {"18三体", "1/8000", "低风险"}});
        report("R004", "13900000003", "王芳", "女", 9, "3", "乙肝两对半", "2015-06-02", "KM20150602004",
                new String[][]{{"标本类型", "血清"}},
                new String[][]{{"HBsAg", "化学发光", "0.01", "阴性"}, {"HBsAb", "化学发光", "85.2", "阳性"}});
        report("R005", "13900000004", "陈明", "男", 1, "3", "血糖", "2015-06-15", "KM20150615005",
                new String[][]{{"标本类型", "血浆"}, {"临床诊断", "糖尿病"}},
                new String[][]{{"空腹血糖", "己糖激酶法", "7.8", "3.9-6.1"}});
        report("R006", "13900000005", "赵丽", "女", 3, "2", "心肌酶谱", "2015-06-18", "KM20150618006",
                new String[][]{{"标本类型", "血清"}},
                new String[][]{{"CK", "速率法", "120"}, {"CK-MB", "免疫抑制法", "15"}});

        uploads.put("voice1.amr", "#!AMR\n".getBytes());

        banner("banner1", now);
        banner("banner2", now - 30L * 24 * 3600 * 1000);
        banner("banner3", now - 60L * 24 * 3600 * 1000);
    }

    private static Doctor doctor(String phone, String status, String userId) {
        Doctor d = new Doctor();
        d.phone = phone;
        d.password = md5(DEMO_PASSWORD);
        d.accStatus = status;
        d.userId = userId;
        doctors.put(phone, d);
        return d;
    }

    private static void patient(String id, String name, String phone, String gender, String age) {
        Patient p = new Patient();
        p.id = id;
        p.name = name;
        p.phone = phone;
        p.gender = gender;
        p.age = age;
        p.portrait = BASE + "/img/patient-" + id + ".png";
        p.token = "wx-" + id;
        patients.put(id, p);
    }

    private static Dialog dialog(String id, String patientId, String type, String status, String department) {
        Dialog g = new Dialog();
        g.id = id;
        g.doctorPhone = "13800000001";
        g.patientId = patientId;
        g.type = type;
        g.status = status;
        g.department = department;
        dialogs.put(id, g);
        return g;
    }

    /** Seeds a patient's NEW or OPERATE message at time t (ms); returns the next time. */
    private static long say(Dialog g, long t, String type, String text) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        if (type.equals("NEW")) {
            data.put("MESSAGE", text);
        } else {
            data.put("NAME", patients.get(g.patientId).name);
            data.put("OPERATION", text);
        }
        addMessage(g, t * 10000, false, content(type, data), type.equals("NEW") ? text : "");
        return t + 7 * 60 * 1000;
    }

    private static long message(Dialog g, long t, boolean fromDoctor, String messageType, String message, String voiceTime) {
        addMessage(g, t * 10000, fromDoctor, content("MESSAGE", messageData(messageType, message, voiceTime)), message);
        return t + 7 * 60 * 1000;
    }

    private static void report(String id, String phone, String name, String gender, int type, String state, String item,
                               String date, String code, String[][] details, String[][] results) {
        Report r = new Report();
        r.id = id;
        r.patientPhone = phone;
        r.name = name;
        r.gender = gender;
        r.type = type;
        r.state = state;
        r.itemName = item;
        r.date = date;
        r.requestCode = code;
        r.doctor = "张明";
        r.hospital = "广州市第一人民医院";
        r.address = "GZ";
        for (String[] row : details) r.details.add(row);
        for (String[] row : results) r.results.add(row.length == 4 ? row : new String[]{row[0], row[1], row[2], ""});
        reports.put(id, r);
    }

    private static void banner(String name, long published) {
        Banner b = new Banner();
        b.image = BASE + "/img/" + name + ".png";
        b.url = BASE + "/page/" + name + ".html";
        b.published = published;
        banners.add(b);
    }

    // ---- shared helpers for the two servers ----

    static Doctor doctorBySession(String sessionId) {
        String phone = sessionId == null ? null : sessions.get(sessionId);
        return phone == null ? null : doctors.get(phone);
    }

    static String newSession(String phone) {
        String s = "S" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        sessions.put(s, phone);
        return s;
    }

    /** A message id in 100-ns units since the epoch, unique and increasing. */
    static long nextMid() {
        lastMid = Math.max(System.currentTimeMillis() * 10000, lastMid + 1);
        return lastMid;
    }

    /** The MESSAGE text of a MSGBean: {"TYPE":type,"DATA":{...}}. */
    static String content(String type, Map<String, Object> data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("TYPE", type);
        m.put("DATA", data);
        try {
            return ApiServer.MAPPER.writeValueAsString(m);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Map<String, Object> messageData(String messageType, String message, String voiceTime) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("MESSAGE_TYPE", messageType);
        m.put("MESSAGE", message);
        m.put("VOICETIME", voiceTime);
        return m;
    }

    /**
     * Adds a message to a dialog's history (sender: the doctor on "IM" or the patient on "WX")
     * and updates the dialog's row. Returns the MSGBean map.
     */
    static Map<String, Object> addMessage(Dialog g, long mid, boolean fromDoctor, String content, String lastMsg) {
        Patient p = patients.get(g.patientId);
        Map<String, Object> sender = new LinkedHashMap<String, Object>();
        sender.put("PLATFORM", fromDoctor ? "IM" : "WX");
        sender.put("UID", fromDoctor ? g.doctorPhone : p.id);
        Map<String, Object> msg = new LinkedHashMap<String, Object>();
        msg.put("DIALOGID", g.id);
        msg.put("MID", String.valueOf(mid));
        msg.put("MESSAGE", content);
        msg.put("RECEIVERUID", fromDoctor ? p.id : g.doctorPhone);
        msg.put("SENDER", sender);
        g.messages.add(msg);
        g.lastMsg = lastMsg;
        g.timestamp = String.valueOf(mid);
        lastMid = Math.max(lastMid, mid);
        return msg;
    }

    static String newDialogId() {
        while (dialogs.containsKey("D" + nextDialog)) nextDialog++;
        return "D" + nextDialog++;
    }

    public static String md5(String s) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : h) sb.append(String.format("%02X", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
