// Stands in for the GoPush IM/push server: signin, getofflinemsg and signout on 8390,
// pushmessage2dialog and clearofflinemsg on 8391, getdialogmessage on 9393, and the comet TCP
// node that pushes messages to connected clients. It shares the Store with the API server.
package com.obvetor.kingmed_doc.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import static com.obvetor.kingmed_doc.stub.ApiServer.empty;
import static com.obvetor.kingmed_doc.stub.ApiServer.error;
import static com.obvetor.kingmed_doc.stub.ApiServer.json;
import static com.obvetor.kingmed_doc.stub.ApiServer.map;
import static com.obvetor.kingmed_doc.stub.ApiServer.success;
import static com.obvetor.kingmed_doc.stub.ApiServer.text;

/**
 * Users are keyed as the client keys them: a doctor by the login phone, a patient by the patient
 * id. Every message for a key is queued until that key calls clearofflinemsg, and is also pushed
 * at once when the key has a comet connection.
 */
public class ImServer {
    public static final int SIGNIN_PORT = 8390;
    public static final int PUSH_PORT = 8391;
    public static final int HISTORY_PORT = 9393;
    /** The comet node that signin hands out. */
    public static final int COMET_PORT = 6969;

    /** The newest comet connection of each key. Guarded by Store.class. */
    static final Map<String, Conn> conns = new HashMap<String, Conn>();

    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private ServerSocket comet;

