/*
 * Robolectric tests of DetailActivity, the sentence-card screen of a classify: paging, the range
 * slider, card flips, likes, audio playback, drag-to-order practice, the sentence list and the
 * per-sentence test. Helpers open the activity from a classify intent, find attached cards by
 * their index label, read stored events from the record table through SentenceStore, and drive the
 * practice RecyclerView with real touch sequences. Each step that animates is followed by idle()
 * for a set time on the main looper, and the looper is drained after every test. SharedPreferences
 * and the database are shared by all activities opened within one test.
 */
package sr.daiv.alls.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.lannoto.SdkTestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import sr.daiv.alls.R;
import sr.daiv.alls.activity.test.TestActivity;
import sr.daiv.alls.data.SentenceStore;
import sr.daiv.alls.views.animatedswitch.MaterialAnimatedSwitch;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * The Robolectric application, used as the context for intents, preferences and the database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * classifyID picks the sentences and classifyZh the heading text. A null name is passed on
     * unchanged, as the single-card test does.
     */
    private Intent classify(int id, String name) {
        return new Intent(app, DetailActivity.class).putExtra("classifyID", id).putExtra("classifyZh", name);
    }

    private DetailActivity open(Intent intent) {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // 100 ms lets the pager and posted setup work settle before a test reads the cards.
        idle(100);
        return activity;
    }

    /** Runs what the test left queued, such as ButterKnife's re-enabling of clicks. */
    @After
    public void drainMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The attached card of the sentence at this position. */
    private static View card(DetailActivity activity, int position) {
        // Cards are matched by their 1-based index label, because the pager's child order need not
        // follow positions; position 0 is the card labelled "1".
        for (int i = 0; i < activity.mViewPager.getChildCount(); i++) {
            View card = activity.mViewPager.getChildAt(i);
            if (text(card, R.id.sen_index).equals(String.valueOf(position + 1))) return card;
        }
        // Only cards the pager has attached can be found, so a distant position fails here.
        throw new AssertionError("card " + position + " is not attached");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void pressBack(DetailActivity activity) {
        // A full down and up pair, then a second of looper time for whatever the back key starts
        // to run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
    }

    private List<String> records() {
        List<String> events = new ArrayList<>();
        // Reads through a new SentenceStore on the same database the activity writes to, returning
        // event names in id order.
        try (Cursor cursor = new SentenceStore(app).getReadableDatabase().rawQuery("SELECT event FROM record ORDER BY id", null)) {
            while (cursor.moveToNext()) events.add(cursor.getString(0));
        }
        return events;
    }

    /** Opens the practice of the card at this position, answering the first-use hint. */
    private static void openPractice(DetailActivity activity, int position) {
        card(activity, position).findViewById(R.id.practice_button).performClick();
        // The first practice shows a SweetAlertDialog hint, and its first Button dismisses it. On
        // later opens the latest dialog may be an old closed one, hence the isShowing check.
        SweetAlertDialog tip = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        if (tip != null && tip.isShowing()) SdkTestHost.find(tip.findViewById(android.R.id.content), Button.class).performClick();
        idle(1000);
    }

    /** The title of the latest dialog: the first text of its content. */
    private static String dialogTitle() {
        // The first TextView found in the dialog's content is taken as its title.
        return SdkTestHost.find(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), TextView.class).getText().toString();
    }

    /** The tiles as shown, each with its index label. */
    private static List<String[]> tiles(DetailActivity activity) {
        List<String[]> tiles = new ArrayList<>();
        for (int i = 0; i < activity.drag_pra.getChildCount(); i++) {
            View tile = activity.drag_pra.getChildAt(i);
            // Word text is trimmed before comparison; the second entry is the tile's index label
            // as shown.
            tiles.add(new String[]{text(tile, R.id.word_text).trim(), text(tile, R.id.index_text)});
        }
        return tiles;
    }

    /** The words of the tiles in their order on screen, rows top to bottom, left to right. */
    private static List<String> wordsOnScreen(DetailActivity activity) {
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < activity.drag_pra.getChildCount(); i++) shown.add(activity.drag_pra.getChildAt(i));
        // Sorting by top, then by left, gives reading order regardless of child order, which the
        // RecyclerView need not keep after a move.
        shown.sort((a, b) -> a.getTop() != b.getTop() ? a.getTop() - b.getTop() : a.getLeft() - b.getLeft());
        List<String> words = new ArrayList<>();
        for (View tile : shown) words.add(text(tile, R.id.word_text).trim());
        return words;
    }

    /** Drags the tile at slot from onto slot to of one row, with a long press and moves as a finger. */
    private static void drag(DetailActivity activity, int from, int to) {
        RecyclerView tiles = activity.drag_pra;
        View start = tiles.findViewHolderForAdapterPosition(from).itemView;
        View end = tiles.findViewHolderForAdapterPosition(to).itemView;
        // The gesture starts at the centre of the source tile.
        float x = start.getLeft() + start.getWidth() / 2f, y = start.getTop() + start.getHeight() / 2f;
        // A tile takes another's slot once it passes that tile's far edge.
        float dx = to > from ? end.getRight() - start.getRight() + 1 : end.getLeft() - start.getLeft() - 1;
        // dy is the row offset, zero when both tiles share a row.
        float dy = end.getTop() - start.getTop();
        // The 1000 ms hold after the down makes it a long press; ten moves of 20 ms then carry the
        // tile across. For example, from 0 to 1 with the start's right edge at 100 and the
        // target's at 200, dx = 200 - 100 + 1 = 101.
        touch(tiles, MotionEvent.ACTION_DOWN, x, y, 1000);
        for (int step = 1; step <= 10; step++)
            touch(tiles, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10, 20);
        touch(tiles, MotionEvent.ACTION_UP, x + dx, y + dy, 1000);
    }

    /** One touch event, then the time that passes and the frame drawn after it, as on a screen. */
    private static void touch(RecyclerView tiles, int action, float x, float y, long millis) {
        // Every event has downTime 0 and the current uptime as its event time, so the gesture
        // spans the idled time.
        tiles.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        idle(millis);
        // Drawing into an offscreen bitmap runs a frame as a screen would, so tile positions and
        // translations are current before the next event.
        tiles.draw(new Canvas(Bitmap.createBitmap(tiles.getWidth(), tiles.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void browseAClassifyWithPagerAndSlider() {
        DetailActivity activity = open(classify(0, "日常问候"));

        assertEquals("句子卡片", activity.getTitle().toString());
        assertEquals("日常问候", activity.classify_text.getText().toString());
        assertEquals(5, activity.mViewPager.getAdapter().getCount());
        View first = card(activity, 0);
        assertEquals("Hello", text(first, R.id.sen_for));
        assertEquals("你好", text(first, R.id.sen_zh));

        // An up at the slider's far right jumps to the last card, index 4 of 5. Paging back to 2
        // then moves the slider's private currentIndex, which is read by reflection.
        activity.range_slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                activity.range_slider.getWidth() - 1, 1, 0));
        idle(1000);
        assertEquals(4, activity.mViewPager.getCurrentItem());

        activity.mViewPager.setCurrentItem(2);
        idle(1000);
        assertEquals(2, (int) ReflectionHelpers.getField(activity.range_slider, "currentIndex"));
    }

    @Test
    public void aRecreatedScreenShowsItsCardsAndTakesTheirLikes() {
        // recreate() rebuilds the activity as after a configuration change; the new instance must
        // still attach cards and count a like as 1 of 5.
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, classify(0, "日常问候")).setup();
        idle(100);
        controller.recreate();
        idle(100);
        DetailActivity activity = controller.get();
        assertEquals("Hello", text(card(activity, 0), R.id.sen_for));
        card(activity, 0).findViewById(R.id.like_the_sen).performClick();
        assertEquals("1\\5", activity.like_statics_text.getText().toString());
    }

    @Test
    public void singleCardOpensOnItsSentenceAndLeavesWithResult1000() {
        // Sentence 8 belongs to classify 1 and sits at pager position 2 there. In single-card mode
        // the title is empty and back finishes with result code 1000.
        Intent intent = classify(1, null).putExtra("fromSingleCardSen", true)
                .putExtra("singleCardSen", new SentenceStore(app).getSentence(8));
        DetailActivity activity = open(intent);

        assertEquals(2, activity.mViewPager.getCurrentItem());
        assertEquals("餐厅点餐", activity.classify_text.getText().toString());
        assertEquals("", activity.getTitle().toString());

        pressBack(activity);
        assertTrue(activity.isFinishing());
        assertEquals(1000, shadowOf(activity).getResultCode());
    }

    @Test
    public void tappingACardFlipsItsFaces() {
        DetailActivity activity = open(classify(0, "日常问候"));
        View card = card(activity, 0);

        // Each tap flips the card, and 1100 ms covers the flip before visibility is checked.
        card.findViewById(R.id.numCard).performClick();
        idle(1100);
        assertEquals(View.GONE, card.findViewById(R.id.front_card).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.back_card).getVisibility());

        card.findViewById(R.id.numCard).performClick();
        idle(1100);
        assertEquals(View.VISIBLE, card.findViewById(R.id.front_card).getVisibility());
    }

    @Test
    public void likesAreCountedStoredAndRecorded() {
        DetailActivity activity = open(classify(0, "日常问候"));
        // The like counter is hidden while there are no likes and is shown as likes\total once
        // there are any. It survives a reopened activity and hides again when both likes are
        // undone; each toggle writes one record row.
        assertEquals(View.GONE, activity.like_statics_text.getVisibility());

        card(activity, 0).findViewById(R.id.like_the_sen).performClick();
        card(activity, 1).findViewById(R.id.like_the_sen).performClick();
        assertEquals("2\\5", activity.like_statics_text.getText().toString());

        DetailActivity reopened = open(classify(0, "日常问候"));
        assertEquals(View.VISIBLE, reopened.like_statics_text.getVisibility());
        assertEquals("2\\5", reopened.like_statics_text.getText().toString());

        card(reopened, 0).findViewById(R.id.like_the_sen).performClick();
        card(reopened, 1).findViewById(R.id.like_the_sen).performClick();
        assertEquals(View.GONE, reopened.like_statics_text.getVisibility());
        assertEquals(Arrays.asList("LIKE_SEN", "LIKE_SEN", "UNLIKE_SEN", "UNLIKE_SEN"), records());
    }

    @Test
    public void theSwitchPlaysTheSentenceAndTurnsBackWhenItEnds() {
        List<DataSource> played = new ArrayList<>();
        // The provider sees every data source given to the shadow player and reports a 300 ms
        // length, so playback ends within the 400 ms idle below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        DetailActivity activity = open(classify(0, "日常问候"));
        MaterialAnimatedSwitch player = card(activity, 0).findViewById(R.id.switch_player);

        player.performClick();
        assertTrue(player.isChecked());
        assertEquals(1, played.size());
        idle(400);
        assertFalse(player.isChecked());

        MaterialAnimatedSwitch second = card(activity, 1).findViewById(R.id.switch_player);
        // Checking the first switch again plays it; checking the second plays a third source and
        // turns the first one off, so only one switch plays at a time.
        player.performClick();
        second.performClick();
        assertEquals(3, played.size());
        assertFalse(player.isChecked());
        assertTrue(second.isChecked());
    }

    @Test
    public void practiceOrdersTheTilesAndSubmitSaysRightOrWrong() {
        DetailActivity activity = open(classify(0, "日常问候"));
        openPractice(activity, 1);

        // Answering the hint stores tipPrac as false, so the hint is not shown again.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("tipPrac", true));
        assertEquals(View.VISIBLE, activity.target_practice.getVisibility());
        // The two words may start in either order, so the test drags only when they are not
        // already in order.
        if (!activity.words.get(0).equals("Good")) drag(activity, 1, 0);
        assertEquals(Arrays.asList("Good", "morning"), activity.words);
        assertEquals(activity.words, wordsOnScreen(activity));

        activity.btn_pra_submit.performClick();
        assertEquals("恭喜,答对:", dialogTitle());

        // Swapping the words back makes the answer wrong; each submit adds one practice record.
        drag(activity, 0, 1);
        activity.btn_pra_submit.performClick();
        assertEquals("还差一点,再试试", dialogTitle());
        assertEquals(Arrays.asList("PRACTICE_RIGHT", "PRACTICE_WRONG"), records());

        assertEquals(View.GONE, activity.drag_pra.getChildAt(0).findViewById(R.id.index_text).getVisibility());
        // The checkbox stores showPracTip and reveals the index labels on the tiles.
        activity.scb.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("showPracTip", false));
        assertEquals(View.VISIBLE, activity.drag_pra.getChildAt(0).findViewById(R.id.index_text).getVisibility());

        // Back closes the practice; the next practice is for the card at position 2.
        pressBack(activity);
        openPractice(activity, 2);
        List<String> expected = new ArrayList<>(activity.words);
        // Each drag acts like a list move: the word at 0 is taken out and inserted at the target
        // slot, so [a, b, c] becomes [b, a, c] after the first drag and [a, c, b] after the
        // second.
        expected.add(1, expected.remove(0));
        drag(activity, 0, 1);
        assertEquals(expected, activity.words);
        expected.add(2, expected.remove(0));
        drag(activity, 0, 2);
        assertEquals(expected, activity.words);
        assertEquals(expected, wordsOnScreen(activity));
        // After the drags, no tile is left offset by a drag translation.
        for (int i = 0; i < activity.drag_pra.getChildCount(); i++)
            assertEquals(0f, activity.drag_pra.getChildAt(i).getTranslationX(), 0f);
    }

    @Test
    public void indexLabelsGiveTheOriginalOrderWithRepeatedTiles() {
        DetailActivity activity = open(classify(0, "日常问候"));
        // Card 3 is made current first so that it is attached. Its repeated words still sort back
        // into the sentence by their labels.
        activity.mViewPager.setCurrentItem(3);
        idle(1000);
        openPractice(activity, 3);
        // A sentence of words is laid out in a grid.
        assertTrue(activity.drag_pra.getLayoutManager() instanceof GridLayoutManager);
        TreeMap<Integer, String> byLabel = new TreeMap<>();
        for (String[] tile : tiles(activity)) byLabel.put(Integer.parseInt(tile[1]), tile[0]);
        assertEquals("Nice to meet you, nice to see you too.", String.join(" ", byLabel.values()));

        // A short single word is split into letters in a plain linear row, unlike the nine-letter
        // word in the next test, which gets a grid.
        DetailActivity fruit = open(classify(1, "餐厅点餐"));
        openPractice(fruit, 0);
        assertTrue(fruit.drag_pra.getLayoutManager() instanceof LinearLayoutManager
                && !(fruit.drag_pra.getLayoutManager() instanceof GridLayoutManager));
        byLabel.clear();
        for (String[] tile : tiles(fruit)) byLabel.put(Integer.parseInt(tile[1]), tile[0]);
        assertEquals("apple", String.join("", byLabel.values()));
    }

    @Test
    public void aLongSingleWordIsPractisedLetterByLetterInAGrid() {
        DetailActivity activity = open(classify(2, "旅行出行"));
        activity.mViewPager.setCurrentItem(2);
        idle(1000);
        openPractice(activity, 2);

        assertTrue(activity.drag_pra.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(9, activity.words.size());
    }

    @Test
    public void sentenceListPlaysAndBackClosesListThenPracticeThenLeaves() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        DetailActivity activity = open(classify(0, "日常问候"));
        openPractice(activity, 0);
        // The hint menu item adds the sentence list as the last child of detailLayout, which is
        // where the test takes it from.
        shadowOf(activity).clickMenuItem(R.id.hint);
        ListView list = (ListView) activity.detailLayout.getChildAt(activity.detailLayout.getChildCount() - 1);
        idle(100);

        // Tapping the second row plays that sentence and toasts its text.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Good morning", ShadowToast.getTextOfLatestToast());

        // Back works in layers: the first press removes the list, the second hides the practice,
        // and only the third finishes the activity.
        pressBack(activity);
        assertNull(list.getParent());
        assertEquals(View.VISIBLE, activity.target_practice.getVisibility());
        pressBack(activity);
        assertEquals(View.INVISIBLE, activity.target_practice.getVisibility());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void senTestOpensTheTestOfThatSentence() {
        DetailActivity activity = open(classify(0, "日常问候"));
        // The second card opens TestActivity with sid 2. The test accepts an answer that differs
        // only in case and spacing, and it marks a different sentence wrong.
        card(activity, 1).findViewById(R.id.sen_test).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("sid", 0));

        TestActivity test = Robolectric.buildActivity(TestActivity.class, started).setup().get();
        assertEquals("早上好", text(test.getWindow().getDecorView(), R.id.test_zh));
        ((TextView) test.findViewById(R.id.test_answer)).setText("good  morning ");
        test.findViewById(R.id.test_submit).performClick();
        assertEquals("答对了", text(test.getWindow().getDecorView(), R.id.test_result));
        ((TextView) test.findViewById(R.id.test_answer)).setText("Good evening");
        test.findViewById(R.id.test_submit).performClick();
        assertTrue(text(test.getWindow().getDecorView(), R.id.test_result).startsWith("不对"));
    }
}
