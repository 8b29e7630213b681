/*
 * Fetches JSON arrays from PHP pages on the configured web server and passes them to a caller's
 * Handler as Messages. Each select method builds a GET URL and gives it, with a call-type string,
 * to request. request downloads and parses the response on a shared thread pool, then posts the
 * array (null on failure) to the main looper. There onGetResultSet turns the call type into
 * message code 211, 311, 411 or 511. Errors go out separately as code 100 with a text string.
 */
package com.synevio.synevio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class DataManager {
    /**
     * This is static, so every DataManager instance shares one pool, which reuses idle threads and
     * creates new ones when needed.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public DataManager(Context context, Handler handler) {
        // WEB_MID_STRING's initializer runs before this constructor body, so the base URL always
        // ends with that path segment.
        mWebServerURL = context.getString(R.string.webserver_url)
                + WEB_MID_STRING;
        mContext = context;
        mHandler = handler;
    }

    // 상수
    final String WEB_MID_STRING = "/android/02_SyneVio/";
    /**
     * These are compile-time constants, which lets onGetResultSet use them as switch case labels.
     */
    final String URL_SELECT_CATEGORY = "SELECT_CATEGORY";
    final String URL_SELECT_POST = "SELECT_POST";
    final String URL_SELECT_CONTENT = "SELECT_CONTENT";
    final String URL_SELECT_REPLY = "SELECT_REPLY";

    // 멤버 변수
    String mWebServerURL;
    Context mContext;
    Handler mHandler;


    public void selectCategory(String phone_no) {
        String urlString = mWebServerURL + "select_category.php?phone_no=" + phone_no;
        request(URL_SELECT_CATEGORY, urlString);
    }

    public void selectPost(String category, Integer pageNo) {
        // For example, selectPost("free", 2) requests the base URL followed by
        // select_post.php?category=free&page=2.
        String urlString = mWebServerURL + "select_post.php?category=" + category
                + "&page=" + pageNo;
        request(URL_SELECT_POST, urlString);
    }

    public void selectContent(String category, String wr_id) {
        String urlString = mWebServerURL + "select_content.php?category=" + category
                + "&wr_id=" + wr_id;
        request(URL_SELECT_CONTENT, urlString);
    }

    public void selectReply(String category, String wr_id) {
        String urlString = mWebServerURL + "select_reply.php?category=" + category
                + "&wr_id=" + wr_id;
        request(URL_SELECT_REPLY, urlString);
    }

    /**
     * All of this runs on a pool thread; only the final hand-off below touches the main looper.
     */
    private void request(final String callType, final String urlString) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray array = null;
                BufferedReader br = null;
                try {
                    URL url = new URL(urlString);
                    URLConnection con = url.openConnection();
                    InputStream is = con.getInputStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    br = new BufferedReader(isr);

                    StringBuffer buf = new StringBuffer();
                    String line;
                    // Lines are joined with no separator, which does not change the JSON, because
                    // newlines there are only whitespace.
                    while ((line = br.readLine()) != null) {
                        buf.append(line);
                    }

                    String recData = buf.toString();
                    // This throws unless the body is a JSON array, so a single object or an empty
                    // body lands in the catch with array still null.
                    array = new JSONArray(recData);
                } catch (Exception ex) {
                    // This runs on the worker thread. With the activities' main-thread handlers,
                    // the error message is queued before the null result is posted below, so it
                    // arrives first.
                    displayMessage("ERR:"+ex.getMessage());
                } finally {
                    if (br != null) try { br.close(); } catch (IOException ignored) { }
                }
                // 실패한 경우에도 null 결과를 전달
                final JSONArray result = array;
                // Posting to the main looper makes onGetResultSet, and so the caller's handler,
                // run on the UI thread, where views may be changed.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onGetResultSet(callType, result);
                    }
                });
            }
        });
    }

    private void onGetResultSet(String what, JSONArray array) {
        try {
            // A call type that matches no case sends nothing.
            switch(what) {
                case URL_SELECT_CATEGORY:
                    returnResultSet(211, array);
                    break;
                case URL_SELECT_POST:
                    returnResultSet(311, array);
                    break;
                case URL_SELECT_CONTENT:
                    returnResultSet(411, array);
                    break;
                case URL_SELECT_REPLY:
                    returnResultSet(511, array);
                    break;

            }
        } catch (Exception ex) {
            displayMessage("ERR:"+ex.getMessage());
        }
    }

    private void displayMessage(String text) {
        // Without a handler the error is dropped.
        if (mHandler == null) return;

        Message msg = new Message();
        msg.what = 100;
        // Receivers show obj as text, so here it is always a String.
        msg.obj = "[DataManager]" + text;
        mHandler.sendMessage(msg);
    }

    private void returnResultSet(Integer what, JSONArray array) {
        if (mHandler == null) return;

        Message msg = new Message();
        msg.what = what;
        // The array is null when the download or parse failed, and receivers must allow for that.
        msg.obj = array;
        mHandler.sendMessage(msg);
    }
}
