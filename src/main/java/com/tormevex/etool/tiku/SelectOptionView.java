/*
 * Shows an article's questions as a swipeable pager, one page per question, each listing the
 * question's options as tappable rows. setActicle loads the list, moves the pager to the requested
 * question and sets the "current/last" page label. The page listener keeps current and that label
 * in step as the user swipes. Each page reads the saved answer for its question from the database
 * to colour its rows, and a tap saves a new answer on a background thread and moves to the next
 * page. The autoRightWrong flag switches between plain selection highlighting and right/wrong
 * marking.
 */
package com.tormevex.etool.tiku;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.jsoup.Jsoup;

public class SelectOptionView extends RelativeLayout {

	/**
	 * Backing list for the adapter; setActicle replaces it outright, so the adapter must be
	 * notified after each swap.
	 */
	List<Question> questions = new ArrayList<Question>();
	private ViewPagerAdapter adapter;

	/**
	 * Question on the selected page; the answer button opens this one.
	 */
	Question current;
	/**
	 * Last question of the list, used only as the label's denominator; it stays null until
	 * setActicle loads a non-empty list, which the page listener checks for.
	 */
	private Question last;
	Acticle acticle;
	Exam exam;
	private TextView answerBtn;
	private TextView pageText;
	ViewPager viewPager;
	/**
	 * Inflated page views keyed by question id, so a page rebuilt after notifyDataSetChanged
	 * reuses its view while the entry is still held.
	 */
	private Map<Integer, View> newsView = new WeakHashMap<Integer, View>();
	private Question targetQuestion;
	
	/**
	 * When true, a chosen option is marked right or wrong; when false, it is only highlighted.
	 */
	boolean autoRightWrong = false;

