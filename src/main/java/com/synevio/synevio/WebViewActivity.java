/*
 * Shows one post from extras sent by SubActivity: the subject in a text view and the body in a
 * WebView. For "picture" posts an image tag built from CONTENT_SERVER_URL and image_path is put
 * before the body. For "movie" posts wr_link1 plays in the video view, sized to the window width.
 * setWebView moves the post's HTML onto CONTENT_SERVER_URL and loads it against the base URL read
 * from resources.
 */
package com.synevio.synevio;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Base URL against which relative links in the loaded HTML are resolved.
        mWebServerURL = getApplicationContext().getString(R.string.webserver_url);

        ActionBar ab = getSupportActionBar();

        // 액션바 감추기.
        if (ab != null) {
            ab.hide();
        }

        _textView = findViewById(R.id.txtWebSubject);
        _webView = findViewById(R.id.webView);
        _videoView = findViewById(R.id.vdwWeb);

        Intent intent = getIntent();

        _textView.setText(intent.getStringExtra("wr_subject"));

        // The video view stays at height 0 unless the movie branch later sets it to the window
        // width.
        _videoView.setHeight(0);
        int wMax = StaticFunctions.getWindowWidth(getWindowManager());

        String wr_content = "";
        // A switch on a String throws NullPointerException if the extra is absent; SubActivity's
        // non-link branch always supplies image_type.
        switch(intent.getStringExtra("image_type")) {
            case "picture":
                String image_path = CONTENT_SERVER_URL + intent.getStringExtra("image_path");

                // width=100% makes the image scale to the WebView's width above the body text.
                wr_content = "<img src=" + image_path + " width=100%><br><br>" + intent.getStringExtra("wr_content");
                setWebView(wr_content);

                break;

            case "movie":
                String _uriPath = intent.getStringExtra("wr_link1");

                if (_uriPath != null && _uriPath.startsWith("http://")) {
                    _uriPath = "https://" + _uriPath.substring(7);
                }

                Uri uri = Uri.parse(_uriPath);
                _videoView.setVideoURI(uri);

                _videoView.setHeight(wMax);
                _videoView.start();

                wr_content = intent.getStringExtra("wr_content");
                setWebView(wr_content);

                break;

            default:
                wr_content = intent.getStringExtra("wr_content");
                setWebView(wr_content);

                break;
        }
    }

    private void setWebView(String wr_content) {
        if (wr_content != null) {
            // Rewrites every occurrence of the fixed plain-http host in the HTML to
            // CONTENT_SERVER_URL. Because mixed content is never allowed below, http resources
            // would not load inside an https page.
            wr_content = wr_content.replace("http://homepage.example", CONTENT_SERVER_URL);
        }

        _webView.getSettings().setJavaScriptEnabled (true);
        _webView.getSettings().setSupportZoom (true);
        _webView.getSettings().setBuiltInZoomControls(true);

        _webView.setHorizontalScrollBarEnabled(true);
        _webView.setHorizontalScrollbarOverlay(true);
        _webView.setVerticalScrollBarEnabled(true);
        _webView.setVerticalScrollbarOverlay(true);
        _webView.setScrollbarFadingEnabled(true);

        _webView.getSettings().setUseWideViewPort(true);

        _webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // A null history URL leaves no history entry for this data load.
        _webView.loadDataWithBaseURL(mWebServerURL, wr_content, "text/html", "UTF-8", null);

        // Scale 1 is below the minimum and is raised to it. Together with the wide viewport, the
        // page starts fully zoomed out to fit the screen width.
        _webView.setInitialScale(1);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_web_view, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Counts the send-URL item as handled without doing anything else.
        if (id == R.id.action_send_url) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    static final String CONTENT_SERVER_URL = "https://homepage.example";
    TextView _textView;
    WebView _webView;
    CustomVideoView _videoView;
    String mWebServerURL;
}
