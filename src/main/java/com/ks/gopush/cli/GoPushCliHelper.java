/*
 * Keeps one client of a push service connected. It signs in over HTTP to get a token and a comet
 * node address, opens a socket to that node and subscribes with a RESP-style command. It then
 * reads pushed lines in a loop and hands each message to the Listener. A Timer task sends a
 * keep-alive every 20 seconds; when no "+" reply has been seen for over 50 seconds, it tears the
 * connection down and runs the whole start sequence again with offline messages fetched. The HTTP
 * helpers for publishing, history, offline messages and sign-out reuse the token in data, so start
 * must have signed in first. Fields such as socket, reader, data, node and the timestamps are read
 * and written by the caller's thread, the reading thread and the timer thread.
 */
package com.ks.gopush.cli;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ks.gopush.cli.bean.GetdialogMessage;
import com.ks.gopush.cli.bean.JsonRequest;
import com.ks.gopush.cli.bean.SigninBean;
import com.ks.gopush.cli.utils.HttpUtils;
import com.ks.gopush.cli.utils.JacksonObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类：GoPushCliHelper.java
 * <p>
 * 功能：goPush推送，所有参数都是核心参数必须传
 */
public class GoPushCliHelper extends Thread {
    /**
     * 推送的最新消息
     */
    private ArrayList<PUSHMESSAGE> pushMessagebean;
    /**
     * comet节点地址和端口
     */
    String[] node = null;
    /**
     * 请求推送的APPTOKEN
     */
    private String APPTOKEN;
    /**
     * 应用端请求访问的地址{服务地址}
     */
    private String host;
    /**
     * 应用端请求访问的的端口{服务端口}
     */
    private Integer port;
    /**
     * 登录返回的数据（令牌和节点）
     */
    private SigninBean.SigninData data;
    /**
     * 客户端唯一标志
     */
    private String key;
    /**
     * 回调
     */
    private Listener listener;
    /**
     * 保活时间 单位秒
     */
    private Integer heartbeat;
    /**
     * 服务端消息id
     */
    private long mid;
    // 心跳线程
    public TimerTask heartBeatTask;

    /**
     * Recreated on each start; start cancels the previous timer before making a new one, and the
     * close notice in crawl and a successful signout cancel it to stop further reconnects.
     */
    private Timer heartBeatTimer;
    // 状态参数
    private boolean isGetNode = false;
    /**
     * Set true once the comet node answers the subscribe header with a line starting with "+".
     */
    private boolean isHandshake = false;

    private boolean isDesotry = false;
    /**
     * Cleared when the node sends "closing old conn" for this connection.
     */
    private boolean isLin = true;
    // 套接字和读写
    private Socket socket;
    private BufferedReader reader;
    private PrintWriter writer;

    /**
     * MID of the last online message; offlinemsg drops an offline entry with the same MID so that
     * message is not delivered twice.
     */
    private String savemid;

    private long pmid;

    /**
     * Time of the previous send in milliseconds, 0 before the first send.
     */
    private long current;

    /**
     * 构造函数说明
     *
     * @param host      应用端请求访问的地址
     * @param port      端口
     * @param key       用户id
     * @param APPTOKEN  请求推送的APPTOKEN
     * @param heartbeat 保活时间
     * @param mid       服务端消息id
     * @param pmid      用户mid
     * @param listener  回调
     */
    public GoPushCliHelper(String host, Integer port, String key, String APPTOKEN, Integer heartbeat, long mid, long pmid,
                           Listener listener) {
        // Only stores arguments; nothing connects until start(boolean, boolean) or Thread.start()
        // runs.
        this.host = host;
        this.port = port;
        this.APPTOKEN = APPTOKEN;
        this.key = key;
        this.heartbeat = heartbeat;
        this.mid = mid;
        this.pmid = pmid;
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();

        // Thread.start() runs this, which reads on the new thread and skips offline messages;
        // start(boolean, boolean) is a separate overload, not Thread.start().
        start(true, false);
    }

