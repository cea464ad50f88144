/*
 * Looks up DetailActivity's views in the source view, casts each to its expected type and stores
 * it in an activity field. It also attaches debounced click listeners to the submit button and the
 * card pager, which call the activity's handlers. unbind reverses this once: it nulls the fields
 * and detaches both listeners, and a second call throws. The binding keeps the two clicked views
 * itself so it can clear their listeners after the activity fields are gone.
 */
package sr.daiv.alls.activity.detail;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sr.daiv.alls.R;
import sr.daiv.alls.views.SmoothCheckBox;
import sr.daiv.alls.views.dragrecyclerview.DragRecyclerView;
import sr.daiv.alls.views.slider.RangeSliderView;

/**
 * This wires DetailActivity's views and click handlers, so the field and method names here must
 * match the activity.
 */
public class DetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here marks the binding as already cleared.
     */
    private DetailActivity target;

    /**
     * Held here so unbind can remove its listener, since the activity has no field for it.
     */
    private View cardViewpager;

    /**
     * Held apart from target.btn_pra_submit because unbind nulls that field before it clears
     * listeners.
     */
    private View submitButton;

    public DetailActivity_ViewBinding(final DetailActivity target, View source) {
        this.target = target;

        View view;
        // Throws with the quoted field name when the id is missing or the view has another type,
        // so a layout change shows up at bind time.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
        target.drag_pra = Utils.findRequiredViewAsType(source, R.id.drag_pra, "field 'drag_pra'", DragRecyclerView.class);
        target.scb = Utils.findRequiredViewAsType(source, R.id.scb, "field 'scb'", SmoothCheckBox.class);
        target.classify_text = Utils.findRequiredViewAsType(source, R.id.classify_text, "field 'classify_text'", TextView.class);
        target.range_slider = Utils.findRequiredViewAsType(source, R.id.range_slider, "field 'range_slider'", RangeSliderView.class);
        target.target_practice = Utils.findRequiredViewAsType(source, R.id.target_practice, "field 'target_practice'", CardView.class);
        target.detailLayout = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'detailLayout'", FrameLayout.class);
        target.like_statics_text = Utils.findRequiredViewAsType(source, R.id.like_statics_text, "field 'like_statics_text'", TextView.class);

        // btn_pra_submit is stored as btn_pra_submit and also gets the submit handler.
        view = Utils.findRequiredView(source, R.id.btn_pra_submit, "field 'btn_pra_submit' and method 'onSubmitClick'");
        // Checks that the view already found is a Button, and names the field if it is not.
        target.btn_pra_submit = Utils.castView(view, R.id.btn_pra_submit, "field 'btn_pra_submit'", Button.class);
        submitButton = view;
        // The debouncing listener ignores further clicks until a posted reset has run on the main
        // thread, so a fast double tap calls onSubmitClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0)
            {
                target.onSubmitClick(p0);
            }
        });

        // card_viewpager has a click handler but no activity field; only cardViewpager holds it.
        view = Utils.findRequiredView(source, R.id.card_viewpager, "method 'onCardClick'");
        cardViewpager = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0)
            {
                target.onCardClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DetailActivity target = this.target;
        // A second unbind fails here instead of touching views that are already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.drag_pra = null;
        target.scb = null;
        target.classify_text = null;
        target.range_slider = null;
        target.btn_pra_submit = null;
        target.target_practice = null;
        target.detailLayout = null;
        target.like_statics_text = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // stop referencing it.
        submitButton.setOnClickListener(null);
        submitButton = null;
        cardViewpager.setOnClickListener(null);
        cardViewpager = null;
    }
}
