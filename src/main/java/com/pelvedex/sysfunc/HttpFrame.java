/*
 * Runs one HTTP request on a background thread and reports the result to an Android Handler as a
 * message with what set to 7. run() first checks for an active network and may point the
 * process-wide proxy properties at the system default proxy. It then sends GET and GET_PNG through
 * httpGet and every other type through httpPost. httpGet tries HttpURLConnection first and falls
 * back to Apache HttpClient on a bad status, an empty body or an exception. A result arrives as a
 * "pointer|body" string, or as an HttpPngData for image requests, and arg1 holds SUCCESS,
 * SUCCESS_PNG or FAILED.
 */
package com.pelvedex.sysfunc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.cocos2dx.lib.Cocos2dxActivity;

public class HttpFrame implements Runnable {

    /**
     * Status codes placed in msg.arg1; the receiver tells plain bodies (SUCCESS) from image
     * payloads (SUCCESS_PNG) by this value.
     */
    static final int FAILED = 1;
    static final int SUCCESS = 0;
    static final int SUCCESS_PNG = 2;
    /**
     * Request kinds stored in type; GET_PNG downloads like GET but hands back the raw bytes
     * wrapped in HttpPngData instead of a decoded string, and POST also selects the fallback
     * branch inside httpGet.
     */
    static final int GET = 1;
    static final int POST = 2;
    static final int GET_PNG = 3;

    Properties systemProperties = null;
    Cocos2dxActivity activity;
    int type;
    Handler handle;

    /**
     * Charset used to decode bodies in httpGet only; httpPost always decodes as UTF-8.
     */
    String code = "UTF-8";
    String url_path = "";
    /**
     * Sent as the request body by httpPost; for GET_PNG it is not sent and instead becomes the
     * name on the returned HttpPngData.
     */
    String url_params = "";
    /**
     * Prefixed to every string result, so with pointer 5 and body ok the handler receives "5|ok"
     * and can route it to the right caller.
     */
    int pointer = 0;

    /**
     * The caller picks the type, but url_params stays empty, so a POST built this way sends an
     * empty body and a GET_PNG result carries an empty name.
     */
    public HttpFrame(Cocos2dxActivity activity, String url, int type,
                     Handler handle, int pointer) {
        super();
        this.activity = activity;
        this.url_path = url;

        this.handle = handle;
        this.pointer = pointer;
        setType(type);
    }

    /**
     * GET请求,参数分别为,activity,url字符串,handler,回调索引
     */
    public HttpFrame(Cocos2dxActivity activity, String url, Handler handle, int pointer) {
        super();
        this.activity = activity;
        this.url_path = url;

        this.handle = handle;
        this.type = GET;
        this.pointer = pointer;
    }

    /**
     * Full form: params is the POST body or, with GET_PNG, the image name.
     */
    public HttpFrame(Cocos2dxActivity activity, String url, String params, int type,
                     Handler handle, int pointer) {
        super();
        this.activity = activity;
        this.url_path = url;
        this.url_params = params;
        this.handle = handle;
        this.pointer = pointer;
        setType(type);
    }

    public void setType(int kind) {
        type = kind;
    }

    /**
     * The worker thread reads this field while decoding, so set it before startService for it to
     * apply.
     */
    public void setCode(String c) {
        code = c;
    }

    /**
     * Each call starts a new thread running run(), so calling it twice issues the request twice;
     * returns this for chaining.
     */
    public HttpFrame startService() {
        Thread t = new Thread(this);
        t.start();
        return this;
    }

