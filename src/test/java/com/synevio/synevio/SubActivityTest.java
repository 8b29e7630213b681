/*
 * Opens SubActivity for one board through an explicit intent, then checks the post list, paging
 * through the menu, how a post is opened by a tap or by its context menu, what WebViewActivity
 * shows for a picture, a movie or a text post, and the reply screen. open waits for the first
 * page's adapter. pick taps a row or chooses a context menu item, then waits for the intent that
 * is started. page clicks a paging item and checks either that a new page loaded or that nothing
 * changed. Every case reads the data the board server was started with.
 */
package com.synevio.synevio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class SubActivityTest extends BoardScreenTest {

    /**
     * Positions in a post's long-press context menu: 0 reads the post and 1 opens its replies.
     */
    static final int READ = 0, REPLIES = 1;

    SubActivity open(String category) throws Exception {
        // Category and display name get the same value; image_type "bbs" has to be passed through
        // to the post screen, as the reading test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra("category", category).putExtra("display_name", category).putExtra("image_type", "bbs");
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        // The adapter is set only once the post request answers, so every test starts after this
        // wait.
        waitFor(() -> sub._listView.getAdapter() != null);
        return sub;
    }

    /** Taps the post row, or picks an item of its context menu, and returns the activity it starts. */
    Intent pick(SubActivity sub, int row, Integer contextItem) throws Exception {
        if (contextItem == null) {
            shadowOf(sub._listView).performItemClick(row);
        } else {
            contextMenu(sub, row, contextItem);
        }
        // peek leaves the intent queued for getNextStartedActivity. The start is polled because it
        // can come only after a background request answers.
        waitFor(() -> shadowOf(sub).peekNextStartedActivity() != null);
        return shadowOf(sub).getNextStartedActivity();
    }

    /** Long-presses the post row as a user does and picks the item of the context menu that shows. */
    static void contextMenu(SubActivity sub, int row, int item) {
        ListView list = sub._listView;
        // Without populateItems the list lays out no rows, and getChildAt(row) would give null.
        shadowOf(list).populateItems();
        // The menu registered for the list shows as an AlertDialog under Robolectric, and the item
        // is picked by its position in that dialog's list.
        list.showContextMenuForChild(list.getChildAt(row));
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
    }

    void page(SubActivity sub, int item, String expectedPage) throws Exception {
        ListAdapter before = sub._listView.getAdapter();
        shadowOf(sub).clickMenuItem(item);
        // A click that should do nothing gives no change to wait for. It gets a fixed 300 ms for
        // any request to post, and then the very same adapter object must still be set.
        if (expectedPage == null) {
            Thread.sleep(300);
            shadowOf(getMainLooper()).idle();
            assertSame(before, sub._listView.getAdapter());
        } else {
            // A page that loads replaces the adapter, and the page menu item's title then shows
            // the new page number.
            waitFor(() -> sub._listView.getAdapter() != before);
            assertEquals(expectedPage, sub._menu_page.getTitle().toString());
        }
    }

    @Test
    public void postListShowsTheFirstPageNewestFirst() throws Exception {
        SubActivity sub = open("notice");
        ListView list = sub._listView;

        assertEquals("1", sub._menu_page.getTitle().toString());
        // Pages hold three posts, newest first: with seven notice posts, ids 7 to 5 are on page 1,
        // ids 4 to 2 on page 2 and id 1 alone on page 3.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("7", rowText(list, 0, R.id.txtId));
        assertEquals("Today's news", rowText(list, 0, R.id.txtSubject));
        assertEquals("Survey", rowText(list, 1, R.id.txtSubject));
        // The reply count shows in brackets and is empty for a post without replies.
        assertEquals("[1]", rowText(list, 1, R.id.txtComment));
        assertEquals("admin", rowText(list, 1, R.id.txtUserName));
        assertEquals("2026-12-01 09:00:00", rowText(list, 1, R.id.txtDatetime));
        ImageView newIcon = list.getAdapter().getView(0, null, list).findViewById(R.id.imgNew);
        // Only the newest row shows the new icon, and row 1's imgNew has no drawable at all.
        assertEquals(R.drawable.u_new, shadowOf(newIcon.getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.imgNew)).getDrawable());
    }

    @Test
    public void pagingStaysBetweenTheFirstAndTheLastPage() throws Exception {
        SubActivity sub = open("notice");

        // Trace: on page 1 both back items do nothing, forward2 jumps to the last page 3, and on
        // page 3 both forward items do nothing. Back then gives page 2, whose first id is 4,
        // forward gives 3, and back2 returns to page 1, whose first id is 7.
        page(sub, R.id.action_sub_back2, null);
        page(sub, R.id.action_sub_back, null);
        page(sub, R.id.action_sub_forward2, "3");
        page(sub, R.id.action_sub_forward2, null);
        assertEquals(1, sub._listView.getAdapter().getCount());
        assertEquals("1", rowText(sub._listView, 0, R.id.txtId));
        page(sub, R.id.action_sub_forward, null);
        page(sub, R.id.action_sub_back, "2");
        assertEquals("4", rowText(sub._listView, 0, R.id.txtId));
        page(sub, R.id.action_sub_forward, "3");
        page(sub, R.id.action_sub_back2, "1");
        assertEquals("7", rowText(sub._listView, 0, R.id.txtId));
    }

    @Test
    public void readingAPostOpensItsScreenOrItsLink() throws Exception {
        // Reading row 1 from the context menu opens WebViewActivity with the post's fields as
        // extras; wr_comment arrives as the reply count in text, "1".
        Intent post = pick(open("notice"), 1, READ);
        assertEquals(WebViewActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("Survey", post.getStringExtra("wr_subject"));
        assertEquals("admin", post.getStringExtra("wr_name"));
        assertEquals("1", post.getStringExtra("wr_comment"));
        assertEquals("<p>Please fill in the survey.</p>", post.getStringExtra("wr_content"));
        assertEquals("bbs", post.getStringExtra("image_type"));

        // A tap on a post of the links board opens its link with ACTION_VIEW instead of the post
        // screen.
        Intent link = pick(open("links"), 0, null);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://homepage.example/", link.getDataString());
    }

    @Test
    public void postScreenShowsPictureMovieOrText() throws Exception {
        // For a picture post, the WebView gets an img tag with the image address at width 100%,
        // two line breaks and the content. A video view height of 0 keeps the player hidden.
        WebViewActivity picture = Robolectric.buildActivity(WebViewActivity.class, pick(open("gallery"), 0, null)).setup().get();
        assertEquals("Sunset", picture._textView.getText().toString());
        assertEquals("<img src=https://homepage.example/data/file/gallery/sunset.jpg width=100%><br><br>Sunset at the beach.",
                shadowOf(picture._webView).getLastLoadDataWithBaseURL().data);
        assertEquals(0, picture._videoView.getLayoutParams().height);

        // For a movie post, the video URI is set and started, and the view height equals the
        // window width. The WebView shows the content alone.
        WebViewActivity movie = Robolectric.buildActivity(WebViewActivity.class, pick(open("movie"), 0, null)).setup().get();
        ShadowVideoView video = shadowOf(movie._videoView);
        assertEquals("https://homepage.example/video/intro.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(StaticFunctions.getWindowWidth(movie.getWindowManager()), movie._videoView.getLayoutParams().height);
        assertEquals("Our intro movie.", shadowOf(movie._webView).getLastLoadDataWithBaseURL().data);

        // A text post loads its content unchanged and keeps the video view at height 0.
        WebViewActivity text = Robolectric.buildActivity(WebViewActivity.class, pick(open("notice"), 0, null)).setup().get();
        assertEquals("<p>Posted just now.</p>", shadowOf(text._webView).getLastLoadDataWithBaseURL().data);
        assertEquals(0, text._videoView.getLayoutParams().height);
    }

    @Test
    public void repliesShowForAPostWithRepliesAndAToastForOneWithout() throws Exception {
        SubActivity sub = open("notice");
        Intent intent = pick(sub, 1, REPLIES);
        assertEquals(ReplyActivity.class.getName(), intent.getComponent().getClassName());
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
        // ReplyActivity loads the replies in the background, so the rows are read only after its
        // adapter is set.
        waitFor(() -> reply._listView.getAdapter() != null);

        assertEquals("Survey", reply._textView.getText().toString());
        assertEquals(1, reply._listView.getAdapter().getCount());
        // Each reply row shows its level, content, display name and date.
        assertEquals("1", rowText(reply._listView, 0, R.id.txtReplyLevel));
        assertEquals("Done.", rowText(reply._listView, 0, R.id.txtReplyContent));
        assertEquals("joon", rowText(reply._listView, 0, R.id.txtReplyName));
        assertEquals("2026-12-02 08:00:00", rowText(reply._listView, 0, R.id.txtReplyDT));

        // contextMenu is called directly here because pick would wait for an activity that a post
        // without replies never starts; a toast shows instead, and the queue of started activities
        // stays empty.
        contextMenu(sub, 0, REPLIES);
        assertTrue(ShadowToast.showedToast("해당 글에는 댓글이 없습니다."));
        assertNull(shadowOf(sub).getNextStartedActivity());
    }
}
