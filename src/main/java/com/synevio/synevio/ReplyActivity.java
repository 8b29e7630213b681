/*
 * Shows the replies to one post in a list under the post's subject. The launching Intent supplies
 * subject, category and wr_id, and the last two go to DataManager.selectReply. The handler field
 * receives the result on the main thread as message 511 and turns each reply object into a row of
 * list_reply. Errors from DataManager arrive as message 100 and appear as a toast.
 */
package com.synevio.synevio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyActivity extends AppCompatActivity {

    ListView _listView;
    TextView _textView;
    JSONArray _arrayList = null;
    DataManager _dataManager;
    String _category;
    String _wr_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);

        _textView = findViewById(R.id.txtReplySubject);
        _listView = findViewById(R.id.lstReply);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the hide call is
        // guarded.
        if (actionBar != null) actionBar.hide();

        Intent intent = getIntent();
        _textView.setText(intent.getStringExtra("subject"));
        _category = intent.getStringExtra("category");
        // Missing extras come back null, and string concatenation then puts the text null into the
        // request URL.
        _wr_id = intent.getStringExtra("wr_id");

        _dataManager = new DataManager(this, handler);
        // handler is a field initializer, so it already exists when onCreate runs and can be
        // passed here.
        _dataManager.selectReply(_category, _wr_id);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 511:
                    // SELECT_REPLY
                    _arrayList = (JSONArray)msg.obj;
                    try {
                        ArrayList<HashMap<String, Object>> data_list = new ArrayList<HashMap<String, Object>>();
                        // These are paired by index with obj_id_list: reply_level goes to
                        // txtReplyLevel, wr_content to txtReplyContent, and so on.
                        String key_name_list[] = {"reply_level", "wr_content", "wr_name_display", "wr_datetime"};
                        int obj_id_list[] = {R.id.txtReplyLevel, R.id.txtReplyContent, R.id.txtReplyName, R.id.txtReplyDT};
                        for (int k = 0; k < _arrayList.length(); k++) {
                            JSONObject obj = _arrayList.getJSONObject(k);
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            // Every value is read as a string, so numeric fields show as their
                            // text. A missing key throws, and then no list is shown.
                            for (int i = 0; i < key_name_list.length; i++)
                                map.put(key_name_list[i], obj.getString(key_name_list[i]));
                            data_list.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(ReplyActivity.this,
                                data_list, R.layout.list_reply,
                                key_name_list, obj_id_list);
                        _listView.setAdapter(adapter);
                    } catch (Exception ex) {
                        // A failed request gives a null array, which throws on length() and ends
                        // here.
                        Toast.makeText(ReplyActivity.this,"ERR : " + ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                    break;
                case 100 :
                    Toast.makeText(ReplyActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reply, menu);
        return true;
    }

    /**
     * No item is handled here, so every menu_reply item gets the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }
}
