/*
 * Feeds a view pager one card page per sentence. getItem builds a CardFragment from the shared
 * store, the sentence at that position, the position itself and the callback, and getCount follows
 * the list's size. The base elevation is only held here for callers to read back.
 */
package sr.daiv.alls.activity.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import sr.daiv.alls.data.SentenceStore;
import sr.daiv.alls.db.bean.Sentence;

/**
 * One CardFragment per sentence of the list.
 */
public class DetailPagerAdapter extends FragmentStatePagerAdapter {
    private SentenceStore sentenceStore;
    private float baseElevation;
    private ArrayList<Sentence> sentences;
    private PracticeCallback callback;

    public DetailPagerAdapter(FragmentManager fm, SentenceStore sentenceStore, float baseElevation, ArrayList<Sentence> sentences, PracticeCallback callback) {
        super(fm);
        this.sentenceStore = sentenceStore;
        this.baseElevation = baseElevation;
        this.sentences = sentences;
        this.callback = callback;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call, because the state adapter may destroy pages far
        // from view and rebuild them through this method.
        return new CardFragment(sentenceStore, sentences.get(position), position, callback);
    }

    @Override
    public int getCount() {
        return sentences.size();
    }

    public float getBaseElevation() {
        return baseElevation;
    }
}
