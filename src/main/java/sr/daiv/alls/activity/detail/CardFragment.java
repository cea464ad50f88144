/*
 * Shows one sentence as a flippable card inside the detail pager: the number and foreign text sit
 * on the front, the translation on the back, with controls for liking, audio playback, word
 * practice and a test screen. Views are bound when the view is created. A card recreated without
 * constructor state rebuilds its sentence, store and callback from the hosting DetailActivity,
 * using the saved position. Likes go to the SentenceStore and are reported to the activity, and
 * audio goes through the shared AudioPlayerManager. Flips run on showingFront and flipEnabled,
 * which a card tap and the practice button share.
 */
package sr.daiv.alls.activity.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import sr.daiv.alls.R;
import sr.daiv.alls.activity.test.TestActivity;
import sr.daiv.alls.data.SentenceStore;
import sr.daiv.alls.db.bean.Sentence;
import sr.daiv.alls.db.bean.SentenceEvent;
import sr.daiv.alls.utils.AudioPlayerManager;
import sr.daiv.alls.utils.FlipAnimator;
import sr.daiv.alls.views.animatedswitch.MaterialAnimatedSwitch;
import sr.daiv.alls.views.likeanimation.LikeButtonView;
import sr.daiv.alls.views.tip.TipManager;

/**
 * State arrives through the constructor, so the lint rule on fragment constructors is suppressed.
 * A card that the fragment manager recreates, after a rotation or a restart, keeps only its
 * position as an argument and takes the rest from its activity.
 */
@SuppressLint("ValidFragment")
public class CardFragment extends Fragment implements AudioPlayerManager.PlayerListener, MaterialAnimatedSwitch.CheckedChangeListener, LikeButtonView.LikeListener {
    @BindView(R.id.numCard)
    CardView mCardView;

    @BindView(R.id.front_card)
    FrameLayout front_card;

    @BindView(R.id.back_card)
    LinearLayout back_card;

    @BindView(R.id.sen_index)
    TextView sen_index;

    @BindView(R.id.sen_for)
    TextView sen_for;

    @BindView(R.id.sen_zh)
    TextView sen_zh;

    @BindView(R.id.practice_button)
    Button practice_button;

    @BindView(R.id.switch_player)
    MaterialAnimatedSwitch switch_player;

    @BindView(R.id.like_the_sen)
    LikeButtonView like_the_sen;

    /**
     * A null sentence in onCreateView is how the card tells that it was recreated and must rebuild
     * its state from the activity.
     */
    private Sentence sentence;
    /**
     * Zero-based index into the activity's sentence list; it is shown to the user as position + 1.
     */
    private int position;
    SentenceStore sentenceStore;
    AudioPlayerManager audioPlayer;
    /**
     * The side the card shows or is turning toward; flipCard toggles it at once, and the delayed
     * timer reads the new value.
     */
    boolean showingFront = true;
    /**
     * Cleared by a card tap and set again only when the flip timer finishes, so taps made during a
     * flip are ignored.
     */
    boolean flipEnabled = true;
    /**
     * Toggled on each practice press and sent to the callback, so the activity can tell an open
     * request from a close request.
     */
    boolean practiceOpen = false;
    PracticeCallback callback;

    public CardFragment() {
    }

