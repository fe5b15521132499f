// Stands in for the doctors' HTTP JSON API (HOST_URL .../jinyu_Doctors/), for the Qiniu upload
// host (POST /upload) and for the image and web pages that the demo world links to.
package com.obvetor.kingmed_doc.stub;

import com.fasterxml.jackson.core.json.JsonWriteFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Every endpoint is a POST of a JSON body answered with {RESULT, DESC, DATA}. RESULT "FAIL" is
 * kept for an unknown session (the app reads it as "log in again"); other refusals are "ERROR"
 * with a DESC.
 */
public class ApiServer {
    public static final int PORT = 8080;
    public static final String PREFIX = "/jinyu_Doctors/";

    static final ObjectMapper MAPPER = new ObjectMapper();
    /** Non-ASCII is escaped, so the text reads right whatever charset the reader assumes. */
    static final ObjectWriter WRITER = MAPPER.writer().with(JsonWriteFeature.ESCAPE_NON_ASCII);

    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool(ImServer.DAEMONS));
        server.createContext(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String name = ex.getRequestURI().getPath().substring(PREFIX.length());
                Map<String, Object> answer;
                try {
                    JsonNode req = readJson(ex);
                    synchronized (Store.class) {
                        answer = api(name, req);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    answer = error("服务器错误");
                }
                if (answer == null) {
                    send(ex, 404, "text/plain", "no such endpoint".getBytes("UTF-8"));
                } else {
                    sendJson(ex, answer);
                }
            }
        });
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                upload(ex);
            }
        });
        HttpHandler image = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                send(ex, 200, "image/png", png(ex.getRequestURI().getPath()));
            }
        };
        server.createContext("/img/", image);
        server.createContext("/raelImg/", image);
        HttpHandler page = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                page(ex);
            }
        };
        server.createContext("/page/", page);
        server.createContext("/report/", page);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    // ---- the API ----

    Map<String, Object> api(String name, JsonNode q) {
        if (name.equals("login")) return login(q);
        if (name.equals("captcha")) return captcha(q);
        if (name.equals("register")) return register(q);
        if (name.equals("activate")) return activate(q);
        if (name.equals("forget")) return forget(q);
        if (name.equals("subvalinfo")) return subvalinfo(q);
        if (name.equals("getvalstatus")) return getvalstatus(q);
        if (name.equals("getdepartmentlist")) return getdepartmentlist();
        if (name.equals("getattendinglist")) return getattendinglist();
        if (name.equals("getmedicalrecord")) return getmedicalrecord(q);  // the app sends no SESSIONID
        Store.Doctor me = Store.doctorBySession(text(q, "SESSIONID"));
        if (name.equals("getprofile")) return me == null ? fail() : getprofile(me);
        if (name.equals("updprofile")) return me == null ? fail() : updprofile(me, q);
        if (name.equals("getserviceinfo")) return me == null ? fail() : getserviceinfo(me);
        if (name.equals("updserviceinfo")) return me == null ? fail() : updserviceinfo(me, q);
        if (name.equals("getincomehist")) return me == null ? fail() : getincomehist(me, q);
        if (name.equals("getincomedetail")) return me == null ? fail() : getincomedetail(me, q);
        if (name.equals("changepsw")) return me == null ? fail() : changepsw(me, q);
        if (name.equals("subcomment")) return me == null ? fail() : subcomment(me, q);
        if (name.equals("bindpayaccount")) return me == null ? fail() : bindpayaccount(me, q);
        if (name.equals("getpatientlist")) return me == null ? fail() : getpatientlist(me, q);
        if (name.equals("getpatientdialogs")) return me == null ? fail() : getpatientdialogs(me, q);
        if (name.equals("getPAppInfo")) return me == null ? fail() : getPAppInfo(q);
        if (name.equals("bindhsptacct")) return me == null ? fail() : bindhsptacct(me, q);
        if (name.equals("getpatientreports")) return me == null ? fail() : getpatientreports(q);
        if (name.equals("searchreports")) return me == null ? fail() : searchreports(q);
        if (name.equals("getreportdetail")) return me == null ? fail() : getreportdetail(q);
        if (name.equals("getreporturl")) return me == null ? fail() : getreporturl(q);
        if (name.equals("largerPic")) return me == null ? fail() : largerPic();
        if (name.equals("checknewactivity")) return me == null ? fail() : checknewactivity(q);
        if (name.equals("getmydialoglist")) return me == null ? fail() : getmydialoglist(me, q);
        if (name.equals("clearnewmsg")) return me == null ? fail() : clearnewmsg(me, q);
        if (name.equals("chgdialogfavstat")) return me == null ? fail() : chgdialogfavstat(me, q);
        if (name.equals("getdialogstatus")) return me == null ? fail() : getdialogstatus(me, q);
        if (name.equals("acceptdeclineinvitation")) return me == null ? fail() : acceptdeclineinvitation(me, q);
        if (name.equals("finishdialog")) return me == null ? fail() : finishdialog(me, q);
        return null;
    }

    // -- account --

    Map<String, Object> login(JsonNode q) {
        Store.Doctor d = Store.doctors.get(text(q, "PHONENUM"));
        if (d == null || !d.password.equals(text(q, "PASSWORD"))) return error("手机号或密码错误");
        Map<String, Object> data = account(d, Store.newSession(d.phone));
        data.put("BINDINGHOSPITAL", d.bindingHospital);
        data.put("UserID", d.userId);
        return success("登录成功", data);
    }

    /** The keys that login and activate share. */
    Map<String, Object> account(Store.Doctor d, String session) {
        return map("ACCSTATUS", d.accStatus, "SESSIONID", session, "REGISTERTS", d.registerTs,
                "PORTRAIT", d.portrait, "NAME", d.name, "TITLE", d.title, "HOSPITAL", d.hospital,
                "SIGNATURE", d.signature, "NUMLIKES", d.numLikes, "NUMSOLVES", d.numSolves,
                "QINIUTOKEN", "qiniu-" + d.userId, "IMQINIUTOKEN", "imqiniu-" + d.userId,
                "ACCOUNT", d.account, "ACCOUNTNAME", d.accountName);
    }

    Map<String, Object> captcha(JsonNode q) {
        String phone = text(q, "PHONENUM");
        String method = text(q, "METHOD");
        if (phone == null || phone.length() != 11) return error("请输入正确的手机号");
        Store.Doctor d = Store.doctors.get(phone);
        if ("REGISTER".equals(method) && d != null) return error("该手机号已注册");
        if ("FORGET".equals(method) && d == null) return error("该手机号未注册");
        Store.Captcha c = new Store.Captcha();
        c.method = method;
        c.sequence = String.valueOf(100000 + Store.random.nextInt(900000));
        c.code = String.format("%06d", Store.random.nextInt(1000000));
        Store.captchas.put(phone, c);
        Store.lastCodes.put(phone, c.code);
        // The SMS (or voice call) gateway is this console line.
        System.out.println("[SMS " + text(q, "TYPE") + "] to " + phone + ": code " + c.code + " (sequence " + c.sequence + ")");
        return success("验证码已发送", map("SEQUENCE", c.sequence));
    }

    /** Checks and uses up the code that was sent to the phone for the method. */
    boolean codeMatches(JsonNode q, String method) {
        Store.Captcha c = Store.captchas.get(text(q, "PHONENUM"));
        if (c == null || !method.equals(c.method) || !c.sequence.equals(text(q, "CAPTCHASEQ")) || !c.code.equals(text(q, "CAPTCHA"))) {
            return false;
        }
        Store.captchas.remove(text(q, "PHONENUM"));
        return true;
    }

    Map<String, Object> register(JsonNode q) {
        String phone = text(q, "PHONENUM");
        if (Store.doctors.containsKey(phone)) return error("该手机号已注册");
        if (!codeMatches(q, "REGISTER")) return error("验证码错误");
        String token = "T" + Long.toHexString(Store.random.nextLong() & Long.MAX_VALUE);
        Store.registerTokens.put(token, phone);
        return success("验证成功", map("TOKEN", token));
    }

    Map<String, Object> activate(JsonNode q) {
        String phone = text(q, "PHONENUM");
        String token = text(q, "TOKEN");
        if (phone == null || token == null || !phone.equals(Store.registerTokens.get(token))) return error("注册已失效，请重新注册");
        if (empty(text(q, "PASSWORD"))) return error("请设置密码");
        Store.registerTokens.remove(token);
        Store.Doctor d = new Store.Doctor();
        d.phone = phone;
        d.password = text(q, "PASSWORD");
        d.accStatus = "INCOMPLETED";
        d.userId = "D" + phone.substring(phone.length() - 4) + Store.doctors.size();
        d.registerTs = Store.now();
        d.signupTime = d.registerTs;
        Store.doctors.put(phone, d);
        return success("激活成功", account(d, Store.newSession(phone)));
    }

    Map<String, Object> forget(JsonNode q) {
        Store.Doctor d = Store.doctors.get(text(q, "PHONENUM"));
        if (d == null) return error("该手机号未注册");
        if (!codeMatches(q, "FORGET")) return error("验证码错误");
        if (empty(text(q, "NEWPASS"))) return error("请输入新密码");
        d.password = text(q, "NEWPASS");
        return success("密码重置成功", null);
    }

    Map<String, Object> subvalinfo(JsonNode q) {
        Store.Doctor d = Store.doctors.get(text(q, "PHONENUM"));
        if (d == null) return error("该手机号未注册");
        d.name = or(text(q, "NAME"), d.name);
        d.city = or(text(q, "CITY"), d.city);
        d.hospital = or(text(q, "HOSPITAL"), d.hospital);
        d.department = or(text(q, "DEPARTMENT"), d.department);
        d.title = or(text(q, "TITLE"), d.title);
        d.officeTel = or(text(q, "OFFICETEL"), d.officeTel);
        d.license = or(text(q, "LICENSE"), d.license);
        if (!d.accStatus.equals("GOOD")) d.accStatus = "WAITREVIEW";
        return success("提交成功", map("ACCSTATUS", d.accStatus));
    }

    Map<String, Object> getvalstatus(JsonNode q) {
        Store.Doctor d = Store.doctors.get(text(q, "PHONENUM"));
        if (d == null) return error("该手机号未注册");
        return success("", map("ACCSTATUS", d.accStatus));
    }

    Map<String, Object> getdepartmentlist() {
        List<Object> list = new ArrayList<Object>();
        for (String[] row : DEPARTMENTS) {
            List<String> l2 = new ArrayList<String>();
            for (int i = 1; i < row.length; i++) l2.add(row[i]);
            list.add(map("L1_DEP", row[0], "L2_DEP", l2));
        }
        return success("", map("LIST", list));
    }

    Map<String, Object> getattendinglist() {
        List<Object> list = new ArrayList<Object>();
        for (String[] row : ATTENDING) {
            List<String> items = new ArrayList<String>();
            for (int i = 1; i < row.length; i++) items.add(row[i]);
            list.add(map("L1_DEP", row[0], "ATTENDING", items));
        }
        return success("", map("LIST", list));
    }

    static final String[][] DEPARTMENTS = {
            {"内科", "心血管内科", "呼吸内科", "消化内科", "内分泌科", "神经内科"},
            {"外科", "普外科", "骨科", "泌尿外科", "神经外科"},
            {"妇产科", "妇科", "产科"},
            {"儿科", "儿科综合", "新生儿科"},
            {"检验科", "临床检验", "病理科"}};

    static final String[][] ATTENDING = {
            {"内科", "高血压", "冠心病", "糖尿病", "慢性胃炎", "哮喘"},
            {"外科", "骨折", "阑尾炎", "胆结石", "疝气"},
            {"妇产科", "孕期保健", "月经不调", "妇科炎症"},
            {"儿科", "小儿发热", "小儿哮喘", "小儿腹泻"},
            {"五官科", "鼻炎", "中耳炎", "咽喉炎"},
            {"皮肤科", "湿疹", "痤疮"}};

    // -- personal centre --

    Map<String, Object> getprofile(Store.Doctor d) {
        boolean priv = "YES".equals(d.weeklyServAvail) || "YES".equals(d.monthlyServAvail);
        return success("", map("PORTRAIT", d.portrait, "NAME", d.name, "TITLE", d.title, "ATTENDING", d.attending,
                "HOSPITAL", d.hospital, "SIGNATURE", d.signature, "NUMLIKES", d.numLikes, "NUMSOLVES", d.numSolves,
                "DEPARTMENT", d.department, "SIGNUPTIME", d.signupTime, "PRIVDIALSET", priv ? "YES" : "NO",
                "TIMEDIALSET", "YES".equals(d.isAvailable) ? "YES" : "NO", "TOTALWAGE", d.totalWage,
                "ALIPAYBINDED", empty(d.account) ? "NO" : "YES"));
    }

    Map<String, Object> updprofile(Store.Doctor d, JsonNode q) {
        d.portrait = or(text(q, "PORTRAIT"), "");
        d.signature = or(text(q, "SIGNATURE"), "");
        d.attending = or(text(q, "ATTENDING"), "");
        return success("修改成功", null);
    }

    Map<String, Object> getserviceinfo(Store.Doctor d) {
        return success("", map("TIMEWAGE", d.timeWage, "WEEKLYWAGE", d.weeklyWage, "MONTHLYWAGE", d.monthlyWage,
                "WEEKLYSERVAVAIL", d.weeklyServAvail, "MONTHLYSERVAVAIL", d.monthlyServAvail, "WORKMASK", d.workMask,
                "ISAVAILABLE", d.isAvailable, "AMSTART", d.amStart, "AMFINISH", d.amFinish,
                "PMSTART", d.pmStart, "PMFINISH", d.pmFinish));
    }

    Map<String, Object> updserviceinfo(Store.Doctor d, JsonNode q) {
        d.isAvailable = or(text(q, "ISAVAILABLE"), d.isAvailable);
        d.timeWage = or(text(q, "TIMEWAGE"), d.timeWage);
        d.weeklyWage = or(text(q, "WEEKLYWAGE"), d.weeklyWage);
        d.monthlyWage = or(text(q, "MONTHLYWAGE"), d.monthlyWage);
        if (q.has("WORKMASK")) d.workMask = q.get("WORKMASK").asInt();
        d.amStart = or(text(q, "AMSTART"), d.amStart);
        d.amFinish = or(text(q, "AMFINISH"), d.amFinish);
        d.pmStart = or(text(q, "PMSTART"), d.pmStart);
        d.pmFinish = or(text(q, "PMFINISH"), d.pmFinish);
        d.weeklyServAvail = or(text(q, "WEEKLYSERVAVAIL"), d.weeklyServAvail);
        d.monthlyServAvail = or(text(q, "MONTHLYSERVAVAIL"), d.monthlyServAvail);
        return success("保存成功", null);
    }

    Map<String, Object> getincomehist(Store.Doctor d, JsonNode q) {
        List<Object> list = new ArrayList<Object>();
        for (String[] r : d.incomeHist) list.add(map("YEAR", r[0], "MONTH", r[1], "AMOUNT", r[2], "TRANSFERED", r[3]));
        Map<String, Object> data = page(list, q);
        data.put("TOTALAMOUNT", d.totalWage);
        return success("", data);
    }

    Map<String, Object> getincomedetail(Store.Doctor d, JsonNode q) {
        List<Object> rows = new ArrayList<Object>();
        for (String[] r : d.incomeDetail) rows.add(map("TIME", r[0], "NAME", r[1], "AMOUNT", r[2], "REMARK", r[3], "PORTRAIT", r[4]));
        return success("", page(rows, q));
    }

    Map<String, Object> changepsw(Store.Doctor d, JsonNode q) {
        if (!d.password.equals(text(q, "ORIGPASS"))) return error("原密码错误");
        if (empty(text(q, "NEWPASS"))) return error("请输入新密码");
        d.password = text(q, "NEWPASS");
        return success("密码修改成功，请重新登录", null);
    }

    Map<String, Object> subcomment(Store.Doctor d, JsonNode q) {
        d.comments.add(new String[]{text(q, "RANK"), text(q, "REMARK")});
        return success("感谢您的反馈", null);
    }

    Map<String, Object> bindpayaccount(Store.Doctor d, JsonNode q) {
        if (empty(text(q, "ACCOUNT")) || empty(text(q, "NAME"))) return error("请输入支付宝账号和姓名");
        d.account = text(q, "ACCOUNT");
        d.accountName = text(q, "NAME");
        return success("绑定成功", null);
    }

    // -- patient files --

    Map<String, Object> getpatientlist(Store.Doctor d, JsonNode q) {
        List<Object> rows = new ArrayList<Object>();
        for (Store.Patient p : Store.patients.values()) {
            for (Store.Dialog g : Store.dialogs.values()) {
                if (g.patientId.equals(p.id) && g.doctorPhone.equals(d.phone)) {
                    rows.add(patient(p));
                    break;
                }
            }
        }
        return success("", page(rows, q));
    }

    Map<String, Object> patient(Store.Patient p) {
        return map("ID", p.id, "NAME", p.name, "PHONENUM", p.phone, "GENDER", p.gender, "AGE", p.age, "PORTRAIT", p.portrait);
    }

    Map<String, Object> getpatientdialogs(Store.Doctor d, JsonNode q) {
        List<Object> rows = new ArrayList<Object>();
        for (Store.Dialog g : newestFirst()) {
            if (g.doctorPhone.equals(d.phone) && g.patientId.equals(text(q, "PATIENTID"))) {
                rows.add(map("DIALOGID", g.id, "ISFAV", g.isFav, "LASTMSG", g.lastMsg,
                        "NAME", Store.patients.get(g.patientId).name, "NUMNEWMSG", g.numNewMsg, "STATUS", g.status,
                        "TIMESTAMP", g.timestamp, "USRID", g.patientId, "DEPARTMENT", g.department, "TYPE", g.type));
            }
        }
        return success("", page(rows, q));
    }

    Map<String, Object> getPAppInfo(JsonNode q) {
        Store.Patient p = Store.patients.get(text(q, "USERID"));
        if (p == null) return error("用户不存在");
        return success("", patient(p));
    }

    Map<String, Object> getmedicalrecord(JsonNode q) {
        Store.Patient p = Store.patients.get(text(q, "PATIENTID"));
        if (p == null) return error("患者不存在");
        List<Object> rows = new ArrayList<Object>();
        for (String[] r : p.records) {
            rows.add(map("RECORDID", r[0], "PATIENTID", p.id, "SYMPTON", r[1], "HOSPITAL", r[2], "DOCTOR", r[3], "DATE", r[4], "IMAGES", ""));
        }
        return success("", page(rows, q));
    }

    // -- reports --

    Map<String, Object> bindhsptacct(Store.Doctor d, JsonNode q) {
        String pw = Store.hospitalAccounts.get(text(q, "USERNAME"));
        if (pw == null || !pw.equals(text(q, "PASSWORD"))) return error("医院账号或密码错误");
        d.bindingHospital = "YES";
        d.hospitalUser = text(q, "USERNAME");
        return success("绑定成功", null);
    }

    Map<String, Object> getpatientreports(JsonNode q) {
        List<Object> rows = new ArrayList<Object>();
        for (Store.Report r : reportsNewestFirst()) {
            if (r.patientPhone.equals(text(q, "PHONENUM"))) rows.add(reportRow(r));
        }
        return success("", page(rows, q));
    }

    Map<String, Object> searchreports(JsonNode q) {
        String keyword = text(q, "KEYWORD");
        String from = text(q, "FROM");
        String to = text(q, "TO");
        List<Object> rows = new ArrayList<Object>();
        for (Store.Report r : reportsNewestFirst()) {
            if (!empty(keyword) && !(r.name.contains(keyword) || r.itemName.contains(keyword) || r.requestCode.contains(keyword))) continue;
            if (!empty(text(q, "ITEMNAME")) && !r.itemName.contains(text(q, "ITEMNAME"))) continue;
            if (!empty(text(q, "NAME")) && !r.name.contains(text(q, "NAME"))) continue;
            if (!empty(text(q, "REQUESTCODE")) && !r.requestCode.contains(text(q, "REQUESTCODE"))) continue;
            if (!empty(from) && day(r.date) < day(from)) continue;
            if (!empty(to) && day(r.date) > day(to)) continue;
            rows.add(reportRow(r));
        }
        return success("", page(rows, q));
    }

    Map<String, Object> reportRow(Store.Report r) {
        return map("ID", r.id, "NAME", r.name, "REQUESTCODE", r.requestCode, "ITEMNAME", r.itemName, "DATE", r.date);
    }

    Map<String, Object> getreportdetail(JsonNode q) {
        Store.Report r = Store.reports.get(text(q, "ID"));
        if (r == null) return error("报告不存在");
        List<Object> details = new ArrayList<Object>();
        for (String[] row : r.details) details.add(map("KEY", row[0], "VALUE", row[1]));
        List<Object> results = new ArrayList<Object>();
        for (String[] row : r.results) results.add(map("PRO", row[0], "METHOD", row[1], "RESULT", row[2], "VAL", row[3]));
        return success("获取报告成功", map("NAME", r.name, "GENDER", r.gender, "DOCTOR", r.doctor, "HOSPITAL", r.hospital,
                "REQUESTCODE", r.requestCode, "REPORTDETAILS", details, "REPORTYPELS", results, "TYPE", r.type,
                "STATE", r.state, "REPORTID", r.id, "ADDRESS", r.address));
    }

    Map<String, Object> getreporturl(JsonNode q) {
        Store.Report r = Store.reports.get(text(q, "REPORTID"));
        if (r == null) return error("报告不存在");
        if (!"3".equals(r.state)) return error("报告尚未完成");
        return success("", map("URL", Store.BASE + "/report/" + r.id + ".html"));
    }

    Map<String, Object> largerPic() {
        List<Object> list = new ArrayList<Object>();
        for (Store.Banner b : Store.banners) list.add(map("IMAGE", b.image, "URL", b.url));
        return success("", map("LIST", list));
    }

    /** NEWMESSAGE counts the activities published in the week before TIMESTAMP (ms). */
    Map<String, Object> checknewactivity(JsonNode q) {
        long at = q.has("TIMESTAMP") ? q.get("TIMESTAMP").asLong() : System.currentTimeMillis();
        int n = 0;
        for (Store.Banner b : Store.banners) {
            if (b.published <= at && b.published > at - 7L * 24 * 3600 * 1000) n++;
        }
        return success("", map("NEWMESSAGE", n));
    }

    // -- consultations --

    Map<String, Object> getmydialoglist(Store.Doctor d, JsonNode q) {
        boolean fav = "YES".equals(text(q, "ISGETFAV"));
        List<Object> rows = new ArrayList<Object>();
        for (Store.Dialog g : newestFirst()) {
            if (!g.doctorPhone.equals(d.phone) || (fav && !"YES".equals(g.isFav))) continue;
            Store.Patient p = Store.patients.get(g.patientId);
            rows.add(map("DIALOGID", g.id, "NAME", p.name, "LASTMSG", g.lastMsg, "STATUS", g.status,
                    "TIMESTAMP", g.timestamp, "USERID", p.id, "PORTRAIT", p.portrait, "USERPORTRAIT", p.portrait,
                    "TYPE", g.type, "NUMNEWMSG", g.numNewMsg, "ISFAV", g.isFav));
        }
        Map<String, Object> data = page(rows, q);
        data.put("PAGESIZE", pageSize(q));
        Map<String, Object> answer = success("", data);
        answer.put("ISFAV", fav ? "YES" : "NO");
        return answer;
    }

    /** The doctor's own dialog, or null. */
    Store.Dialog mine(Store.Doctor d, JsonNode q) {
        Store.Dialog g = Store.dialogs.get(text(q, "DIALOGID"));
        return g != null && g.doctorPhone.equals(d.phone) ? g : null;
    }

    Map<String, Object> clearnewmsg(Store.Doctor d, JsonNode q) {
        Store.Dialog g = mine(d, q);
        if (g == null) return error("咨询不存在");
        g.numNewMsg = 0;
        return success("", null);
    }

    Map<String, Object> chgdialogfavstat(Store.Doctor d, JsonNode q) {
        Store.Dialog g = mine(d, q);
        if (g == null) return error("咨询不存在");
        g.isFav = "YES".equals(text(q, "ISFAV")) ? "YES" : "NO";
        return success(g.isFav.equals("YES") ? "已收藏" : "已取消收藏", null);
    }

    Map<String, Object> getdialogstatus(Store.Doctor d, JsonNode q) {
        Store.Dialog g = mine(d, q);
        if (g == null) return error("咨询不存在");
        return success("", map("STATUS", g.status));
    }

    Map<String, Object> acceptdeclineinvitation(Store.Doctor d, JsonNode q) {
        Store.Dialog g = mine(d, q);
        if (g == null) return error("咨询不存在");
        if (!g.status.equals("INIT")) return error("该咨询已被处理");
        boolean yes = "YES".equals(text(q, "ACCEPT"));
        g.status = yes ? "START" : "REJECTED";
        return success(yes ? "已接受" : "已拒绝", map("ACCEPT", yes ? "YES" : "NO"));
    }

    Map<String, Object> finishdialog(Store.Doctor d, JsonNode q) {
        Store.Dialog g = mine(d, q);
        if (g == null) return error("咨询不存在");
        if (!g.status.equals("START")) return error("该咨询未在进行中");
        g.status = "FINISHED";
        return success("咨询已结束", null);
    }

    List<Store.Dialog> newestFirst() {
        List<Store.Dialog> list = new ArrayList<Store.Dialog>(Store.dialogs.values());
        Collections.sort(list, new Comparator<Store.Dialog>() {
            @Override
            public int compare(Store.Dialog a, Store.Dialog b) {
                return Long.valueOf(b.timestamp).compareTo(Long.valueOf(a.timestamp));
            }
        });
        return list;
    }

    List<Store.Report> reportsNewestFirst() {
        List<Store.Report> list = new ArrayList<Store.Report>(Store.reports.values());
        Collections.sort(list, new Comparator<Store.Report>() {
            @Override
            public int compare(Store.Report a, Store.Report b) {
                return day(b.date) - day(a.date);
            }
        });
        return list;
    }

    /** "2015-6-1" or "2015-06-01" as a comparable number. */
    static int day(String date) {
        String[] p = date.trim().split("-");
        return Integer.parseInt(p[0]) * 10000 + Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]);
    }

    // ---- Qiniu stand-in, images, pages ----

    void upload(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // GET serves a stored upload by key from this same host; with Qiniu, files are fetched
        // from the bucket's download domain, not the upload host.
        if (ex.getRequestMethod().equals("GET")) {
            byte[] b;
            synchronized (Store.class) {
                b = Store.uploads.get(URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8"));
            }
            if (b == null) send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            else send(ex, 200, "application/octet-stream", b);
            return;
        }
        // The token in the query is never read, so any token is accepted; Qiniu's upload host
        // answers 401 to an invalid one.
        String key = query(ex, "key");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (key == null) {
            sendJson(ex, 400, map("error", "no key"));
            return;
        }
        synchronized (Store.class) {
            Store.uploads.put(key, body);
        }
        // hash here is the hex SHA-1 of the body; Qiniu returns its etag, a URL-safe Base64 string
        // built from SHA-1.
        sendJson(ex, 200, map("key", key, "hash", sha1(body)));
    }

    /** A small PNG whose colour follows the name. */
    static byte[] png(String name) throws IOException {
        boolean banner = name.contains("banner");
        int w = banner ? 320 : 64, h = banner ? 120 : 64;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) img.setRGB(x, y, c.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String title = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        StringBuilder body = new StringBuilder();
        synchronized (Store.class) {
            Store.Report r = path.startsWith("/report/") ? Store.reports.get(title) : null;
            if (r != null) {
                title = r.itemName + " " + r.name;
                body.append("<p>").append(r.requestCode).append(" ").append(r.date).append("</p><table>");
                for (String[] row : r.results) {
                    body.append("<tr><td>").append(row[0]).append("</td><td>").append(row[2]).append("</td><td>").append(row[3]).append("</td></tr>");
                }
                body.append("</table>");
            }
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
    }

    // ---- helpers shared with ImServer ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> success(String desc, Object data) {
        Map<String, Object> m = map("RESULT", "SUCCESS", "DESC", desc);
        if (data != null) m.put("DATA", data);
        return m;
    }

    static Map<String, Object> error(String desc) {
        return map("RESULT", "ERROR", "DESC", desc);
    }

    static Map<String, Object> fail() {
        return map("RESULT", "FAIL", "DESC", "登录已过期，请重新登录");
    }

    static int pageSize(JsonNode q) {
        int n = q.has("PAGESIZE") ? q.get("PAGESIZE").asInt(20) : 20;
        return n > 0 ? n : 20;
    }

    /** {LIST, PAGENUM, MAXPAGE} for the requested page of rows. */
    static Map<String, Object> page(List<Object> rows, JsonNode q) {
        int size = pageSize(q);
        int num = q.has("PAGENUM") ? Math.max(1, q.get("PAGENUM").asInt(1)) : 1;
        int from = Math.min(rows.size(), (num - 1) * size);
        int to = Math.min(rows.size(), from + size);
        return map("LIST", new ArrayList<Object>(rows.subList(from, to)), "PAGENUM", num,
                "MAXPAGE", (rows.size() + size - 1) / size);
    }

    static String text(JsonNode q, String key) {
        JsonNode n = q.get(key);
        return n == null || n.isNull() ? null : n.isValueNode() ? n.asText() : n.toString();
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String or(String s, String fallback) {
        return s == null ? fallback : s;
    }

    static String json(Object o) {
        try {
            return WRITER.writeValueAsString(o);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static JsonNode readJson(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8").trim();
        JsonNode n = body.isEmpty() ? null : MAPPER.readTree(body);
        return n == null || !n.isObject() ? MAPPER.createObjectNode() : n;
    }

    static String query(HttpExchange ex, String name) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String part : q.split("&")) {
            int i = part.indexOf('=');
            if (i > 0 && part.substring(0, i).equals(name)) return URLDecoder.decode(part.substring(i + 1), "UTF-8");
        }
        return null;
    }

    static void sendJson(HttpExchange ex, Object answer) throws IOException {
        sendJson(ex, 200, answer);
    }

    static void sendJson(HttpExchange ex, int code, Object answer) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json(answer).getBytes("UTF-8"));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static String sha1(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
