/*
 * Shows one category's posts as a paged list and opens a post's body or its replies. onCreate
 * takes the category from the intent and asks DataManager for page 1. DataManager's results come
 * back through the handler field: message 311 carries a JSONArray whose element 0 holds paging
 * data and whose later elements are posts, 411 carries one post's content, and 100 carries an
 * error. List taps and context-menu choices read _arrayList at list position + 1 because of that
 * header element. The options menu changes _page within 1.._totalPage and requests that page
 * again.
 */
package com.synevio.synevio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubActivity extends AppCompatActivity {

    /**
     * Creates the DataManager with the handler so every result lands in handleMessage; _page
     * starts at 1, so the first request is for page 1.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);

        _listView = findViewById(R.id.lstPost);

        Intent intent = getIntent();

        _category = intent.getStringExtra("category");

        ActionBar ab = getSupportActionBar();
        setTitle("  " + intent.getStringExtra("display_name"));
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setIcon(StaticFunctions.getCategoryImage(intent.getStringExtra("image_type")));
        }

        // handler is a field initializer, so it already exists when the activity object is built,
        // before onCreate runs.
        _dataManager = new DataManager(this, handler);
        _dataManager.selectPost(_category, _page);

        ListListener listener = new ListListener();
        _listView.setOnItemClickListener(listener);
        registerForContextMenu(_listView);
    }

    /**
     * Row positions are offset by one because _arrayList element 0 is the paging header, so row 0
     * maps to element 1. If no page has arrived yet, _arrayList is null and the resulting
     * exception is caught and shown as a toast.
     */
    private void showContent(int position)
    {
        try {
            JSONObject object = _arrayList.getJSONObject(position+1);
            // Only asks for the content here; the screen that shows it is opened later, when
            // message 411 arrives in the handler.
            _dataManager.selectContent(_category, object.getString("wr_id"));
        } catch (Exception e) {
            Toast.makeText(SubActivity.this, "Listener ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens ReplyActivity only when the post's wr_comment parses to a number above 0, and
     * otherwise shows a toast saying the post has no comments. A non-numeric value throws
     * NumberFormatException, which the catch turns into a toast.
     */
    private void showReply(int position)
    {
        try {
            JSONObject object = _arrayList.getJSONObject(position+1);
            if (Integer.parseInt(object.getString("wr_comment")) > 0) {
                Intent intent = new Intent(this, ReplyActivity.class);
                intent.putExtra("category", _category);
                intent.putExtra("subject", object.getString("wr_subject"));
                intent.putExtra("wr_id", object.getString("wr_id"));
                startActivityForResult(intent, ACT_REPLYACTIVITY);
            } else {
                Toast.makeText(this, "해당 글에는 댓글이 없습니다.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(SubActivity.this, "Listener ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // 메뉴버튼이 처음 눌러졌을 때 실행되는 콜백메서드
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 메뉴버튼을 눌렀을때 우리가 만든 menu_sub.xml을 붙여줌
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_sub, menu);

        // Kept so the handler can write the current page number into this item's title after each
        // page loads.
        _menu_page = menu.findItem(R.id.action_sub_page);

        return true;
    }

    /**
     * 메뉴 버튼이 클릭 되었을때 실행되는 콜백 메소드 이벤트 구현
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MenuItem에서 getItemId()메서드로 item의 Id를 얻어와
        // 각 클릭된 버튼Id 마다 다른 이벤트를 줄 수 있다

        Boolean is_need = false;

        // Each button moves _page only when it is not already at that edge, so no request goes out
        // at the limits. With _page 3 and _totalPage 5: forward gives 4, forward2 gives 5, back
        // gives 2, and back2 gives 1.
        int id = item.getItemId();

        if (id == R.id.action_sub_back2) {
            if (_page != 1) {
                _page = 1;
                is_need = true;
            }
        } else if (id == R.id.action_sub_back) {
            if (_page != 1) {
                _page--;
                is_need = true;
            }
        } else if (id == R.id.action_sub_forward2) {
            if (_page != _totalPage) {
                _page = _totalPage;
                is_need = true;
            }
        } else if (id == R.id.action_sub_forward) {
            if (_page != _totalPage) {
                _page++;
                is_need = true;
            }
        }

        // _page changes here right away, but the list and the page title change only when message
        // 311 comes back.
        if (is_need) {
            _dataManager.selectPost(_category, _page);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();  // menuInfo로 어떤 menu가 클릭된 것인지 확인 가능
        // The ids 12 and 13 must match the ones added in onCreateContextMenu; menuInfo.position is
        // the list row that was long-pressed.
        switch (item.getItemId()){
            case 12:
                showContent(menuInfo.position);
                break;
            case 13:
                showReply(menuInfo.position);
                break;
        }
        return true;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the post list gets this menu, so other views fall through without any items.
        if (v == _listView) {
            menu.setHeaderTitle("선택하세요");
            menu.setHeaderIcon(R.drawable.u_home);
            menu.add(1, 12, 0, "본문보기");
            menu.add(1, 13, 0, "댓글보기");

            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    /**
     * A plain tap does the same thing as the first context-menu item.
     */
    class ListListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            showContent(position);
        }
    }

    /**
     * Element 0 is the paging header and the rest are posts; the whole array is replaced each time
     * message 311 arrives.
     */
    JSONArray _arrayList = null;    // 데이터 리스트
    int _page = 1;                  // 현재 Page 값
    int _pagePostCount = 1;
    int _totalCount = 0;
    /**
     * Recomputed from the header on every page load; it bounds the forward buttons.
     */
    int _totalPage = 1;
    String _category;               // 현재 카테고리 값

    DataManager _dataManager;
    MenuItem _menu_page;
    ListView _listView;

    /**
     * Request codes passed to startActivityForResult for the post viewer and the reply screen.
     */
    final static int ACT_WEBACTIVITY = 2;
    final static int ACT_REPLYACTIVITY = 3;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so these
     * UI updates run on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch(msg.what) {

                // 게시글 목록
                case 311 :
                    _arrayList = (JSONArray)msg.obj;

                    try {
                        JSONObject pageInfo = _arrayList.getJSONObject (0);

                        _pagePostCount = Integer.parseInt(pageInfo.getString("page_post_count"));
                        _totalCount =  Integer.parseInt(pageInfo.getString("total_count"));

                        // For example, a total_count of 45 with 20 posts per page gives ceil(2.25)
                        // = 3 pages.
                        _totalPage = (int)Math.ceil((double)_totalCount / _pagePostCount);

                        ArrayList<HashMap<String, Object>> data_list = new ArrayList<HashMap<String, Object>>();
                        // SimpleAdapter binds key_name_list[j] to obj_id_list[j], so both arrays
                        // must keep the same order and length.
                        String[] key_name_list = {"wr_id", "wr_subject", "wr_comment_display", "wr_name_display", "wr_datetime", "is_new"};
                        final int[] obj_id_list = { R.id.txtId, R.id.txtSubject, R.id.txtComment, R.id.txtUserName, R.id.txtDatetime, R.id.imgNew};

                        // Starts at 1 to skip the paging header in element 0.
                        for(int i = 1; i < _arrayList.length(); i++) {
                            JSONObject obj = _arrayList.getJSONObject(i);

                            HashMap<String, Object> item = new HashMap<String, Object>();
                            for(int j =0; j < key_name_list.length; j++) {
                                if (key_name_list[j].equals("is_new")) {
                                    // is_new is stored as the value from
                                    // StaticFunctions.getNewImage and not as raw text, and that
                                    // value is bound to imgNew.
                                    item.put(key_name_list[j], StaticFunctions.getNewImage(obj.getString(key_name_list[j])));
                                } else {
                                    item.put(key_name_list[j], obj.getString(key_name_list[j]));
                                }
                            }

                            data_list.add(item);
                        }

                        // The first page can arrive before the menu exists; its item then shows page 1 already.
                        if (_menu_page != null) _menu_page.setTitle(_page + "");

                        // A new adapter replaces the old one for each page. If any key is missing,
                        // the exception stops the loop before this line, so the previous page
                        // stays on screen.
                        SimpleAdapter adapter = new SimpleAdapter(SubActivity.this, data_list, R.layout.list_post, key_name_list, obj_id_list);
                        _listView.setAdapter(adapter);
                    } catch (Exception e) {
                        Toast.makeText(SubActivity.this, "ERR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    break;

                // 게시글 내용
                case 411 :
                    try {
                        Intent intent = new Intent(SubActivity.this, WebViewActivity.class);
                        JSONArray jArray = (JSONArray)msg.obj;
                        JSONObject obj = jArray.getJSONObject(0);

                        // For a "link" post the URL in wr_link1 goes to whatever app handles
                        // ACTION_VIEW, and the prepared WebViewActivity intent is not started.
                        // Every other image_type passes all fields to WebViewActivity.
                        switch (obj.getString("image_type")) {
                            case "link":
                                // Implicit intent를 사용하여 wr_link1 주소를 가지고 브라우저를 실행시킨다.
                                Uri uri = Uri.parse(obj.getString("wr_link1"));
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(browserIntent);

                                break;

                            default:
                                intent.putExtra("wr_subject", obj.getString("wr_subject"));
                                intent.putExtra("wr_name", obj.getString("wr_name"));
                                intent.putExtra("wr_comment", obj.getString("wr_comment"));
                                intent.putExtra("wr_datetime", obj.getString("wr_datetime"));
                                intent.putExtra("wr_content", obj.getString("wr_content"));
                                intent.putExtra("wr_link1", obj.getString("wr_link1"));
                                intent.putExtra("image_path", obj.getString("image_path"));
                                intent.putExtra("image_type", obj.getString("image_type"));

                                startActivityForResult(intent, ACT_WEBACTIVITY);

                                break;
                        }
                    } catch (Exception e) {
                        Toast.makeText(SubActivity.this, "Handler ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    break;

                // 에러
                case 100 :
                    // The error text is whatever DataManager put in msg.obj.
                    Toast.makeText(SubActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
