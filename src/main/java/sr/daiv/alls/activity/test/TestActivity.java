package sr.daiv.alls.activity.test;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import sr.daiv.alls.R;
import sr.daiv.alls.activity.BaseActitivy;
import sr.daiv.alls.db.bean.Sentence;

/**
 * A test on one sentence (int extra "sid"): its Chinese is shown, the foreign sentence is typed in
 * and checked.
 */
public class TestActivity extends BaseActitivy {
    private Sentence sentence;
    private EditText answerEdit;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initToolbar(R.id.toolbar);
        sentence = getSentenceStore().getSentence(getIntent().getIntExtra("sid", 0));

        ((TextView) findViewById(R.id.test_zh)).setText(sentence.getZh());
        answerEdit = findViewById(R.id.test_answer);
        resultText = findViewById(R.id.test_result);
        findViewById(R.id.test_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
    }

    private void check() {
        // Case, surrounding spaces and runs of spaces do not count.
        String answer = answerEdit.getText().toString().trim().replaceAll("\\s+", " ");
        boolean right = answer.equalsIgnoreCase(sentence.getForeign().trim().replaceAll("\\s+", " "));
        resultText.setText(right ? "答对了" : "不对,正确答案: " + sentence.getForeign());
    }
}
