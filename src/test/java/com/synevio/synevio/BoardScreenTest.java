package com.synevio.synevio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import board.BoardServer;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test against the board server stand-in in stubs/, with the board data it ships. */
@RunWith(RobolectricTestRunner.class)
public abstract class BoardScreenTest {

    BoardServer server;

    @Before
    public void startServer() throws Exception {
        server = new BoardServer(Path.of("stubs/board/board.json"), 8080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the app's background requests have posted what done waits for. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String rowText(ListView list, int row, int viewId) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(viewId)).getText().toString();
    }
}
