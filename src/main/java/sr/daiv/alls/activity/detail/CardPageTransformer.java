package sr.daiv.alls.activity.detail;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import sr.daiv.alls.R;

/**
 * Raises the centred card: its elevation grows from the base up to eight times the base, and with
 * scaling on it grows by a tenth.
 */
public class CardPageTransformer implements ViewPager.PageTransformer {
    private static final float MAX_ELEVATION_FACTOR = 8;
    private static final float SCALE = 0.1f;

    private DetailPagerAdapter adapter;
    private boolean scaling;

    public CardPageTransformer(ViewPager viewPager, DetailPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void enableScaling(boolean enable) {
        scaling = enable;
    }

    @Override
    public void transformPage(View page, float position) {
        CardView card = page.findViewById(R.id.numCard);
        if (card == null) return;
        float centred = 1 - Math.min(Math.abs(position), 1);
        float base = adapter.getBaseElevation();
        card.setCardElevation(base + base * (MAX_ELEVATION_FACTOR - 1) * centred);
        float scale = scaling ? 1 + SCALE * centred : 1;
        card.setScaleX(scale);
        card.setScaleY(scale);
    }
}
