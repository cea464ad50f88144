/*
 * Stand-in for the guide.list library, which no registry serves: a list of GuideItems laid over a
 * host layout, each row an icon and a text. A tap on a row goes to the listener, and the list
 * closes when the listener returns true.
 */
package guide.list.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import guide.list.model.GuideItem;

public class GuideListView {
    private final ViewGroup host;
    private final ListView list;
    private ArrayList<GuideItem> items = new ArrayList<>();
    private GuideAnimator animator = new GuideAnimator(false);
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        boolean onItemClick(int index, GuideItem msg);
    }

    public GuideListView(ViewGroup host) {
        this.host = host;
        list = new ListView(host.getContext());
        list.setBackgroundColor(Color.argb(0xEE, 0xFF, 0xFF, 0xFF));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null && listener.onItemClick(position, items.get(position)))
                    dismiss();
            }
        });
    }

    public void setItems(ArrayList<GuideItem> items) {
        this.items = items;
        list.setAdapter(new ArrayAdapter<GuideItem>(host.getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                GuideItem item = getItem(position);
                row.setText(item.text);
                row.setTextColor(item.textColor);
                row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
                return row;
            }
        });
    }

    public void setAnimator(GuideAnimator animator) {
        this.animator = animator;
    }

    public void setDecoration(GuideDecoration decoration) {
        list.setDividerHeight(Math.round(decoration.spaceDp * host.getResources().getDisplayMetrics().density));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (isShowing()) return;
        host.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (animator.fade) {
            list.setAlpha(0);
            list.animate().alpha(1);
        }
    }

    public boolean isShowing() {
        return list.getParent() != null;
    }

    public void dismiss() {
        host.removeView(list);
    }
}
