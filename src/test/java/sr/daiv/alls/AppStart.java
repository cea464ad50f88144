/*
 * Resolves the package's launch intent through the package manager and builds DetailActivity from
 * it, so the launcher entry in the manifest is exercised too. The screen's contents are printed to
 * standard output and nothing is asserted, so the run fails only on an exception, such as a
 * missing launch intent or view.
 */
package sr.daiv.alls;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sr.daiv.alls.activity.detail.DetailActivity;

/**
 * The app's start under Robolectric: launches DetailActivity as the launcher does and prints what
 * the screen shows. Run with: mvn -q -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("sr.daiv.alls");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, launch).setup().get();
        // Idling the main looper runs the work that setup queued, so the pager has laid out its
        // attached cards before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.pager);
        System.out.println("Title:    " + activity.getTitle());
        System.out.println("Classify: " + text(activity.findViewById(R.id.classify_text)));
        System.out.println("Cards:    " + pager.getAdapter().getCount());
        // Lists only the pager's attached children, which can be fewer than the adapter's count,
        // in child order rather than position order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            System.out.println("Card " + text(card.findViewById(R.id.sen_index)) + ": "
                    + text(card.findViewById(R.id.sen_for)) + " / " + text(card.findViewById(R.id.sen_zh)));
        }
    }

    private static String text(View view) {
        // Casts without a check, so an absent view or one that is not a TextView ends in an
        // exception.
        return ((TextView) view).getText().toString();
    }
}
