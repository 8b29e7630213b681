/*
 * Drives the home screen: it loads a banner image on its own thread, reads the device phone number
 * and asks DataManager for the categories for that number. The handler field gets the reply on the
 * main thread, keeps the raw JSONArray in _arrayList and shows it in the category list. A tap on a
 * row reads the same array by position and starts SubActivity with that row's fields. The options
 * menu opens either an SMS composer with a prepared message or the about dialog.
 */
package com.synevio.synevio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    String _webServerURL;
    String _webImagehome;
    String _phoneNo;
    ImageView _imgHome;
    ListView _listView;
    /**
     * The handler fills this and ListListener reads it. Row positions match its indices because
     * the rows are built in array order.
     */
    JSONArray _arrayList = null;
    DataManager _dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        _imgHome = findViewById(R.id.imgHome);
        _listView = findViewById(R.id.lstCategory);

        // string 리소스로부터 값 읽기
        _webServerURL = getString(R.string.webserver_url);
        _webImagehome = getString(R.string.img_home);
        // home img url 만들기
        String image = String.format("%s/android/image/%s",
                _webServerURL,
                _webImagehome);
        // With a base B and an image name N, the request goes to B/android/image/N.
        loadHomeImage(image);

        // 전화번호 읽어오기
        _phoneNo = getMyPhoneNumber();

        // handler is a field initializer, so it already exists here; the category reply arrives
        // later on the main thread.
        _dataManager = new DataManager(this, handler);
        _dataManager.selectCategory(_phoneNo);

        ListListener listener = new ListListener();
        _listView.setOnItemClickListener(listener); // listener가 필요하다.
    }

    // 전화번호 읽어오기
    public String getMyPhoneNumber(){
        // This stays empty unless a number is read, so every failure returns an empty string.
        String phoneNo = "";
        // 권한 확인, 없으면 빈 문자열 반환
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)
            return phoneNo;
        try {
            // 시스템 서비스에서 전화 서비스 객체 얻어오기
            TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // 폰의 전화번호 가져오기
            String numberStr = telManager.getLine1Number();
            // This keeps the last ten characters and puts 0 in front. For example, "+821012345678"
            // has 13 characters, substring(3, 13) gives "1012345678", and phoneNo becomes
            // "01012345678". A null or shorter number throws and ends in the catch.
            phoneNo = "0" + numberStr.substring(numberStr.length()-10, numberStr.length());
        } catch (Exception ex) {
            Toast.makeText(this, "전화번호 읽기에 실패했습니다.",Toast.LENGTH_LONG).show();
        }
        return phoneNo;
    }

    /**
     * This receives DataManager messages on the main thread: 211 carries the category JSONArray,
     * which is null if the request failed, and 100 carries error text.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 211:
                    // SELECT_CATEGORY
                    _arrayList = (JSONArray)msg.obj;
                    try {
                        ArrayList<HashMap<String, Object>> data_list = new ArrayList<HashMap<String, Object>>();
                        // SimpleAdapter pairs keys with view ids by index, so both arrays must
                        // keep the same order and length.
                        String key_name_list[] = {"image_type", "display_name", "category", "table_name"};
                        int obj_id_list[] = {R.id.imgCategory, R.id.txtUserName, R.id.txtCategory, R.id.txtTableName};
                        for (int k = 0; k < _arrayList.length(); k++) {
                            JSONObject obj = _arrayList.getJSONObject(k);
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            // getString throws if a row lacks any of these keys, which stops the
                            // loop before an adapter is set, so no list appears.
                            for (int i = 0; i < key_name_list.length; i++) {
                                // image_type is stored as a drawable id rather than its string so
                                // the row's ImageView gets a resource; an unknown type yields 0.
                                if (key_name_list[i].equals("image_type"))
                                    map.put(key_name_list[i],
                                            StaticFunctions.getCategoryImage(obj.getString(key_name_list[i])));
                                else
                                    map.put(key_name_list[i], obj.getString(key_name_list[i]));
                            }
                            data_list.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(MainActivity.this,
                                data_list, R.layout.list_category,
                                key_name_list, obj_id_list);
                        _listView.setAdapter(adapter);
                    } catch (Exception ex) {
                        // This is also reached when the request failed, because a null _arrayList
                        // throws on length().
                        Toast.makeText(MainActivity.this,"ERR : " + ex.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 100 :
                    // This is error text from DataManager; it is the last case, so no break is
                    // needed.
                    Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void loadHomeImage(final String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 웹에 있는 파일을 액세스하는 코드.
                // 시간이 오래 걸리는 작업이므로 별도 스레드에서 진행
                Bitmap bm = null;
                try {
                    URL newurl = new URL(imageUrl);
                    InputStream is = (InputStream) newurl.getContent();
                    // The inner finally closes the stream even when decoding throws. decodeStream
                    // returns null for data it cannot decode, which also leads to the error toast
                    // below.
                    try { bm = BitmapFactory.decodeStream(is); } finally { is.close(); }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // 작업 완료 후에는 ImageView를 수정하는 함수를 수행하도록
                // runOnUiThread()를 사용. (Main Thread용)
                final Bitmap result = bm;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) _imgHome.setImageBitmap(result);
                        else Toast.makeText(MainActivity.this,"LoadImage Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the menu show.
        return true;
    }

    static final int ACT_SUBACTIVITY = 1;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.action_send_url) {
            // The three message lines are joined with newlines to make the SMS text.
            String smsString = String.format("%s\n%s\n%s",
                    getString(R.string.sms_message1),
                    getString(R.string.sms_message2),
                    getString(R.string.sms_message3));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // "smsto:" with no number opens an SMS composer with no recipient, prefilled through
            // the sms_body extra.
            intent.setData(Uri.parse("smsto:"));
            intent.putExtra("sms_body", smsString);
            startActivity(intent);
            return true;

        } else if (id == R.id.action_about) {
            AboutDialog dlg = new AboutDialog(this);
            dlg.show();
            return true;
        }

        // Items not handled above get the default handling.
        return super.onOptionsItemSelected(item);
    }

    class ListListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Intent intent = new Intent(MainActivity.this, SubActivity.class);
                JSONObject obj = _arrayList.getJSONObject(position);
                intent.putExtra("category", obj.getString("category"));
                intent.putExtra("display_name", obj.getString("display_name"));
                // This passes the raw type string, not the drawable id stored in the row map.
                intent.putExtra("image_type", obj.getString("image_type"));
                // ACT_SUBACTIVITY is the request code that marks this launch of SubActivity.
                startActivityForResult(intent, ACT_SUBACTIVITY);
            } catch (Exception ex) {
                Toast.makeText(MainActivity.this, "Listener ERROR : " + ex.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
    }
}