    /**
     * The position is also stored as an argument, because a recreated instance gets only its
     * arguments and needs them to find its sentence.
     */
    CardFragment(SentenceStore sentenceStore, Sentence sentence, int position, PracticeCallback callback) {
        this.sentenceStore = sentenceStore;
        this.sentence = sentence;
        this.position = position;
        this.callback = callback;
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if (sentence == null) {
            DetailActivity activity = (DetailActivity) getActivity();
            position = getArguments().getInt("position");
            sentence = activity.sentences.get(position);
            sentenceStore = new SentenceStore(activity);
            callback = activity;
        }

        View v = inflater.inflate(R.layout.fragment_numbercard, container, false);
        ButterKnife.bind(this, v);

        // Allows the card to rise to eight times its resting elevation, for example 2 to 16.
        mCardView.setMaxCardElevation(mCardView.getCardElevation() * 8);

        // Position 0 is shown as "1".
        sen_index.setText(String.valueOf(position + 1));
        sen_for.setText(sentence.getForeign());
        sen_zh.setText(sentence.getZh());


        /** 支持音频播放 */
        audioPlayer = AudioPlayerManager.getInstance(getActivity());
        switch_player.setOnCheckedChangeListener(this);

        like_the_sen.setLikedListener(this);
        // Starts the like button from the liked flag stored on the sentence.
        like_the_sen.setChecked(sentence.isLiked());

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is shared by the app: it lets go of a card whose views are gone.
        audioPlayer.setPlayerListener(null);
    }

    @Override
    public void onLikeClick(boolean isChecked)
    {

        // The activity counts likes from isLiked on its own list, so the flag is set before
        // onLikesChanged is called.
        sentence.setLiked(isChecked);
        if (isChecked)
        {
            sentenceStore.addLike(sentence.getSid());
            sentenceStore.addRecord(SentenceEvent.LIKE_SEN, sentence);
        }
        else
        {
            sentenceStore.removeLike(sentence.getSid());
            sentenceStore.addRecord(SentenceEvent.UNLIKE_SEN, sentence);
        }
        callback.onLikesChanged();

    }

    @Override
    public void onPlayerSwitched(boolean isOn)
    {
        if (isOn)
        {
            // The player has one listener, so the card that starts playback takes it.
            audioPlayer.setPlayerListener(this);
            audioPlayer.play(sentence.getSid());
        }

    }

    @Override
    public void onPlaybackEnded(int playerSource)
    {
        // The switch is turned back when playback ends; onPlayerSwitched acts only on the on
        // state. Playback started elsewhere, such as the sentence list, leaves an off switch off.
        if (switch_player.isChecked())
            switch_player.toggle();

    }

    @OnClick(R.id.numCard)
    public void onCardClick(View v)
    {
        // Taps made while a flip is running are dropped until the flip timer re-enables them.
        if (!flipEnabled) return;
        flipEnabled = false;
        flipCard(v);

    }

    @OnClick(R.id.practice_button)
    public void onPracticeClick(View v)
    {
        practiceOpen = !practiceOpen;
        callback.onPracticeWordClick(position, practiceOpen);
        // Flips without checking flipEnabled and leaves it set, so the practice button can start a
        // flip while one is already running.
        flipCard(mCardView);
    }

    @OnClick(R.id.sen_test)
    public void onSenTestClick(View v)
    {
        // Opens TestActivity for this sentence's sid through TipManager, which also receives the
        // tapped view.
        TipManager.getInstance(getActivity())
                .startActivity(new Intent(getActivity(),TestActivity.class).putExtra("sid",sentence.getSid()),v);
    }

    private void flipCard(View v)
    {
        // The timer runs 1000 ms and ignores its ticks. It swaps the visible face partway through
        // the 1500 ms rotation, then allows taps again.
        new CountDownTimer(1000,100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                front_card.setVisibility(showingFront ? View.VISIBLE : View.GONE);
                back_card.setVisibility(showingFront ? View.GONE : View.VISIBLE);
                flipEnabled = true;
            }
        }.start();


        // From the front the view turns 0 to 180 degrees, and from the back it turns 180 back to
        // 0, so two flips in a row return it to the start.
        if (showingFront)
        {
            FlipAnimator.flip(getActivity(), v, 0, 180, 1500);

        }
        else
        {
            FlipAnimator.flip(getActivity(), v, 180, 0, 1500);
        }
        showingFront = !showingFront;
    }

    /**
     * Returns the bound card view, which is null until onCreateView has bound it.
     */
    public CardView getCardView()
    {
        return mCardView;
    }
}
