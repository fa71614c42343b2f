/*
 * Fetches version and update settings from a fixed remote endpoint and returns them as a 3-by-8
 * table of strings. getVersion calls postHttp, which POSTs an empty body and reads the whole reply
 * through ConvertStream2Json. An I/O failure yields an empty string, which getVersion treats as no
 * data, and it then returns the table still filled with empty strings.
 */
package com.pelvedex.sysfunc;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlUtil {

    /**
     * Row 0 holds eight named fields, and rows 1 and 2 hold up to eight entries of the update and
     * subupdate arrays; every element of data writes the same cells, so the last element wins.
     */
    public static String[][] getVersion() {
        String[][] verList = {{"", "", "", "", "", "", "", ""},
                {"", "", "", "", "", "", "", ""},
                {"", "", "", "", "", "", "", ""}};

        // Blocks the calling thread for the whole request.
        String retStrFromWeb = postHttp("http://get.vendor.example/chongyang/getversion_2.php?os=android&major=1&minor=0", "");

        if (!retStrFromWeb.equalsIgnoreCase("")) {
            Log.i("jsonStr =", retStrFromWeb);
            // A missing key or a reply that is not JSON throws JSONException, which stops parsing
            // and returns whatever cells were already filled.
            try {
                JSONObject object = new JSONObject(retStrFromWeb);
                JSONArray jsonDatas = object.getJSONArray("data");
                for (int i = 0; i < jsonDatas.length(); i++) {
                    JSONObject jsonData = jsonDatas.getJSONObject(i);
                    verList[0][0] = jsonData.getString("major");
                    verList[0][1] = jsonData.getString("minor");
                    verList[0][2] = jsonData.getString("roomconfig");
                    verList[0][3] = jsonData.getString("andurl");
                    verList[0][4] = jsonData.getString("func");
                    verList[0][5] = jsonData.getString("login");
                    verList[0][6] = jsonData.getString("so");
                    verList[0][7] = jsonData.getString("lobbyrecord");

                    JSONArray updateList = jsonData.getJSONArray("update");
                    // Capped at eight entries: extra array entries are ignored and missing ones
                    // leave empty strings.
                    for (int j = 0; j < updateList.length() && j < verList[1].length; j++) {
                        verList[1][j] = updateList.getString(j);
                    }

                    updateList = jsonData.getJSONArray("subupdate");
                    for (int j = 0; j < updateList.length() && j < verList[1].length; j++) {
                        verList[2][j] = updateList.getString(j);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return verList;
    }

    /**
     * Setting doOutput and writing a body makes this a POST; xmlParam is written with the default
     * charset, and any IOException returns "".
     */
    private static String postHttp(String url, String xmlParam) {
        try {
            String result = "";
            URL urlConn = null;
            System.out.println(url);
            System.out.println(xmlParam);
            urlConn = new URL(url);
            URLConnection urlcon = urlConn.openConnection();
            urlcon.setDoOutput(true);
            OutputStreamWriter osw = new OutputStreamWriter(urlcon
                    .getOutputStream());
            osw.write(xmlParam);
            osw.flush();
            osw.close();
            urlcon.connect();
            InputStream instr = urlcon.getInputStream();
            result = ConvertStream2Json(instr);
            instr.close();
            return result;
        } catch (IOException e) {
            Log.e("IOException ", e.toString());
            return "";
        }
    }

    /**
     * Reads to end of stream in 1024-byte chunks and decodes all bytes at once with the platform
     * default charset, so a multibyte character split across chunks still decodes whole; a read
     * error returns "" even if some data arrived.
     */
    private static String ConvertStream2Json(InputStream inputStream) {
        String jsonStr = "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }
            jsonStr = new String(out.toByteArray());

        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}
