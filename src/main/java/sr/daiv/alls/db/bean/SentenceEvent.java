package sr.daiv.alls.db.bean;

/**
 * The kinds of event recorded for a sentence.
 */
public enum SentenceEvent {
    LIKE_SEN, UNLIKE_SEN, PRACTICE_RIGHT, PRACTICE_WRONG
}
