/*
 * Keeps the sentences, their categories, likes and event records in one SQLite database through
 * the platform open helper. On first creation, onCreate runs the schema script statement by
 * statement and seeds both tables from tab-separated assets. After that, the queries, the like
 * updates and the record inserts work on the stored rows. Every sentence read goes through
 * querySentences, ordered by sid. Every asset read goes through readAsset, which turns a missing
 * asset into an IllegalStateException.
 */
package sr.daiv.alls.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import sr.daiv.alls.db.bean.Classify;
import sr.daiv.alls.db.bean.Sentence;
import sr.daiv.alls.db.bean.SentenceEvent;

/**
 * The sentences, their classifies, the likes and the event records, kept in SQLite. The schema
 * (assets/schema.sql) and the seed data (assets/classify.tsv, assets/sentence.tsv) ship in the
 * assets and are loaded when the database is first created.
 */
public class SentenceStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "alls.db";
    /**
     * The helper compares this number with the stored one, and onUpgrade below does nothing, so
     * raising it would leave the existing tables as they are.
     */
    private static final int DB_VERSION = 1;

    private Context context;

    public SentenceStore(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        // Only the application context is held, so the helper keeps no reference to the activity
        // that built it.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // execSQL takes one statement at a time, so the script is cut at each semicolon; blank
        // pieces, such as the text after the last semicolon, are skipped.
        for (String statement : readAsset("schema.sql").split(";")) {
            if (!statement.trim().isEmpty())
                db.execSQL(statement);
        }
        // Each row is id then name; a short row or a non-numeric id throws out of onCreate, and so
        // does insertOrThrow on a failed insert.
        for (String[] row : readRows("classify.tsv")) {
            ContentValues values = new ContentValues();
            values.put("id", Integer.parseInt(row[0]));
            values.put("name", row[1]);
            db.insertOrThrow("classify", null, values);
        }
        // Columns are sid, classify id, foreign text and Chinese in that order; liked is not set
        // here.
        for (String[] row : readRows("sentence.tsv")) {
            ContentValues values = new ContentValues();
            values.put("sid", Integer.parseInt(row[0]));
            values.put("classify_id", Integer.parseInt(row[1]));
            values.put("foreign_text", row[2]);
            values.put("zh", row[3]);
            db.insertOrThrow("sentence", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Sentence> getSentencesByClassify(int classifyId) {
        return querySentences("classify_id = ?", classifyId);
    }

    public Sentence getSentence(int sid) {
        ArrayList<Sentence> found = querySentences("sid = ?", sid);
        // Null when no row has that sid; otherwise the first match in sid order.
        return found.isEmpty() ? null : found.get(0);
    }

    public Classify getClassify(int classifyId) {
        // try-with-resources closes the cursor on every path, including an exception from the
        // query.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM classify WHERE id = ?",
                new String[]{String.valueOf(classifyId)})) {
            return cursor.moveToFirst() ? new Classify(cursor.getString(0)) : null;
        }
    }

    public void addLike(int sid) {
        setLiked(sid, true);
    }

    public void removeLike(int sid) {
        setLiked(sid, false);
    }

    /**
     * The event is stored by its enum name with the current wall-clock time in milliseconds.
     * Unlike the seeding inserts, a failed insert here does not throw.
     */
    public void addRecord(SentenceEvent event, Sentence sentence) {
        ContentValues values = new ContentValues();
        values.put("sid", sentence.getSid());
        values.put("event", event.name());
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("record", null, values);
    }

    /**
     * Writes 1 or 0 to the liked column of the row with that sid. An unknown sid updates no row
     * and raises nothing. A Sentence object already in memory keeps its old flag until its own
     * setLiked is called.
     */
    private void setLiked(int sid, boolean liked) {
        ContentValues values = new ContentValues();
        values.put("liked", liked ? 1 : 0);
        getWritableDatabase().update("sentence", values, "sid = ?", new String[]{String.valueOf(sid)});
    }

    /**
     * The where text is pasted into the SQL, so it holds only this class's fixed clauses; the int
     * is bound as a string to their single placeholder. Rows come back in sid order, and liked is
     * true only when the column holds exactly 1.
     */
    private ArrayList<Sentence> querySentences(String where, int arg) {
        ArrayList<Sentence> sentences = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT sid, classify_id, foreign_text, zh, liked FROM sentence WHERE " + where + " ORDER BY sid",
                new String[]{String.valueOf(arg)})) {
            while (cursor.moveToNext()) {
                sentences.add(new Sentence(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4) == 1));
            }
        }
        return sentences;
    }

    /**
     * Splits on newlines, then on tabs, dropping blank lines; for example, "2\tGreetings" becomes
     * {"2", "Greetings"}. Fields are not trimmed, so stray spaces reach the parse and the insert.
     */
    private List<String[]> readRows(String asset) {
        List<String[]> rows = new ArrayList<>();
        for (String line : readAsset(asset).split("\n")) {
            if (!line.trim().isEmpty())
                rows.add(line.split("\t"));
        }
        return rows;
    }

    /**
     * readLine strips each line ending, whether \n or \r\n, and a plain '\n' is put back, so
     * callers split on '\n' alone. Any IOException, including a missing asset, becomes an
     * IllegalStateException.
     */
    private String readAsset(String asset) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null)
                text.append(line).append('\n');
        } catch (IOException e) {
            throw new IllegalStateException("Missing asset " + asset, e);
        }
        return text.toString();
    }
}
