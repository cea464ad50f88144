/*
 * Gives subclass screens a default shared preferences object and an editor once onCreate has run,
 * a sentence store opened on first use, and a toolbar whose up arrow closes the screen.
 */
package sr.daiv.alls.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sr.daiv.alls.data.SentenceStore;

/**
 * Base of the app's screens: the shared preferences, the sentence store and the toolbar.
 */
public class BaseActitivy extends AppCompatActivity {

    protected SharedPreferences preferences;
    protected SharedPreferences.Editor editor;
    protected SentenceStore sentenceStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is kept for the activity's life; changes made through it are saved only after
        // commit or apply.
        editor = preferences.edit();
    }

    /** Opens the sentence store on first use and keeps it in sentenceStore. */
    protected SentenceStore getSentenceStore() {
        // Each activity instance opens its own store, and only on the first call.
        if (sentenceStore == null)
            sentenceStore = new SentenceStore(this);
        return sentenceStore;
    }

    /**
     * Call after the layout holding toolbarViewId is set; otherwise findViewById returns null and
     * the calls below fail.
     */
    protected void initToolbar(int toolbarViewId) {
        Toolbar toolbar = findViewById(toolbarViewId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The arrow finishes the activity directly, so the user returns to whatever screen lies
        // below it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The support action bar shows this title once initToolbar has run.
     */
    protected void setToolbarTitle(String title) {
        setTitle(title);
    }
}
