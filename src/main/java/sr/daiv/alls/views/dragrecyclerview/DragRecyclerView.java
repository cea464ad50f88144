package sr.daiv.alls.views.dragrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView whose items are reordered by a long press and a drag. A move reorders the list
 * given to setDataList, the very list the adapter shows, and only moves the item's view. Items at
 * positions below dragRange[0] may be dragged and dropped.
 */
public class DragRecyclerView extends RecyclerView {
    private List<String> dataList;
    private int[] dragRange = new int[]{0};
    private DragListener dragListener;
    private ItemTouchHelper touchHelper;

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    public void setDragAdapter(Adapter<?> adapter) {
        setAdapter(adapter);
    }

    public void setDragRange(int[] dragRange) {
        this.dragRange = dragRange;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /** Attaches the view's one drag helper; a practice opened again keeps it. */
    public void enableDrag() {
        if (touchHelper != null) return;
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder holder) {
                int directions = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(inRange(holder.getAdapterPosition()) ? directions : 0, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to) {
                return moveItem(from.getAdapterPosition(), to.getAdapterPosition());
            }

            @Override
            public void onSwiped(ViewHolder holder, int direction) {
            }

            @Override
            public void onSelectedChanged(ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && dragListener != null)
                    dragListener.onStartDrag(holder);
            }
        });
        touchHelper.attachToRecyclerView(this);
    }

    /** Moves the item at from to to, in the list and on screen; false when either is out of range. */
    public boolean moveItem(int from, int to) {
        if (!inRange(from) || !inRange(to)) return false;
        dataList.add(to, dataList.remove(from));
        getAdapter().notifyItemMoved(from, to);
        return true;
    }

    private boolean inRange(int position) {
        return position >= 0 && position < dragRange[0];
    }
}
