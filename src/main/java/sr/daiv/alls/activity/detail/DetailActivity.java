/*
 * Shows one category's sentences as a pager of flip cards, along with a position slider, a like
 * count, a sentence list that plays audio and a drag-to-reorder practice area. onCreate loads the
 * sentences for the category id in the intent and builds the pager; when the screen is opened for
 * a single sentence, it jumps to that sentence's page. A card's practice button calls
 * onPracticeWordClick, which splits the sentence into words, fills the drag list through
 * WordAdapter and records practiceIndex. The submit button then reads the words in on-screen
 * order, compares them with the sentence and logs a right or wrong practice event.
 */
package sr.daiv.alls.activity.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import guide.list.model.GuideItem;
import guide.list.view.GuideAnimator;
import guide.list.view.GuideDecoration;
import guide.list.view.GuideListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sr.daiv.alls.AppConfig;
import sr.daiv.alls.R;
import sr.daiv.alls.activity.BaseActitivy;
import sr.daiv.alls.db.bean.Classify;
import sr.daiv.alls.db.bean.Sentence;
import sr.daiv.alls.db.bean.SentenceEvent;
import sr.daiv.alls.utils.AudioPlayerManager;
import sr.daiv.alls.utils.DensityUtils;
import sr.daiv.alls.utils.Logger;
import sr.daiv.alls.views.SmoothCheckBox;
import sr.daiv.alls.views.dragrecyclerview.DragListener;
import sr.daiv.alls.views.dragrecyclerview.DragRecyclerView;
import sr.daiv.alls.views.slider.RangeSliderView;
import sr.daiv.alls.views.tip.TipManager;

public class DetailActivity extends BaseActitivy implements RangeSliderView.SlideListener, PracticeCallback{

    @BindView(R.id.pager)
    ViewPager mViewPager;

    @BindView(R.id.drag_pra)
    DragRecyclerView drag_pra;

    @BindView(R.id.scb)
    SmoothCheckBox scb;

    @BindView(R.id.classify_text)
    TextView classify_text;

    @BindView(R.id.range_slider)
    RangeSliderView range_slider;

    @BindView(R.id.btn_pra_submit)
    Button btn_pra_submit;

    @BindView(R.id.target_practice)
    CardView target_practice;

    @BindView(R.id.detail_layout)
    FrameLayout detailLayout;
    private GuideListView tourGuide;

    @BindView(R.id.like_statics_text)
    TextView like_statics_text;
    /**
     * 详情页的ViewPager适配器
     */
    private DetailPagerAdapter pagerAdapter;
    private CardPageTransformer pagerHelper;
    /**
     * CardFragment reads this list directly when it is recreated, so page positions must match
     * indexes here.
     */
    protected ArrayList<Sentence> sentences;
    private String classifyName;
    private int classifyId;
    /**
     * -1 while no practice is open; otherwise the index of the sentence being practised.
     */
    private int practiceIndex = -1;
    public List<String> words;
    /**
     * Keeps the wordIndexes map from its most recent split, which setupPractice passes on to the
     * adapter.
     */
    private SentenceSplitter splitter = new SentenceSplitter();
    LayoutMode layoutMode;
    public WordAdapter practiceAdapter;
    private boolean fromSingleCard;
    private Sentence singleCardSentence;
    /**
     * Mirrors the "showPracTip" preference, which controls whether order numbers are shown on
     * practice words.
     */
    private boolean showPracticeTip = false;

    @Override
    public void onLikesChanged() {updateLikeStatics();}

    /**
     * 拆分句子，返回单词列表
     */
    private List<String> splitWords(int sentenceIndex)
    {
        // The words come from the shared splitter, whose wordIndexes then belong to this same
        // sentence.
        Sentence sentence = sentences.get(sentenceIndex);
        return splitter.split(sentence.getForeign());
    }

    /**
     * 根据某个句子决定使用linear还是grid布局
     *
     * @return LINEAR:线性布局, GRID:网格布局
     */
    private LayoutMode chooseLayout(int index) {
        // A single token of at most 8 characters, such as "hello", gives LINEAR; "good morning"
        // has two tokens and gives GRID.
        String sentence = sentences.get(index).getForeign();
        LayoutMode layout = LayoutMode.GRID;
        if (sentence.split("\\s+").length == 1 && sentence.toCharArray().length <= 8)
            layout = LayoutMode.LINEAR;
        return layout;
    }

