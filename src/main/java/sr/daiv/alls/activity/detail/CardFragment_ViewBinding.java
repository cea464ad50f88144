/*
 * Binds CardFragment's layout views and click handlers by id, in the generated form that
 * ButterKnife.bind looks up for the fragment. The constructor fills each @BindView field on the
 * target and hooks three views to debounced listeners that call onCardClick, onPracticeClick and
 * onSenTestClick. unbind reverses this by nulling the fields and detaching the listeners.
 */
package sr.daiv.alls.activity.detail;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sr.daiv.alls.R;
import sr.daiv.alls.views.animatedswitch.MaterialAnimatedSwitch;
import sr.daiv.alls.views.likeanimation.LikeButtonView;

public class CardFragment_ViewBinding implements Unbinder{
    /**
     * Null after unbind, which makes a second unbind call throw.
     */
    private CardFragment target;

    /**
     * Kept only so that unbind can remove the click listener from this view.
     */
    private View cardView;

    private View practiceButton;

    private View senTestView;

    /**
     * findRequiredView throws when an id is missing from the layout, and the description string
     * names the field or method in that error.
     */
    public CardFragment_ViewBinding(final CardFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.numCard, "field 'mCardView' and method 'onCardClick'");
        target.mCardView = Utils.castView(view, R.id.numCard, "field 'mCardView'", CardView.class);
        cardView = view;
        // The debouncing listener ignores further clicks until the main thread resets it, so a
        // fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0)
            {
                target.onCardClick(p0);

            }
        });

        target.front_card = Utils.findRequiredViewAsType(source, R.id.front_card, "field 'front_card'",
                FrameLayout.class);
        target.back_card = Utils.findRequiredViewAsType(source, R.id.back_card, "field 'back_card'",
                LinearLayout.class);
        target.sen_index = Utils.findRequiredViewAsType(source, R.id.sen_index, "field 'sen_index'",
                TextView.class);
        target.sen_for = Utils.findRequiredViewAsType(source, R.id.sen_for, "field 'sen_for'",
                TextView.class);
        target.sen_zh = Utils.findRequiredViewAsType(source, R.id.sen_zh, "field 'sen_zh'",
                TextView.class);

        view = Utils.findRequiredView(source, R.id.practice_button, "field 'practice_button' and method 'onPracticeClick'");
        target.practice_button = Utils.castView(view, R.id.practice_button, "field 'practice_button'", Button.class);
        practiceButton = view;


        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0)
            {
                target.onPracticeClick(p0);

            }
        });

        target.like_the_sen = Utils.findRequiredViewAsType(source, R.id.like_the_sen, "field 'like_the_sen'",
                LikeButtonView.class);
        target.switch_player = Utils.findRequiredViewAsType(source, R.id.switch_player, "field 'switch_player'",
                MaterialAnimatedSwitch.class);

        // This view has no field on the fragment; only its click handler is bound.
        view = Utils.findRequiredView(source, R.id.sen_test, "method 'onSenTestClick'");
        senTestView = view;
        senTestView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0)
            {
                target.onSenTestClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read and cleared before any field is touched, so a repeated call fails at
        // once instead of acting on a cleared fragment.
        CardFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCardView = null;
        target.front_card = null;
        target.back_card = null;
        target.sen_index = null;
        target.sen_for = null;
        target.sen_zh = null;
        target.practice_button = null;
        target.like_the_sen = null;
        target.switch_player = null;

        // Removing the listeners stops the views from keeping the fragment reachable after
        // unbinding.
        cardView.setOnClickListener(null);
        cardView = null;
        practiceButton.setOnClickListener(null);
        practiceButton = null;
        senTestView.setOnClickListener(null);
        senTestView = null;
    }
}
