package sr.daiv.alls.views.dragrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a long press starts dragging an item.
 */
public interface DragListener {
    void onStartDrag(RecyclerView.ViewHolder holder);
}