    /**
     * Hides the practice area through TipManager, but only while it is visible; a card tap, a
     * settling swipe and closing practice all use it.
     */
    private void showPracticeHint()
    {
        if (target_practice.getVisibility() == View.VISIBLE)
            TipManager.getInstance(DetailActivity.this).hideView(R.id.target_practice, 0, 0);
    }

    private void setupTipCheckBox(int sentenceIndex)
    {
        // The listener writes the new value, reads it back and then applies it to the number
        // labels of every word on screen.
        showPracticeTip = preferences.getBoolean("showPracTip", false);
        scb.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                Logger.debug("SmoothCheckBox:" + String.valueOf(isChecked));
                editor.putBoolean("showPracTip", isChecked).commit();
                showPracticeTip = preferences.getBoolean("showPracTip", false);
                setAllTipsVisible(showPracticeTip);
            }
        });

        scb.setChecked(showPracticeTip);
    }

    /**
     * 生成一个练习，利用自定义拖拽控件生成
     */
    private void setupPractice(int sentenceIndex) {
        // splitWords must run before the adapter is built, because the adapter copies
        // splitter.wordIndexes from that same split.
        layoutMode = chooseLayout(sentenceIndex);
        words = splitWords(sentenceIndex);

        practiceAdapter = new WordAdapter(this, words, layoutMode, splitter.wordIndexes, showPracticeTip);
        //LinearLayoutManager或GridLayoutManager, 需要使用logic决定哪个
        if (layoutMode == LayoutMode.LINEAR)
        {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            drag_pra.setLayoutManager(linearLayoutManager);
        }
        else
            drag_pra.setLayoutManager(new GridLayoutManager(this, 4));

        drag_pra.setDataList(words);
        drag_pra.setDragAdapter(practiceAdapter);
        // The drag range covers every word, so any word can be moved.
        drag_pra.setDragRange(new int[]{words.size()});
        drag_pra.setDragListener(new DragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder holder) {
            }
        });
        drag_pra.enableDrag();

    }

    private void setupViewPager()
    {
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(), getSentenceStore(), DensityUtils.dpToPx(this, 2.0f), sentences,this);

        pagerHelper = new CardPageTransformer(mViewPager, pagerAdapter);
        pagerHelper.enableScaling(true);

        // Keeps three pages on each side of the current one alive, so nearby cards are not
        // recreated while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Keeps the slider in step with swipes; moving the slider goes the other way
                // through onSlideSelected.
                range_slider.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
               // The practice area is hidden as soon as a swipe starts settling on a new card.
               if (state == ViewPager.SCROLL_STATE_SETTLING)
                   showPracticeHint();
            }
        });

        mViewPager.setPageTransformer(false, pagerHelper);
    }

    private void startPractice(int sentenceIndex)
    {
        // The word list is built first, then the sentence is marked as practised, the area is
        // shown and the tip checkbox is wired.
        setupPractice(sentenceIndex);
        practiceIndex = sentenceIndex;
        showPracticeTarget();
        setupTipCheckBox(sentenceIndex);
    }

    //反射实现数据刷新
    private void setCurrentPage(int page)
    {
        // Tries to write the pager's current item by reflection; any exception is printed, and the
        // adapter refresh and setCurrentItem still run.
        try {
            Field field = mViewPager.getClass().getField("mCurItem");
            field.setAccessible(true);
            field.setInt(mViewPager, page);

        } catch (Exception e) {
            e.printStackTrace();
        }
        pagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(page);
    }

    private void finishWithResult()
    {
        // Result code 1000 is set only when the screen was opened for a single sentence.
        TipManager.getInstance(this).exitActivity(R.id.like_statics_text);
        if(fromSingleCard)
            setResult(1000);
    }

    @OnClick(R.id.card_viewpager)
    public void onCardClick(View v) {showPracticeHint();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        getSentenceStore();

        // With no extras, the category id is 0 and the screen is not in single-sentence mode.
        classifyId = getIntent().getIntExtra("classifyID",0);
        classifyName = getIntent().getStringExtra("classifyZh");
        this.fromSingleCard = getIntent().getBooleanExtra("fromSingleCardSen",false);
        if(fromSingleCard)
        {
            singleCardSentence =  getIntent().getParcelableExtra("singleCardSen");
        }
        sentences = sentenceStore.getSentencesByClassify(classifyId);

        updateLikeStatics();

        showPracticeTip = preferences.getBoolean("showPracTip", false);
        // One slider stop per sentence, so stop n maps to page n.
        range_slider.setRangeCount(sentences.size());
        range_slider.setOnSlideListener(this);

        if(fromSingleCard)
        {
            setupToolbar("");

            // In single-sentence mode, the category label comes from the sentence's own category
            // id instead of the intent.
            Classify singleCardClassify = sentenceStore.getClassify(singleCardSentence.getClassifyId());
            classify_text.setText(singleCardClassify.getName());
        }else{
            classify_text.setText(classifyName);
            // The title is picked from a string array using AppConfig.titleIndex.
            setupToolbar(getResources().getStringArray(R.array.a_s_t)[AppConfig.titleIndex]);
        }


        setupViewPager();
        TipManager.getInstance(this).enterActivity(R.id.like_statics_text);

        // Finds the page whose sid matches the requested sentence; if none matches, the pager
        // stays on page 0.
        if (fromSingleCard)
        {
            int index = 0;
            for (Sentence sen : sentences) {
                if (sen.getSid() == singleCardSentence.getSid()) {
                    setCurrentPage(index);
                    break;
                }
                index++;
            }
        }
    }
    protected void setupToolbar(String classify)
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        setTitle(classify);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_detail_menu_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sentence list is built on first use and reused after that.
        if (item.getItemId() == R.id.hint) {
            if (tourGuide == null) setupTourGuide();
            tourGuide.show();
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * 点击返回即关闭当前界面
     */
    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult instead of the default back handling.
        finishWithResult();
    }

    @OnClick(R.id.btn_pra_submit)
    public void onSubmitClick(View v) {
        // The sentence is the one whose practice was opened through startPractice.
        Sentence sentence = sentences.get(practiceIndex);
        String answer = sentence.getForeign();
        String userAnswer = "";
        int answerLength;

        //线性布局和网格布局的状态下, 应该循环的次数不同
        if (layoutMode == LayoutMode.LINEAR)
            answerLength = answer.toCharArray().length;
        else
            answerLength = drag_pra.getChildCount();

        //逐个处理界面, 因为这样才可以获得界面上的顺序才是用户拖拽过的正确的
        for (int i = 0; i < answerLength; i++) {
            // Children are visited in layout order, which is the order the user left after
            // dragging.
            View itemView = drag_pra.getChildAt(i);
            WordViewHolder holder = (WordViewHolder) drag_pra.getChildViewHolder(itemView);
            userAnswer += holder.wordText.getText().toString(); //因为排版问题, 不需要空格或者任何分隔符
        }

        if (layoutMode == LayoutMode.GRID)//如果是网格布局, 即字母之间被添加了空格的, 在对比之前应该要全部去掉空格
        {
            answer = answer.replaceAll("\\s+", "");
            userAnswer = userAnswer.replaceAll("\\s+", "");
        }

        answer = answer.trim();
        userAnswer = userAnswer.trim();
        Logger.debug(answer);
        Logger.debug(userAnswer);


        if (answer.equals(userAnswer)) {
            new SweetAlertDialog(this)
                    .setTitleText("恭喜,答对:")
                    .setContentText(sentence.getForeign())
                    .showCancelButton(true)
                    .setCancelText("好的")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .show();
            // Each submit logs a right or wrong practice event for the sentence.
            sentenceStore.addRecord(SentenceEvent.PRACTICE_RIGHT, sentence);
        } else {
            new SweetAlertDialog(this)
                    .setTitleText("还差一点,再试试")
                    .setContentText("(角标代表组合顺序)")
                    .showCancelButton(true)
                    .setCancelText("好的")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .show();

            sentenceStore.addRecord(SentenceEvent.PRACTICE_WRONG, sentence);

        }
    }

    @Override
    public void onSlideSelected(int index) {
        setCurrentPage(index);
    }

    //句子列表引导, 点击条目播放该句
    private void setupTourGuide() {
        ArrayList<GuideItem> tourGuideMessages = new ArrayList<>();
        // One guide row per sentence, in the same order, so a clicked row index is also an index
        // into sentences.
        for (int i = 0; i < sentences.size(); i++)
        {
            GuideItem tipView = new GuideItem();
            tipView.iconRes = R.drawable.ic_play_circle_outline_black_24dp;
            tipView.text = sentences.get(i).getForeign();
            tipView.textColor = Color.BLACK;
            tourGuideMessages.add(tipView);
        }

        tourGuide = new GuideListView(detailLayout);
        tourGuide.setItems(tourGuideMessages);
        tourGuide.setAnimator(new GuideAnimator(true));
        tourGuide.setDecoration(new GuideDecoration(5.0f));

        tourGuide.setOnItemClickListener(new GuideListView.OnItemClickListener() {
            @Override
            public boolean onItemClick(int index, GuideItem msg) {
                Sentence sen = sentences.get(index);
                AudioPlayerManager.getInstance(DetailActivity.this).play(sen.getSid());
                Toast.makeText(DetailActivity.this,msg.text,Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    /**
     * 处理界面出现时候, 出现一个拖拽区域的提示
     */
    private void showPracticeTarget() {
        // Shows the practice area only if it is not already visible.
        if (target_practice.getVisibility() != View.VISIBLE)
            TipManager.getInstance(this).showView(R.id.target_practice, 0, 0);
    }

    private void setAllTipsVisible(boolean visible)
    {
        // Only views currently laid out are found by position; words without a view are skipped.
        RecyclerView.LayoutManager llm = drag_pra.getLayoutManager();

        for (int p = 0; p < words.size(); p++)
        {
            View itemView = llm.findViewByPosition(p);
            if (itemView != null)
            {
                if (drag_pra == null) continue;
                WordViewHolder holder = (WordViewHolder) drag_pra.getChildViewHolder(itemView);
                if (holder != null)
                    holder.setIndexVisible(visible);
            }
        }
    }

    public void updateLikeStatics()
    {
        int likeCount = 0;
        for (Sentence sentence : sentences)
        {
            if (sentence.isLiked())
                likeCount++;
        }

        if (likeCount > 0)
        {
            like_statics_text.setVisibility(View.VISIBLE);
            // With 3 of 20 sentences liked, the label reads 3\20 and bounces each time it is
            // updated.
            like_statics_text.setText(String.valueOf(likeCount) + "\\" + sentences.size());
            YoYo.with(Techniques.Bounce).duration(1000L).playOn(like_statics_text);
        }
        else
            like_statics_text.setVisibility(View.GONE);
    }

    @Override
    public void onPracticeWordClick(int sentenceIndex, boolean opened)
    {
        // The usage tip appears on every practice press until it is dismissed with 好的, which
        // stores tipPrac as false.
        if (preferences.getBoolean("tipPrac", true))
        {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("长按可拖动")
                    .setContentText("角标代表组合顺序,点击右上角开启/关闭提示")
                    .setCancelText("好的").showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            editor.putBoolean("tipPrac", false).commit();
                            sDialog.cancel();
                        }
                    });
            sweetAlertDialog.show();
        }

        //如果点击的位置是在练习区进行的, 即此时练习区域是现实的状态下进行的点击, 则代表此时打开或关闭是点击的同一个按钮, 应该关闭
        if (practiceIndex == sentenceIndex && !opened) {
            showPracticeHint();
            practiceIndex = -1;
            return;
        }
        startPractice(sentenceIndex);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first closes the sentence list, then hides the practice area, and only after that
        // falls through to the default handling.
        switch (keyCode){
            case  KeyEvent.KEYCODE_BACK:
                if (tourGuide != null && tourGuide.isShowing()) {

                    if (tourGuide.isShowing())
                        tourGuide.dismiss();

                } else if (target_practice.getVisibility() == View.VISIBLE) {

                    // Hides the view directly; practiceIndex keeps its value.
                    target_practice.setVisibility(View.INVISIBLE);

                } else {
                    return super.onKeyDown(keyCode, event);
                }
                break;

            default:
                return super.onKeyDown(keyCode,event);
        }

        // The back key is consumed whenever it closed the guide or the practice area.
        return true;

    }

    /**
     * Holds the word label and its order-number label for one practice word.
     */
    class WordViewHolder extends RecyclerView.ViewHolder
    {
        TextView indexText;
        TextView wordText;

        WordViewHolder(View itemView)
        {
            super(itemView);
            wordText = itemView.findViewById(R.id.word_text);
            indexText = itemView.findViewById(R.id.index_text);
        }

        void setWord(String word)
        {
            wordText.setText(word);
        }

        public void setIndexVisible(boolean visible)
        {
            indexText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds practice word views and labels each word with its position in the original sentence,
     * using the index map copied from the splitter.
     */
    class WordAdapter extends RecyclerView.Adapter<WordViewHolder>
    {
        private Context context;
        private List<String> words;
        private LayoutMode layout;
        private boolean showIndex;
        /**
         * Maps a word, or a key containing the word and "@", to its original zero-based position;
         * entries are removed as words are bound.
         */
        private HashMap<String, Integer> wordCounts = new HashMap<>();

        WordAdapter(Context context, List<String> words, LayoutMode layout, HashMap<String, Integer> wordCounts, boolean showIndex)
        {
            this.context = context;
            this.words = words;
            this.layout = layout;
            this.showIndex = showIndex;

            // Copies the map entry by entry, so removals during binding leave the splitter's map
            // untouched.
            Iterator<Map.Entry<String, Integer>> iterator = wordCounts.entrySet().iterator();
            do
            {
                Map.Entry<String, Integer> entry = iterator.next();
                String key = entry.getKey();
                Integer val = entry.getValue();
                this.wordCounts.put(key, val);
                Logger.debug("key:" + key + ",val:" + val);
            } while (iterator.hasNext());
        }

        @Override
        public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view;
            if (layout == LayoutMode.LINEAR)
                view = LayoutInflater.from(context).inflate(R.layout.list_item_linear, parent, false);
            else
                view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
            return new WordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(WordViewHolder holder, int position)
        {
            String word = "";
            if (layout == LayoutMode.GRID)//自动居中
            {
                // Centres short words in grid cells with tabs: three on each side for 1 to 2
                // letters, two for 3 to 4, one for 5 to 6, none for longer words.
                if (words.get(position).length() == 5 || words.get(position).length() == 6)
                    word = "\t" + words.get(position) + "\t";
                else if (words.get(position).length() == 3 || words.get(position).length() == 4)
                    word = "\t\t" + words.get(position) + "\t\t";
                else if (words.get(position).length() == 1 || words.get(position).length() == 2)
                    word = "\t\t\t" + words.get(position) + "\t\t\t";
                else
                    word = words.get(position);
            }
            else
                word = words.get(position);

            holder.setWord(word);

            //设置标签上显示的顺序是原始顺序
            int originalIndex = 0;
            try{
                // For a word missing from the map, unboxing the null value throws, and the catch
                // block falls back to scanning the keys.
                originalIndex = wordCounts.get(words.get(position));//null pointer
            }catch (NullPointerException e)
            {
                // Takes the second "@"-separated part of a key that contains the word and "@"; the
                // last matching key wins, and with no match the index stays 0.
                Iterator<String> iterator = wordCounts.keySet().iterator();
                do {
                    String key = iterator.next();
                    if (key.contains(words.get(position)) && key.contains("@")) {
                        String[] old = key.split("@");
                        originalIndex = Integer.valueOf(old[1]);
                    }
                } while (iterator.hasNext());

            }
            // The label is one-based, so index 0 shows "1".
            String index = String.valueOf(originalIndex + 1);
            holder.indexText.setText(index);
            //remove items
            wordCounts.values().remove(originalIndex);
            holder.setIndexVisible(showIndex);

        }
        @Override
        public int getItemCount()
        {
            return words.size();
        }

    }

}
