/*
 * Launches MainActivity from the package's launcher intent under Robolectric, with the board
 * server from BoardScreenTest running, and checks the home list of boards, the phone number taken
 * from line one, that a tap opens SubActivity, the SMS and About menu items, and the error toasts
 * for a refused connection or a body that is no JSON array. Each test goes through launch, then
 * polls with waitFor, because the list and the home image are filled only after background
 * requests post back to the main looper.
 */
package com.synevio.synevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends BoardScreenTest {

    /**
     * Robolectric's application, used to resolve the launcher intent, grant permissions and reach
     * the telephony shadow.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolving the launcher intent first makes every test fail if the manifest's launcher
     * activity is not MainActivity; setup() drives the activity through create, start and resume,
     * so its requests are already sent when this returns.
     */
    MainActivity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void homeListsTheBoardsAndShowsTheHomeImage() throws Exception {
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.lstCategory);
        // The adapter and the home image arrive separately and asynchronously, so the wait needs
        // both before any row is read.
        waitFor(() -> list.getAdapter() != null && activity._imgHome.getDrawable() != null);

        // The rows use txtUserName for the display name, txtCategory for the category and
        // txtTableName for the table name, as the three asserts below read them.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Notice", rowText(list, 0, R.id.txtUserName));
        assertEquals("gallery", rowText(list, 1, R.id.txtCategory));
        assertEquals("g5_write_links", rowText(list, 3, R.id.txtTableName));
        // Adapter items are maps whose image_type holds a drawable resource id picked for the
        // board, here for the third row.
        assertEquals(R.drawable.u_media_player, ((java.util.Map<?, ?>) list.getAdapter().getItem(2)).get("image_type"));
        // READ_PHONE_STATE is not granted in this test, so the number stays empty.
        assertEquals("", activity._phoneNo);
    }

    @Test
    public void phoneNumberIsZeroAndTheLastTenDigitsOfLineOne() throws Exception {
        // With the permission granted and line one set to "+821012345678", the number becomes "0"
        // followed by the last ten digits "1012345678", giving "01012345678".
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+821012345678");
        assertEquals("01012345678", launch()._phoneNo);
    }

    @Test
    public void tappingABoardOpensItsPostList() throws Exception {
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.lstCategory);
        waitFor(() -> list.getAdapter() != null);
        // Row 1 is the gallery board; the intent it starts is then built into a real SubActivity
        // to check its title and logo.
        shadowOf(list).performItemClick(1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), intent.getComponent().getClassName());
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        // The title is the board's display name after two spaces.
        assertEquals("  Gallery", sub.getTitle().toString());
        androidx.appcompat.widget.Toolbar bar = sub.findViewById(androidx.appcompat.R.id.action_bar);
        // A drawable cannot be compared by value, so the shadow's source resource id shows which
        // logo was chosen.
        assertEquals(R.drawable.u_desktop, shadowOf(bar.getLogo()).getCreatedFromResId());
    }

    @Test
    public void sendUrlOpensAnSmsWithTheThreeMessageLines() throws Exception {
        MainActivity activity = launch();
        // The SMS has no recipient ("smsto:" alone), and its body is the three message strings
        // joined by newlines.
        shadowOf(activity).clickMenuItem(R.id.action_send_url);

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(activity.getString(R.string.sms_message1) + "\n" + activity.getString(R.string.sms_message2)
                + "\n" + activity.getString(R.string.sms_message3), sms.getStringExtra("sms_body"));
    }

    @Test
    public void aboutShowsTheDialogAndItsCloseImageDismissesIt() throws Exception {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_about);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be an AboutDialog and must be showing; clicking its close image must
        // then dismiss it.
        assertTrue(dialog instanceof AboutDialog && dialog.isShowing());
        dialog.findViewById(R.id.imgCloseAbout).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedRequestOrABodyThatIsNoJsonArrayShowsTheErrorAndTheScreenStaysUsable() throws Exception {
        // With the server stopped, both the data request and the home image load fail, and each
        // shows its own toast; the About menu must still work afterward.
        server.stop();
        MainActivity down = launch();
        waitFor(() -> ShadowToast.showedToast("[DataManager]ERR:Connection refused")
                && ShadowToast.showedToast("LoadImage Error"));
        shadowOf(down).clickMenuItem(R.id.action_about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Port 8080 is free again after the stop above. This server answers every path with the
        // two bytes "{}", a JSON object, so parsing it as an array fails with the org.json message
        // that the toast repeats.
        HttpServer notJson = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        notJson.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        notJson.start();
        try {
            launch();
            waitFor(() -> ShadowToast.showedToast(
                    "[DataManager]ERR:Value {} of type org.json.JSONObject cannot be converted to JSONArray"));
        } finally {
            // Stopping it in finally frees the port even when the wait fails.
            notJson.stop(0);
        }
    }
}
