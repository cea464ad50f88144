package sr.daiv.alls.activity.detail;

/**
 * How the practice tiles are laid out: one row of letters, or a grid of four columns.
 */
public enum LayoutMode {
    LINEAR, GRID
}
