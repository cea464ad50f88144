/*
 * Holds the display name of one category as read from the classify table.
 */
package sr.daiv.alls.db.bean;

/**
 * A category of sentences.
 */
public class Classify {
    private String name;

    public Classify(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
