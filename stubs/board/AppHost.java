/*
 * Stand-in for Android, the app's host: under Robolectric it starts the board server stand-in
 * (BoardServer, with the data file that -Dboard names, else board.json), then the app as the
 * launcher does, lets the home screen fill and prints what it shows.
 * Run: mvn -q test -Dtest=AppHost
 */
package board;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        BoardServer server = new BoardServer(Path.of(System.getProperty("board", "stubs/board/board.json")), 8080);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            // Android keeps running the main looper while the app lives, but here it is idled only
            // fifty times at 20 ms, about one second. Anything posted later never reaches the
            // printed screen.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
            show(activity.getWindow().getDecorView(), "");
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "[image]");
        } else if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "row " + i + ":");
                show(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) show(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