    static final ThreadFactory DAEMONS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }
    };

    public void start() throws IOException {
        http(SIGNIN_PORT, "signin", "getofflinemsg", "signout");
        http(PUSH_PORT, "pushmessage2dialog", "clearofflinemsg");
        http(HISTORY_PORT, "getdialogmessage");
        comet = new ServerSocket(COMET_PORT, 50, InetAddress.getLoopbackAddress());
        Thread accept = DAEMONS.newThread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    final Socket s;
                    try {
                        s = comet.accept();
                    } catch (IOException e) {
                        return;
                    }
                    DAEMONS.newThread(new Runnable() {
                        @Override
                        public void run() {
                            serve(s);
                        }
                    }).start();
                }
            }
        });
        accept.start();
    }

    public void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        try {
            if (comet != null) comet.close();
        } catch (IOException e) {
        }
        synchronized (Store.class) {
            for (Conn c : conns.values()) c.close();
            conns.clear();
        }
    }

    private void http(int port, final String... paths) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(DAEMONS));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                if (!Arrays.asList(paths).contains(name)) {
                    ApiServer.send(ex, 404, "text/plain", "no such endpoint".getBytes("UTF-8"));
                    return;
                }
                Map<String, Object> answer;
                try {
                    JsonNode q = ApiServer.readJson(ex);
                    synchronized (Store.class) {
                        answer = im(name, q, ex.getLocalAddress().getAddress().getHostAddress());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    answer = error("Server Err");
                }
                ApiServer.sendJson(ex, answer);
            }
        });
        server.start();
        servers.add(server);
    }

    Map<String, Object> im(String name, JsonNode q, String host) {
        if (name.equals("signin")) return signin(q, host);
        if (name.equals("getofflinemsg")) return getofflinemsg(q);
        if (name.equals("signout")) return signout(q);
        if (name.equals("pushmessage2dialog")) return pushmessage2dialog(q);
        if (name.equals("clearofflinemsg")) return clearofflinemsg(q);
        return getdialogmessage(q);
    }

    /** KEY is the doctor's phone and APPTOKEN the SESSIONID of that doctor's login. */
    Map<String, Object> signin(JsonNode q, String host) {
        String key = text(q, "KEY");
        Store.Doctor d = Store.doctorBySession(text(q, "APPTOKEN"));
        if (d == null || !d.phone.equals(key)) return tokenErr("APPTOKEN Err");
        String token = "IM" + Long.toHexString(Store.random.nextLong() & Long.MAX_VALUE);
        Store.imTokens.put(token, key);
        return success("", map("SERVER", host + ":" + COMET_PORT, "TOKEN", token));
    }

    /** The key's TOKEN is valid. */
    static boolean owns(JsonNode q) {
        String key = text(q, "KEY");
        return key != null && key.equals(Store.imTokens.get(text(q, "TOKEN")));
    }

    static Map<String, Object> tokenErr(String desc) {
        return map("RESULT", "FAIL", "DESC", desc);
    }

    Map<String, Object> getofflinemsg(JsonNode q) {
        if (!owns(q)) return tokenErr("Token Err");
        long after = q.has("MID") ? q.get("MID").asLong() : 0;
        List<Object> list = new ArrayList<Object>();
        List<Map<String, Object>> queue = Store.offline.get(text(q, "KEY"));
        if (queue != null) {
            for (Map<String, Object> item : queue) {
                if ((Long) item.get("mid") > after) list.add(item);
            }
        }
        // No DATA when there is nothing: the client reads the last element of a non-empty list.
        return success("", list.isEmpty() ? null : list);
    }

    Map<String, Object> clearofflinemsg(JsonNode q) {
        if (!owns(q)) return tokenErr("Token Err");
        Store.offline.remove(text(q, "KEY"));
        return success("", null);
    }

    Map<String, Object> signout(JsonNode q) {
        if (!owns(q)) return tokenErr("Token Err");
        Store.imTokens.remove(text(q, "TOKEN"));
        Conn c = conns.remove(text(q, "KEY"));
        if (c != null) c.close();
        return success("", null);
    }

    /**
     * The doctor posts with SENDER.PLATFORM "IM" and the signin TOKEN; a patient with "WX" and
     * the patient's token. The message goes into the dialog's history and to the other member.
     */
    Map<String, Object> pushmessage2dialog(JsonNode q) {
        Store.Dialog g = Store.dialogs.get(text(q, "DIALOGID"));
        if (g == null) return error("Dialog Err");
        JsonNode sender = node(q.get("SENDER"));
        String platform = sender == null ? null : text(sender, "PLATFORM");
        String uid = sender == null ? null : text(sender, "UID");
        Store.Patient p = Store.patients.get(g.patientId);
        boolean fromDoctor = !"WX".equals(platform);
        if (fromDoctor) {
            String key = Store.imTokens.get(text(q, "TOKEN"));
            if (key == null || !key.equals(g.doctorPhone) || (uid != null && !uid.equals(key))) return tokenErr("Token Err");
        } else if (!p.token.equals(text(q, "TOKEN")) || (uid != null && !uid.equals(p.id))) {
            return tokenErr("Token Err");
        }
        JsonNode message = node(q.get("MESSAGE"));
        if (message == null || empty(text(message, "TYPE"))) return error("Message Err");
        JsonNode data = node(message.get("DATA"));
        String content = q.get("MESSAGE").isTextual() ? q.get("MESSAGE").asText() : json(message);
        String last = data == null || text(data, "MESSAGE") == null ? "" : text(data, "MESSAGE");
        Map<String, Object> msg = Store.addMessage(g, Store.nextMid(), fromDoctor, content, last);
        if (!fromDoctor) g.numNewMsg++;
        deliver(fromDoctor ? p.id : g.doctorPhone, msg);
        return success("", null);
    }

    /** History, newest first: page 1 holds the latest PAGESIZE messages. */
    Map<String, Object> getdialogmessage(JsonNode q) {
        Store.Dialog g = Store.dialogs.get(text(q, "DIALOGID"));
        String token = text(q, "TOKEN");
        String key = Store.imTokens.get(token);
        if (g == null) return error("Dialog Err");
        if (!g.doctorPhone.equals(key) && !Store.patients.get(g.patientId).token.equals(token)) return tokenErr("Token Err");
        List<Object> newest = new ArrayList<Object>();
        for (int i = g.messages.size() - 1; i >= 0; i--) newest.add(g.messages.get(i));
        Map<String, Object> page = ApiServer.page(newest, q);
        return success("", map("MAXPAGE", page.get("MAXPAGE"), "LIST", page.get("LIST")));
    }

    /** A JSON object given as an object or as JSON text, else null. */
    static JsonNode node(JsonNode n) {
        try {
            if (n != null && n.isTextual()) n = ApiServer.MAPPER.readTree(n.asText());
        } catch (IOException e) {
            return null;
        }
        return n != null && n.isObject() ? n : null;
    }

    /** Queues a message for the key and pushes it when the key is connected. */
    static void deliver(String key, Map<String, Object> msg) {
        long mid = Long.parseLong((String) msg.get("MID"));
        List<Map<String, Object>> queue = Store.offline.get(key);
        if (queue == null) {
            queue = new ArrayList<Map<String, Object>>();
            Store.offline.put(key, queue);
        }
        queue.add(map("msg", msg, "mid", mid, "gid", 0L));
        Conn c = conns.get(key);
        if (c != null) {
            String frame = json(map("msg", json(msg), "mid", mid, "gid", 0L));
            if (!c.write("$" + frame.length() + "\r\n" + frame + "\r\n")) {
                conns.remove(key);
            }
        }
    }

    // ---- comet node ----

    static class Conn {
        final Socket socket;
        final OutputStream out;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized boolean write(String s) {
            try {
                out.write(s.getBytes("UTF-8"));
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /** Handshake "*3 $3 sub $n KEY $n HEARTBEAT" (RESP), then "+h" for every "h" heartbeat. */
    void serve(Socket s) {
        String key = null;
        Conn conn = null;
        try {
            InputStream in = s.getInputStream();
            conn = new Conn(s);
            String head = line(in);
            int n = head != null && head.startsWith("*") ? Integer.parseInt(head.substring(1)) : 0;
            List<String> args = new ArrayList<String>();
            for (int i = 0; i < n; i++) {
                line(in);
                args.add(line(in));
            }
            if (args.size() < 2 || !"sub".equals(args.get(0)) || empty(args.get(1))) {
                conn.write("-ERR sub expected\r\n");
                conn.close();
                return;
            }
            key = args.get(1);
            conn.write("+OK\r\n");
            synchronized (Store.class) {
                Conn old = conns.put(key, conn);
                if (old != null) {
                    old.write("$16\r\nclosing old conn\r\n");
                    old.close();
                }
            }
            int b;
            while ((b = in.read()) != -1) {
                if (b == 'h') conn.write("+h\r\n");
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            if (conn != null) conn.close();
            if (key != null) {
                synchronized (Store.class) {
                    if (conns.get(key) == conn) conns.remove(key);
                }
            }
        }
    }

    /** One CRLF (or LF) terminated line, or null at the end of the stream. */
    static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') sb.append((char) b);
        }
        return b == -1 && sb.length() == 0 ? null : sb.toString();
    }

    // ---- for tests: the patient's side and the server's own pushes ----

    /** Whether the key (a doctor's phone) has a comet connection now. */
    public static boolean connected(String key) {
        synchronized (Store.class) {
            return conns.containsKey(key);
        }
    }

    /** The dialog's patient sends a TEXT message through POST :8391/pushmessage2dialog. */
    public static boolean patientSays(String dialogId, String text) {
        return patientSays(dialogId, "TEXT", text, "");
    }

    /**
     * The dialog's patient sends a message (MESSAGE_TYPE TEXT, PICTURE or VOICE; VOICETIME in ms
     * for VOICE) as platform "WX" through POST :8391/pushmessage2dialog. True on SUCCESS.
     */
    public static boolean patientSays(String dialogId, String messageType, String message, String voiceTime) {
        Map<String, Object> body;
        synchronized (Store.class) {
            Store.Patient p = Store.patients.get(Store.dialogs.get(dialogId).patientId);
            body = map("DIALOGID", dialogId, "TOKEN", p.token,
                    "MESSAGE", Store.content("MESSAGE", Store.messageData(messageType, message, voiceTime)),
                    "SENDER", map("UID", p.id, "PLATFORM", "WX"));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PUSH_PORT + "/pushmessage2dialog").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(json(body).getBytes("UTF-8"));
            out.close();
            JsonNode answer = ApiServer.MAPPER.readTree(c.getInputStream());
            return "SUCCESS".equals(text(answer, "RESULT"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A patient opens a consultation (TYPE FREE, TIME, WEEK or MONTH) with a doctor: a new
     * dialog in status INIT, whose NEW message (the question; "/;n" separates lines) goes into
     * its history and is pushed to the doctor. Returns the new DIALOGID.
     */
    public static String newConsultation(String doctorPhone, String patientId, String type, String question) {
        synchronized (Store.class) {
            Store.Dialog g = new Store.Dialog();
            g.id = Store.newDialogId();
            g.doctorPhone = doctorPhone;
            g.patientId = patientId;
            g.type = type;
            g.status = "INIT";
            g.department = Store.doctors.get(doctorPhone).department;
            Store.dialogs.put(g.id, g);
            Map<String, Object> msg = Store.addMessage(g, Store.nextMid(), false,
                    Store.content("NEW", map("MESSAGE", question)), question);
            g.numNewMsg = 1;
            deliver(doctorPhone, msg);
            return g.id;
        }
    }

    /**
     * The patient's side changes the dialog's STATUS (e.g. FINISHED when the patient ends it,
     * COMMENT after rating): an OPERATE message {NAME, OPERATION} from "WX" goes into the
     * history and is pushed to the doctor.
     */
    public static void operate(String dialogId, String operation) {
        synchronized (Store.class) {
            Store.Dialog g = Store.dialogs.get(dialogId);
            g.status = operation;
            Map<String, Object> msg = Store.addMessage(g, Store.nextMid(), false,
                    Store.content("OPERATE", map("NAME", Store.patients.get(g.patientId).name, "OPERATION", operation)), "");
            g.numNewMsg++;
            deliver(g.doctorPhone, msg);
        }
    }
}