    /**
     * 登录、建立连接并开始读取在线消息
     *
     * @param isSync           是否在当前线程读取
     * @param isgetdialogmessage 是否拉取离线消息
     */
    public void start(boolean isSync, boolean isgetdialogmessage) {
        System.out.println("开始连接" + key + APPTOKEN);
        /**
         * 登录访问地址
         */
        String signinUrl = HttpUtils.getURL("http", host, port, "signin");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("KEY", key);
            jsonObject.put("APPTOKEN", APPTOKEN);

            // 获取节点
            String signin =HttpUtils. pushPost(signinUrl, jsonObject.toString());
            SigninBean signinBean = JacksonObjectMapper.getInstance().readValue(signin, SigninBean.class);
            data = signinBean.getDATA();
            // SERVER has the form host:port, so a value "h:8080" gives node {"h", "8080"}, and
            // initSocket parses node[1] as the port.
            node = data.getSERVER().split(":");
        } catch (Exception e) {
            e.printStackTrace();
            // A failed sign-in is reported but does not end the method: the next block still tries
            // to connect with whatever node holds. On a first start node is null, so initSocket
            // fails and onError and destory follow.
            listener.onLoginError();
        }
        // 开始握手
        try {
            initSocket(node);
            // 如果存在离线信息读取离线信息
            if (isgetdialogmessage) {
                offlinemsg();
            }
            // onOpen comes only after the handshake and, when requested, the offline delivery, so
            // a listener sees offline messages before onOpen.
            listener.onOpen(data.getTOKEN());
            // Counts the new connection as a fresh reply, so the heartbeat check measures silence
            // from this moment.
            currentTimeMillis = System.currentTimeMillis();
            // A reconnect from the heartbeat task arrives here with the old timer still set;
            // cancelling it keeps two timers from running at once.
            if (heartBeatTimer != null) {
                heartBeatTimer.cancel();
            }

            startHeartBeatThread();
        } catch (Exception e2) {
            listener.onError(e2, e2.getMessage());
            destory();
            return;
        }
        // 同步时在当前线程读取，否则另起线程读取
        if (isSync) {
            try {
                crawl();
            } catch (Exception e) {
                listener.onError(e, e.getMessage());
            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    try {
                        crawl();
                    } catch (Exception e) {
                        listener.onError(e, e.getMessage());
                    }
                }
            }.start();
        }
    }

    /**
     * 离线消息
     */
    public void offlinemsg() {
        // Fetched from the sign-in host on fixed port 8390, with the sign-in token and the mid
        // given to the constructor; data must already hold a sign-in result.
        String url = "http://" + host + ":8390/getofflinemsg";
        String getofflinemsg = JsonRequest.getofflinemsgJson(key, data.getTOKEN(), mid);
        String messages = HttpUtils.pushPost(url, getofflinemsg);
        try {
            PushMessageBean pushMessage = JacksonObjectMapper.getInstance().readValue(messages,
                    PushMessageBean.class);
            if (pushMessage != null && pushMessage.getPushMessage() != null && pushMessage.getRESULT().equals("SUCCESS")) {
                pushMessagebean = pushMessage.getPushMessage();
                PUSHMESSAGE savepushmessage = null;
                // The loop keeps the last entry whose MID equals savemid, and remove then drops
                // that one object, so at most one copy of the latest online message is filtered.
                for (int i = 0; i < pushMessagebean.size(); i++) {
                    PUSHMESSAGE pushmessage = pushMessagebean.get(i);
                    String mid = pushmessage.getMsg().getMID();
                    if (savemid != null && savemid.equals(mid)) {
                        savepushmessage = pushmessage;
                    }
                }
                // 去掉已作为在线消息收到的那条
                if (savepushmessage != null) {
                    pushMessagebean.remove(savepushmessage);
                }

                listener.onOfflineMessage(pushMessagebean);
                // After the listener has the list, the offline store is cleared through
                // delmessage.
                delmessage(key);

            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将client和server建立基本的通信通道，然后进行协议的头部握手，这里使用Redis RESP协议
     *
     * @param node
     * @throws Exception
     */
    private void initSocket(String[] node) throws Exception {
        try {
            socket = new Socket(node[0], Integer.parseInt(node[1]));
            // The read timeout is heartbeat plus 15 seconds; with heartbeat 30, readLine gives up
            // after 45000 ms and the read loop treats that as a network failure.
            socket.setSoTimeout((heartbeat + 15) * 1000);
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            sendHeader();
        } catch (Exception e) {
            throw new Exception("初始化套接字错误", e);
        }
    }

    /**
     * 发送命令
     *
     * @param message
     */
    private void send(String message) throws Exception {
        assert socket != null;
        try {
            // A new PrintWriter wraps the socket stream on each call and is kept in writer; flush
            // is what puts the bytes on the wire.
            OutputStreamWriter otw = new OutputStreamWriter(socket.getOutputStream());
            writer = new PrintWriter(otw);
            writer.print(message);
            currentTimeMillis2 = System.currentTimeMillis();
            long difference = 0;
            if (current > 0) {
                difference = currentTimeMillis2 - current;
            }
            // current keeps this send's time for comparison on the next call.
            current = currentTimeMillis2;
            writer.flush();
        } catch (Exception e) {
            throw new Exception("socket失效", e);
        }
    }

    /**
     * 接收命令
     *
     * @throws IOException
     */
    private String receive() throws IOException {
        assert socket != null;
        // readLine returns null when the node closes the stream, and crawl ends reading on that
        // null.
        String msg = reader.readLine();
        System.out.println("读取到" + msg);
        return msg;
    }

    /**
     * 握手
     *
     * @throws Exception
     */
    private void sendHeader() throws Exception {
        // 按照socket的协议标准进行数据发送和接收
        String sKeepAlive = heartbeat.toString();
        // 拼接socket标准数据格式
        String header = "*3\r\n$3\r\nsub\r\n$" + key.length() + "\r\n" + key + "\r\n$" + sKeepAlive.length() + "\r\n"
                + sKeepAlive + "\r\n";
        // 发消息
        send(header);
        // The header is a RESP array of three bulk strings (sub, the key and the heartbeat), each
        // preceded by $ and its length; key "u1" with heartbeat 30 gives
        // *3\r\n$3\r\nsub\r\n$2\r\nu1\r\n$2\r\n30\r\n. The single reply line decides the result:
        // "+" is success, "-" is a node error and anything else is rejected.
        String headerResponse = receive();
        // 响应数据处理
        // socket通过+代表正确的响应
        if (headerResponse.startsWith("+")) {
            isHandshake = true;

        } else if (headerResponse.startsWith("-")) {
            throw new Exception("comet节点握手协议错误: " + headerResponse);
        } else {
            throw new IllegalArgumentException("无法识别comet返回协议: " + headerResponse);
        }

    }

    /**
     * 消息发布
     *
     * @param type       类型
     * @param message    发布消息
     * @param DIALOGID   会话id
     * @param MESSAGE_TYPE   消息类型
     * @param PLATFORM ios和Android
     * @return
     */
    public boolean publisher(String type, String message, String DIALOGID, String MESSAGE_TYPE, String PLATFORM, String VOICETIME, String USERID) {
        // JsonRequest nests the message, its sender (key and platform) and the sign-in token into
        // one request body.
        String message2dialog = JsonRequest.messageJson(type, MESSAGE_TYPE, message, VOICETIME);
        Object sender = JsonRequest.senderJson(key, PLATFORM);
        String pushmessage2dialog = JsonRequest.pushmessage2dialogJson(message2dialog, DIALOGID, data.getTOKEN(),sender);
        /**
         * 应用服务提供的推到接口
         */
        String URL = "http://" + host + ":8391/pushmessage2dialog";
        System.out.println("消息体" + pushmessage2dialog);
       // Posts to the sign-in host on port 8391; true comes back only when the reply's RESULT is
       // SUCCESS, and every other outcome calls onError and returns false.
       String jsonString = HttpUtils.pushPost(URL, pushmessage2dialog);
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.getString("RESULT").equals("SUCCESS")) {
                    return true;
                }else{
                    listener.onError(null, "推送消息失败");
                    return false;
                }
            } catch (JSONException e) {
                // A reply that is not JSON or lacks RESULT lands here and falls through to return
                // false.
                e.printStackTrace();
                listener.onError(e, "推送消息失败");
            }
        }else{
            listener.onError(null, "推送消息失败");
            return false;
        }
        return false;
    }

    /**
     * 消息发布
     *
     * @param m    发布消息
     * @param k   订阅对象id
     * @param expire   消息字段名
     */
    public void publishermprivate(int m, String k, String expire) {
        JSONObject jsonObjectm = new JSONObject();
        JSONObject jsonObjectm2 = new JSONObject();
        try {

            // The payload nests as a string: expire "x", m 5 and k "a" give m as the string
            // {"x":5} and k as "a".
            jsonObjectm2.put(expire, m);
            jsonObjectm.put("m", jsonObjectm2.toString());
            jsonObjectm.put("k", k);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message =jsonObjectm.toString();
        /**
         * 应用服务提供的推到接口
         */
        String URL = "http://" + node[0] + ":8391/1/admin/push/mprivate?expire=6000";
        // Posted to the comet node host from sign-in, so start must have filled node; the reply is
        // ignored.
        HttpUtils.pushPost(URL, message);

    }

    /**
     * 注销
     */
    public void signout() {
        // Posts the clear-offline body to the sign-in host on port 8390.
        String URL = "http://" +host+ ":8390/signout";
        String clearofflinemsg = JsonRequest.clearofflinemsgJson(key, data.getTOKEN());
        String jsonString = HttpUtils.pushPost(URL, clearofflinemsg);
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.getString("RESULT").equals("SUCCESS")) {

                } else {
                    // The session stays open here; destory and the timer cancel run only on
                    // SUCCESS or when the reply is not parseable JSON.
                    listener.onError(null, "注销失败");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onError(e, "注销失败");
            }
            destory();
            if (heartBeatTimer != null) {
                heartBeatTimer.cancel();
            }
        } else {
            // A null reply also leaves the connection and timer running.
            listener.onError(null, "注销失败");
        }

    }

    /**
     * 离线消息的删除
     *
     * @param key 唯一id
     */
    public void delmessage(String key) {
        // Clears the offline store for key on port 8391; failures only reach onError, and the
        // caller carries on.
        String URL = "http://" + host + ":8391/clearofflinemsg";
        String clearofflinemsg = JsonRequest.clearofflinemsgJson(key, data.getTOKEN());
        String jsonString = HttpUtils.pushPost(URL, clearofflinemsg);
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (!jsonObject.getString("RESULT").equals("SUCCESS")) {
                    listener.onError(null, "清除消息失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onError(e, "清除消息失败");
            }
        } else {
            listener.onError(null, "清除消息失败");
        }

    }

    /**
     * 拉取历史消息
     *
     * @param DIALOGID     会话id
     * @param TOKEN        登录令牌
     * @param PAGESIZE     每页大小
     * @param PAGENUM      页码
     * @return
     */
    public GetdialogMessage.Data getdialogmessage(String DIALOGID,String TOKEN,int PAGESIZE,int PAGENUM) {
        // Uses the caller's TOKEN, not the one stored from sign-in.
        String getdialogmessage = JsonRequest.getdialogmessageJson(DIALOGID,TOKEN,PAGESIZE,PAGENUM);
        GetdialogMessage.Data MESSAGEDATA=null;

        /**
         * 应用服务提供的推到接口
         */
        String URL = "http://" + host + ":9393/getdialogmessage";
        System.out.println("历史地址"+URL);

        // Port 9393; null is returned when the reply is null, RESULT is not SUCCESS, or any parse
        // step throws.
        String jsonString =HttpUtils. pushPost(URL, getdialogmessage);
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.getString("RESULT").equals("SUCCESS")) {
                    GetdialogMessage pushMessage = JacksonObjectMapper.getInstance().readValue(jsonString,
                            GetdialogMessage.class);
                    if(pushMessage!=null){
                        MESSAGEDATA=pushMessage.getDATA();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return MESSAGEDATA;

    }

    /**
     * 在线数据解析
     *
     * @throws Exception
     */
    private void crawl() throws Exception {
        String line = null;
        // A heartbeat reconnect may put a new socket in the field while this loop still reads the
        // old one; only the loop of the current socket closes it.
        Socket crawled = socket;
        // Loops until end of stream, a close notice or an exception. Lines starting with "+"
        // refresh the reply time, "$" announces a payload on the next line, "-" is a node error
        // and any other line is skipped.
        while (true) {
            try {
                line = receive();
                if (line == null) {
                    return;
                }

                if (line.startsWith("+")) {
                    // The heartbeat task checks this timestamp against its 50-second limit.
                    currentTimeMillis = System.currentTimeMillis();
                } else if (line.startsWith("$")) {
                    line = receive();

                    // 服务端断开旧连接
                    if (line.contains("closing old conn")) {
                        // Cancelling the timer as well keeps the heartbeat task from reconnecting
                        // after this notice.
                        isLin = false;
                        if (heartBeatTimer != null) {
                            heartBeatTimer.cancel();
                        }
                        destory();
                        return;
                    } else {
                        JSONObject jsonObject = null;
                        // The payload has msg as a JSON string plus numeric gid and mid; msg is
                        // parsed and put back as a nested object so Jackson can map the whole line
                        // to PUSHMESSAGE.
                        jsonObject = new JSONObject(line);
                        String msg = jsonObject.getString("msg");
                        long gid = jsonObject.getLong("gid");
                        long mid = jsonObject.getLong("mid");
                        JSONObject jsonObject2 = new JSONObject(msg);
                        JSONObject jsonObject3 = new JSONObject();
                        jsonObject3.put("msg", jsonObject2);
                        jsonObject3.put("gid", gid);
                        jsonObject3.put("mid", mid);

                        String jsonObject2Scring = jsonObject3.toString();
                        PUSHMESSAGE savePushMessage = JacksonObjectMapper.getInstance()
                                .readValue(jsonObject2Scring, PUSHMESSAGE.class);
                        // Remembered so a later offlinemsg can skip this message.
                        savemid = savePushMessage.getMsg().getMID();

                        listener.onOnlineMessage(savePushMessage);
                        // Each online message also triggers a clear of the offline store.
                        delmessage(key);

                    }
                } else if (line.startsWith("-")) {
                    throw new Exception("comet节点订阅协议错误: " + line);
                }
            } catch (IOException e) {
                // A read timeout and a socket closed by destory both arrive here as IOException.
                if (crawled == socket) {
                    destory();
                }
                throw new Exception("获取comet节点订阅数据网络数据失败", e);
            } catch (JSONException e) {
                throw new Exception("解析comet节点订阅返回JSON时失败", e);
            }

        }

    }

    /**
     * 将客户端的已连接资料全部摧毁并释放
     */
    public void destory() {
        isDesotry = true;
        // onClose fires on every call, even when the socket is already closed. The heartbeat timer
        // is not cancelled here, so callers that want reconnects to stop cancel it themselves.
        listener.onClose();
        if (socket != null && !socket.isClosed() && socket.isConnected()) {
            try {
                // Closing makes a read blocked in crawl fail with an IOException.
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Time of the most recent send.
     */
    private long currentTimeMillis2;
    /**
     * Time of the last "+" line or connection start, read by the heartbeat task.
     */
    private long currentTimeMillis;

    /**
     * 初始化心跳线程，超时未收到响应则重连
     */
    private void startHeartBeatThread() {
        heartBeatTimer = new Timer();
        heartBeatTask = new TimerTask() {
            @Override
            public void run() {
                System.out.println("heartBeat run!");
                try {
                    long currentTimeMillis2 = System.currentTimeMillis();
                    // Example: with the last reply at 0 and a tick at 61 seconds, the difference
                    // is 61000 ms, over 50000, so the client reconnects; a tick at 40 seconds only
                    // sends "h".
                    long difference = currentTimeMillis2 - currentTimeMillis;
                    System.out.println(difference);
                    if (difference > 50 * 1000) {
                        destory();
                        // The reconnect runs start on this timer's thread with offline fetch on;
                        // start cancels this timer, and the new read loop then keeps this thread
                        // busy.
                        start(true, true);

                    } else {
                        send("h");
                    }

                } catch (Exception e) {

                }
            }

        };

        // First run after 1 second, then every 20 seconds.
        heartBeatTimer.schedule(heartBeatTask, 1 * 1000, 20 * 1000);
    }

}