	/**
	 * defStyleRes is not passed on, so this builds the view the same way as the three-argument
	 * constructor.
	 */
	public SelectOptionView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle);
		init();
	}

	public SelectOptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SelectOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectOptionView(Context context) {
		super(context);
		init();

	}

	/**
	 * Selects the question whose orderId matches question; if several match the last wins, and if
	 * none match current stays the first question and the pager does not move. The adapter is
	 * notified before setCurrentItem so the pager already knows the new page count when asked to
	 * move. With a match at orderId 3 and a last orderId of 10 the label reads "3/10". An empty
	 * list leaves current, last and the label as they were.
	 */
	public void setActicle(Acticle newActicle, Exam paper, Question question) {
		this.targetQuestion = question;
		acticle = newActicle;
		exam = paper;
		questions = acticle.getQuestions();
		adapter.notifyDataSetChanged();
		if (questions.size() > 0) {
			current = questions.get(0);
			last = questions.get(questions.size() - 1);
			int i = 0;
			for (Question ques : questions) {
				if (ques.getOrderId() == question.getOrderId()) {
					current = ques;
					viewPager.setCurrentItem(i);
				}
				i++;
			}
			pageText.setText(new StringBuilder().append(current.getOrderId()).append("/").append(last.getOrderId()).toString());
		}
	}

	/**
	 * Every constructor calls this, so the pager, adapter and labels exist before setActicle runs.
	 */
	private void init() {

		LayoutInflater.from(getContext()).inflate(R.layout.tiku_selectoption_view, this, true);
		this.answerBtn = (TextView) this.findViewById(R.id.answerBtn);
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);

		adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		this.pageText = (TextView) this.findViewById(R.id.pageText);
		
		answerBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context must be an Activity for this cast; the button opens the answer
				// screen for whichever question is current.
				TiKuForwardHelper.toQuestionAnswerActivity(exam, acticle, current, (Activity)getContext());
			}
		});
	}

	/**
	 * Stores the mode and rebuilds every page, because the adapter reports each page as changed,
	 * so all rows are recoloured under the new mode.
	 */
	public void refresh(boolean autoRightWrong) {
		this.autoRightWrong = autoRightWrong;
		adapter.notifyDataSetChanged();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			// Guarded because last is null until a non-empty list is loaded, and a position may
			// outrun a list that was just replaced.
			if (position < questions.size() && last != null) {
				current = questions.get(position);
				pageText.setText(new StringBuilder().append(current.getOrderId()).append("/").append(last.getOrderId()).toString());
			}

		}

	}

	class ViewPagerAdapter extends PagerAdapter {

		// Forces every page to be rebuilt on notifyDataSetChanged
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages can be destroyed after the list changes, so the page's own view is removed.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final Question question = questions.get(position);
			View view = newsView.get(question.getId());
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.tiku_exam_question_item, viewPager, false);
				newsView.put(question.getId(), view);
			}
			TextView titleText = (TextView) view.findViewById(R.id.title);
			String topic = question.getTopic();
			if (!TextUtils.isEmpty(topic)) {
				titleText.setText(Jsoup.parse(topic).text());
			}
			populateOptions(view, question, position);
			// Removing first lets a cached view that is still attached to this container be added
			// again without an already-has-parent error.
			container.removeView(view);
			container.addView(view);
			return view;
		}

		private void populateOptions(View view, final Question question, final int position) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			final LinearLayout itemContainer = (LinearLayout) view.findViewById(R.id.itemContainer);
			// A cached page is filled again on every rebuild, so its old rows go first.
			itemContainer.removeAllViews();
			List<Option> opts = question.toOptions();
			// Read each time the page is built; null means the question has no saved answer yet.
			final QuestionAnswer answer = TikuSQLDataMan.getDbDataManager().listQuestionAnswer(exam.getId(), question.getId());
			for (final Option option : opts) {
				View row = inflater.inflate(R.layout.tiku_question_option_row, itemContainer, false);
				final TextView optionDescText = (TextView) row.findViewById(R.id.optionDescText);
				final TextView optionText = (TextView) row.findViewById(R.id.optionText);
				optionText.setText(option.getLabel());
				optionDescText.setText(option.getDesc());
				itemContainer.addView(row);
				final int en = getResources().getColor(R.color.main_color);
				// Each row starts neutral and is then coloured from the saved answer.
				optionDescText.setTextColor(0xff666666);
				optionText.setBackgroundResource(R.drawable.tiku_exam_question_btn);
				optionText.setTextColor(0xffa0a0a0);
				// A chosen option gets the error style when the saved answer is wrong; when it is
				// right, the chosen option is filled only if its label is among the correct ones.
				if (autoRightWrong) {
					if (answer != null && answer.isCurrentSelected(option.getLabel())) {
						if (!answer.rightAnswer()) {
							optionDescText.setTextColor(0xffff0000);
							optionText.setBackgroundResource(R.drawable.tiku_exam_question_btn_error);
							optionText.setTextColor(0xffffffff);
						} else if (answer.containAnswer(option.getLabel())) {
							optionDescText.setTextColor(en);
							optionText.setBackgroundResource(R.drawable.tiku_exam_question_btn_filled);
							optionText.setTextColor(0xffffffff);
						}
					}
				} else {
					if (answer != null && answer.isCurrentSelected(option.getLabel())) {
						optionDescText.setTextColor(en);
						optionText.setBackgroundResource(R.drawable.tiku_exam_question_btn_filled);
						optionText.setTextColor(0xffffffff);
					} 
				}
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap builds a fresh answer holding only the tapped label and the
						// question's correct answer; the answer loaded for the page is not merged
						// in.
						final QuestionAnswer answer = new QuestionAnswer();
						answer.setAnswer(option.getLabel());
						answer.setQuestionId(question.getId());
						answer.setExamId(exam.getId());
						answer.setRightAnswer(question.getAnswer());

						// Every row is reset to neutral first so only the tapped row ends up
						// styled; rows missing either text view are skipped.
						for (int i = 0; i < itemContainer.getChildCount(); i++) {
							View view = itemContainer.getChildAt(i);
							TextView optionText = (TextView) view.findViewById(R.id.optionText);
							TextView optionDescText = (TextView) view.findViewById(R.id.optionDescText);
							if (optionText == null || optionDescText == null)
								continue;
							optionDescText.setTextColor(0xff666666);
							optionText.setBackgroundResource(R.drawable.tiku_exam_question_btn);
							optionText.setTextColor(0xffa0a0a0);
						}

						if (autoRightWrong) {
							// optionText and optionDescText here are the tapped row's views
							// captured from the outer loop, not the loop variables above; a wrong
							// pick also shows a toast.
							if (answer.isCurrentSelected(option.getLabel())) {
								if (!answer.rightAnswer()) {
									optionDescText.setTextColor(0xffff0000);
									optionText.setBackgroundResource(R.drawable.tiku_exam_question_btn_error);
									optionText.setTextColor(0xffffffff);
									ToastUtil.show("sorry,\u7b54\u9519\u4e86");
								} else {
									optionDescText.setTextColor(en);
									optionText.setBackgroundResource(R.drawable.tiku_exam_question_btn_filled);
									optionText.setTextColor(0xffffffff);
								}
							}
						} else {
							if (answer.isCurrentSelected(option.getLabel())) {
								optionDescText.setTextColor(en);
								optionText.setBackgroundResource(R.drawable.tiku_exam_question_btn_filled);
								optionText.setTextColor(0xffffffff);
							}
						}
						// The save runs in the background while the pager moves on at once, so the
						// page does not wait for the database write.
						BackgroundRunner.run(new BackgroundRunner.BackgroundTask() {
							@Override
							public void background() {
								TikuSQLDataMan.getDbDataManager().saveQuestionAnswer(answer);
							}
						});
						// Moves one page forward unless this is the last question; tapping on
						// position 9 of 10 questions stays on that page.
						if (position < questions.size() - 1) {
							viewPager.setCurrentItem(position + 1);
						}
					}
				});
			}

		}

	}

}
