/*
 * Stand-in for the guide.list library, which no registry serves: the space between the rows of a
 * GuideListView, in dp.
 */
package guide.list.view;

public class GuideDecoration {
    final float spaceDp;

    public GuideDecoration(float spaceDp) {
        this.spaceDp = spaceDp;
    }
}
