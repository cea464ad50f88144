/*
 * Stand-in for the guide.list library, which no registry serves: one row of a GuideListView.
 */
package guide.list.model;

public class GuideItem {
    public int iconRes;
    public CharSequence text;
    public int textColor;
}
