/*
 * Builds its views in code: a question list, a centered status text, and a detail panel stacked on
 * top in a FrameLayout. loadQuestions takes the exam id from the activity's "la" extra. It shows a
 * cached exam at once, then the server's exam, which also refreshes the cache. showExam fills two
 * lists in step, the questions and their row texts, so a row position finds its question.
 * showDetail writes the chosen question into the panel, and dimiss hides it.
 */
package com.tormevex.etool.question;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.tiku.Acticle;
import com.tormevex.etool.tiku.Exam;
import com.tormevex.etool.tiku.Option;
import com.tormevex.etool.tiku.Question;
import com.tormevex.etool.tiku.TiKuDataMan;

import org.jsoup.Jsoup;

import java.util.ArrayList;
import java.util.List;

/**
 * The "提问" page of the listening article screen: the questions the question bank holds for the
 * article (the exam with the article's id, from the cache, then the server). A tapped question
 * opens its detail (options, answer, analysis) over the list; dimiss() or a tap closes it.
 */
public class QuestionDetailFragment extends Fragment {

    /** The page on screen, so the host can close an open detail. */
    public static QuestionDetailFragment questionDetailFragment;

    /**
     * Kept in the same order as the adapter's rows, so row i of the list is questions.get(i).
     */
    private final List<Question> questions = new ArrayList<Question>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;
    private ScrollView detailPanel;
    private TextView detailText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set on each view creation and cleared in onDestroyView, so the host only reaches a page
        // whose views exist.
        questionDetailFragment = this;
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(0xfff1f1f1);

        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDetail(questions.get(position));
            }
        });
        root.addView(listView);

        emptyText = new TextView(getActivity());
        emptyText.setText("正在加载...");
        emptyText.setTextColor(0xff999999);
        root.addView(emptyText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Added to root last, so when visible it covers the list and the status text.
        detailPanel = new ScrollView(getActivity());
        detailPanel.setBackgroundColor(0xffffffff);
        detailText = new TextView(getActivity());
        detailText.setTextColor(0xff191919);
        detailText.setTextSize(16);
        detailText.setPadding(40, 40, 40, 40);
        detailPanel.addView(detailText);
        detailPanel.setVisibility(View.GONE);
        // A tap on the text is taken by the text view itself, so both the text and the panel need
        // a listener to close.
        detailPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimiss();
            }
        });
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimiss();
            }
        });
        root.addView(detailPanel);

        loadQuestions();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only if no newer page has taken the field already.
        if (questionDetailFragment == this) {
            questionDetailFragment = null;
        }
    }

    /** Closes the open question detail, if any. */
    public void dimiss() {
        if (detailPanel != null) {
            detailPanel.setVisibility(View.GONE);
        }
    }

    private void loadQuestions() {
        ListenActicle news = (ListenActicle) getActivity().getIntent().getSerializableExtra("la");
        if (news == null || news.getId() == null) {
            emptyText.setText("暂无提问");
            return;
        }
        // The article id is cut to int to serve as the exam id.
        final int examId = news.getId().intValue();
        // A cached exam fills the list before the server answers. The server call is still made,
        // and its exam replaces the rows.
        Exam cached = TiKuDataMan.getDataMan().getCacheExam(examId);
        if (cached != null) {
            showExam(cached);
        }
        TiKuDataMan.getDataMan().queryExamById(examId, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                Exam exam = (Exam) result;
                TiKuDataMan.getDataMan().putCacheExam(exam);
                // The cache is updated even if the page has gone; the views are only touched while
                // it is added.
                if (isAdded()) {
                    showExam(exam);
                }
            }

            @Override
            public void onFail(Object key, String msg) {
                // A failure only changes the text when nothing was shown, so a cached exam stays
                // on screen.
                if (isAdded() && questions.isEmpty()) {
                    emptyText.setText("暂无提问");
                }
            }
        });
    }

    private void showExam(Exam exam) {
        questions.clear();
        adapter.clear();
        for (Acticle acticle : exam.getActicles()) {
            for (Question question : acticle.getQuestions()) {
                questions.add(question);
                adapter.add(question.getOrderId() + ". " + toText(question.getTopic()));
            }
        }
        adapter.notifyDataSetChanged();
        // The loading text is replaced by the no-questions text, which is shown only when no
        // question was found.
        emptyText.setText("暂无提问");
        emptyText.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showDetail(Question question) {
        StringBuilder text = new StringBuilder();
        text.append(question.getOrderId()).append(". ").append(toText(question.getTopic())).append("\n\n");
        for (Option option : question.toOptions()) {
            text.append(option.getLabel()).append(". ").append(option.getDesc()).append("\n");
        }
        // The answer heading is added only when there is at least one answer, and the analysis
        // only when it is not empty.
        List<String> answers = question.toAnswers();
        if (answers.size() > 0) {
            text.append("\n答案：\n");
            for (String answer : answers) {
                text.append(toText(answer)).append("\n");
            }
        }
        if (!TextUtils.isEmpty(question.getAnalyse())) {
            text.append("\n解析：\n").append(toText(question.getAnalyse()));
        }
        detailText.setText(text.toString());
        // A new detail starts at the top rather than where the last one was scrolled to.
        detailPanel.scrollTo(0, 0);
        detailPanel.setVisibility(View.VISIBLE);
    }

    private static String toText(String html) {
        // Jsoup keeps only the text of the markup; null or empty input gives an empty string.
        return TextUtils.isEmpty(html) ? "" : Jsoup.parse(html).text();
    }
}
