/*
 * Stand-in for the guide.list library, which no registry serves: whether a GuideListView fades in
 * and out.
 */
package guide.list.view;

public class GuideAnimator {
    final boolean fade;

    public GuideAnimator(boolean fade) {
        this.fade = fade;
    }
}
