package sr.daiv.alls.activity.detail;

/**
 * What a card tells its screen: the likes changed, or its practice button was pressed.
 */
public interface PracticeCallback {
    void onLikesChanged();

    void onPracticeWordClick(int sentenceIndex, boolean opened);
}