    /**
     * kind selects the transport, not the result format: GET uses HttpURLConnection and, on
     * failure, recurses with POST, which repeats the same request through Apache HttpClient; in
     * both branches the type field decides image or text packaging.
     */
    private void httpGet(int kind) {

        // what = 7 marks the message as an HTTP result; arg1 and obj are filled once the outcome
        // is known.
        Message msg = new Message();
        msg.what = 7;

        if (kind == GET) {

            BufferedOutputStream os = null;
            BufferedInputStream is = null;
            boolean isPost = false;
            try {

                HttpURLConnection conn = (HttpURLConnection) new URL(url_path)
                        .openConnection();

                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("GET");
                // 20000 ms, that is 20 s each for connecting and for waiting on data.
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);

                // This is a static setter, so it changes the redirect default for the whole
                // process, not only this connection.
                HttpURLConnection.setFollowRedirects(false);

                // Only 200 and 400 count as readable here; any other status goes to the HttpClient
                // retry, which then reports its own result.
                if (conn.getResponseCode() != 200
                        && conn.getResponseCode() != 400) {
                    httpGet(POST);
                    return;
                }
                is = new BufferedInputStream(conn.getInputStream());
                int temp = 0;
                int len = 0;
                // The body is collected one byte at a time and len counts those bytes, so the
                // array below is sized exactly: a 3-byte body gives len 3 and b of length 3.
                Vector<Byte> v = new Vector<Byte>();

                while (true) {
                    temp = is.read();
                    if (temp == -1) {
                        break;
                    }
                    len++;
                    v.addElement((byte) temp);
                }
                Log.v("debug", "Response info (len):" + len);
                // An empty body is not delivered from this branch; the HttpClient retry sends
                // whatever it gets, which may be a bare "pointer|" result.
                if (len <= 0) {
                    httpGet(POST);
                    return;
                }

                byte[] b = new byte[len];
                int pos = 0;
                for (int i = 0; i < v.size(); i++) {
                    b[pos] = v.get(i);
                    pos++;
                }

                is.close();

                // Checks the field, not kind, so GET_PNG requests still get raw bytes even though
                // run() passes GET.
                if (type == GET_PNG) {
                    HttpPngData dat = new HttpPngData();
                    dat.content = b;
                    dat.name = url_params;
                    msg.obj = dat;
                    msg.arg1 = SUCCESS_PNG;
                    handle.sendMessage(msg);
                    return;
                }

                // Decoded with the configurable charset and trimmed of surrounding whitespace
                // before the pointer prefix is added.
                String body = new String(b, code).trim();
                msg.obj = "" + pointer + "|" + body;
                msg.arg1 = SUCCESS;
                handle.sendMessage(msg);
            } catch (Exception e) {
                httpGet(POST);
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isPost) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

        } else if (kind == POST) {

            // Fallback transport: a new client is made per call and shut down in the finally
            // block, so its connections are released however the branch ends.
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpConnectionParams.setConnectionTimeout(
                        httpClient.getParams(), 20000);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), 20000);
                HttpGet get = new HttpGet(url_path);

                // This issues an HTTP GET of the same URL; url_params is not sent.
                HttpResponse httpResponse = httpClient.execute(get);

                if (httpResponse.getStatusLine().getStatusCode() == 200
                        || httpResponse.getStatusLine().getStatusCode() == 400) {
                    InputStream is = httpResponse.getEntity().getContent();

                    int temp = 0;

                    BufferedInputStream bis = new BufferedInputStream(is);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    while (true) {
                        temp = bis.read();
                        if (temp == -1) {
                            break;
                        }
                        bos.write(temp);

                    }
                    byte[] b = bos.toByteArray();
                    bis.read(b);

                    // As in the first branch, the type field chooses between image bytes and a
                    // decoded, trimmed string.
                    if (type == GET_PNG) {
                        HttpPngData dat = new HttpPngData();
                        dat.content = b;
                        dat.name = url_params;
                        msg.obj = dat;
                        msg.arg1 = SUCCESS_PNG;
                    } else {

                        String body = new String(b, code).trim();
                        msg.obj = "" + pointer + "|" + body;
                        msg.arg1 = SUCCESS;
                    }

                    bos.close();
                    bis.close();
                    is.close();
                    // Returning inside try still runs the finally block, and that block is what
                    // sends the success message.
                    return;
                }
                // Statuses other than 200 and 400 report FAILED, with a fixed error text after the
                // pointer.
                msg.obj = "" + pointer + "|" + "读取异常";
                msg.arg1 = FAILED;

            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = "" + pointer + "|" + "读取异常";
                msg.arg1 = FAILED;
            } finally {
                // Runs on success, on a bad status and on an exception alike, so this branch
                // always sends its message once.
                handle.sendMessage(msg);
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Sends url_params as a POST body and reports the response; unlike httpGet it has no retry,
     * and it decodes the body as UTF-8 whatever code holds and does not trim it.
     */
    private void httpPost() {
        Message msg = new Message();
        msg.what = 7;
        try {
            String strUrl = url_path;
            String parameter = url_params;

            Log.v("debug", "strUrl = " + strUrl);
            Log.v("debug", "parameter = " + parameter);

            URL url = new URL(strUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestMethod("POST");
            // getBytes() without a charset encodes the parameters with the platform default.
            con.getOutputStream().write(parameter.getBytes());
            con.getOutputStream().flush();
            con.getOutputStream().close();
            int responseCode = con.getResponseCode();
            Log.v("debug", "getResponseCode = " + responseCode);
            InputStream is = null;
            // For any other status the error stream is read instead; that body is only logged, and
            // the result is reported as FAILED below.
            if (responseCode == 200 || responseCode == 400) {
                is = con.getInputStream();

            } else {
                is = con.getErrorStream();
            }
            int temp = 0;
            int len = 0;
            Vector<Byte> v = new Vector<Byte>();

            while (true) {
                temp = is.read();
                if (temp == -1) {
                    break;
                }
                len++;
                v.addElement((byte) temp);
            }

            Log.v("debug", "Response info (len0):" + len);

            byte[] b = new byte[len];
            int pos = 0;
            for (int i = 0; i < v.size(); i++) {
                b[pos] = v.get(i);
                pos++;
            }

            String body = new String(b, 0, pos, "UTF-8");
            Log.v("debug", "Response info (sss):" + body);

            is.close();
            con.disconnect();
            if (responseCode == 200 || responseCode == 400) {
                msg.obj = "" + pointer + "|" + body;
                msg.arg1 = SUCCESS;
            } else {
                msg.obj = "" + pointer + "|" + "读取异常";
                msg.arg1 = FAILED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.obj = "" + pointer + "|" + "读取异常";
            msg.arg1 = FAILED;
        }
        // Sent after either outcome, so each httpPost call ends by delivering one message.
        handle.sendMessage(msg);
    }

    @Override
    public void run() {
        // With an empty URL or a null handler nothing runs and no message is sent, so the caller
        // gets no callback.
        if (url_path.length() > 0) {
            if (handle != null) {
                boolean netStatus = false;
                ConnectivityManager connManager = (ConnectivityManager) activity
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                // No active network, or one that is not available, counts as offline.
                if (connManager != null
                        && connManager.getActiveNetworkInfo() != null) {
                    netStatus = connManager.getActiveNetworkInfo()
                            .isAvailable();
                }

                // Offline requests fail at once with FAILED and a fixed not-connected text after
                // the pointer.
                if (!netStatus) {
                    Message msg = new Message();
                    Log.v("debug", "网络未打开");
                    msg.obj = "" + pointer + "|" + "网络未打开";
                    msg.what = 7;
                    msg.arg1 = FAILED;
                    handle.sendMessage(msg);

                } else {

                    // Runs before the request so the proxy properties are in place when the
                    // connection opens.
                    boolean isWAP = checkApnForProxy();

                    if (type == GET || type == GET_PNG) {
                        httpGet(GET);
                    } else {
                        httpPost();
                    }

                    // System properties are shared by the whole process; they are removed after
                    // the request, and until then they apply to any other connection opened in the
                    // meantime.
                    if (isWAP == true) {

                        System.getProperties().remove("http.proxyHost");
                        System.getProperties().remove("http.proxyPort");
                    }
                }
            }
        }
    }

    /**
     * Uses the system default proxy only when Wi-Fi is disabled and a default host is set: Wi-Fi
     * off with a proxy host gives true and sets http.proxyHost and http.proxyPort, while Wi-Fi
     * enabled always gives false.
     */
    private boolean checkApnForProxy() {

        boolean isWAP = false;

        WifiManager wifiManager = (WifiManager) activity
                .getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {
            isWAP = false;
        } else {
            String proxy = Proxy.getDefaultHost();
            if (!(proxy == null || "".equals(proxy))) {
                isWAP = true;
            }
        }

        if (isWAP == true) {
            System.getProperties().setProperty("http.proxyHost",
                    Proxy.getDefaultHost());
            System.getProperties().setProperty("http.proxyPort",
                    String.valueOf(Proxy.getDefaultPort()));
        }
        return isWAP;
    }

}
