/*
 * Screen that shows one follow-read sentence with its translation, speaking practice, comment
 * count and previous/next navigation. It is launched either with a full FollowRead in the news
 * extra or by id, which first fetches the detail and then opens it. The article's sentence list
 * comes from the local cache, or from the network when the cache is empty, and decides which
 * navigation buttons show. Moving to another sentence replaces news and reruns refreshData.
 */
package com.tormevex.etool.readfollow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.SourceFormatUtils;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.kouyu.KouyuDataMan;
import com.tormevex.etool.kouyu.KouyuView;
import com.tormevex.etool.listen.Comment;

import java.util.ArrayList;
import java.util.List;

public class FollowReadDetailActivity extends EToolActivity{

	/**
	 * The sentence on screen; next, prev, the comment panel and TargetClickListener all read it at
	 * the moment they run.
	 */
	FollowRead news;
	private CheckBox autoShareBox;
	private TextView contentText, cnContext, scoresText;
	private ImageView mainImageView;
	private View nextBtn, prevBtn;
	private List<Comment> list = new ArrayList<Comment>();
	TextView commentBtn;
	private long time;
	private KouyuView kouyuBtn = null;

	/**
	 * All sentences of the same article, in order; stays empty until the cache or network supplies
	 * them.
	 */
	List<FollowRead> followReads = new ArrayList<FollowRead>();
	/**
	 * Makes the statistics call in onResume run once per activity instance.
	 */
	private boolean isFirst = true;

	/**
	 * 根据ID开始
	 */
	public static void open(final String id, Context context){
		// Detail is fetched first; OpenDetailListener then calls the FollowRead overload below.
		FollowReadDataMan.getDataMan().detailFollowRead(id, new OpenDetailListener(context));
	}
	
	/**
	 * 根据全部元素开始
	 */
	public static void open(FollowRead read, Context context){
		if(read != null && context != null ){
			Intent intent = new Intent(context, FollowReadDetailActivity.class);
	    	intent.putExtra("news", read);
	    	// NEW_TASK lets a non-Activity context such as the application start this screen.
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	if (context instanceof Activity) {
	          Activity activity = (Activity) context;
	          // Request code 0; the result is OK because onCreate sets it before any finish.
	          activity.startActivityForResult(intent, 0);
	          activity.overridePendingTransition(R.anim.listen_activity_open_in_anim,
	              R.anim.listen_activity_open_out_anim);
	    	}else{
	    		context.startActivity(intent);
	    	}
		}
	}

	/**
	 * Finds the current id in the list and needs an item after it; ids 5,7,9 give true for 7 and
	 * false for 9.
	 */
	final boolean canNext() {
		if (followReads != null) {
			for (int i = 0; i < followReads.size(); i++) {

				Long id = followReads.get(i).getId();
				if (id != null && id.equals(news.getId()) && i + 1 < followReads.size()) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Same search as canNext; with ids 5,7,9 and current 7 it returns 9, and null when the current
	 * id is last or absent.
	 */
	final FollowRead next() {
		if (this.followReads != null) {
			for (int i = 0; i < this.followReads.size(); i++) {
				Long id = this.followReads.get(i).getId();
				if (id != null && id.equals(news.getId()) && i + 1 < this.followReads.size()) {
					return followReads.get(i + 1);
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * With ids 5,7,9 and current 7 it returns 5; null when current is first or absent.
	 */
	final FollowRead prev() {
		if (this.followReads != null) {
			for (int i = 0; i < this.followReads.size(); i++) {
				Long id = this.followReads.get(i).getId();
				if (id != null && id.equals(news.getId()) && i - 1 >= 0) {
					return followReads.get(i - 1);
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
	/**
	 * Only compares with the first item's id, so it is true whenever the current id is not the
	 * first one.
	 */
	final boolean canPrev() {
		
		if(followReads!=null && followReads.size()>0 && followReads.get(0).getId()!=null
				&& !followReads.get(0).getId().equals(news.getId())){
			return true;
		}
		return false;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setResult(Activity.RESULT_OK);
		try{
     		// Window features must be requested before setContentView; a failure here is ignored
     		// so the screen still opens.
     		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
     		this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
     	}catch(Exception e){}
		// Required: later steps call methods on news without checking for null.
		news = (FollowRead)this.getIntent().getSerializableExtra("news");

		setContentView(R.layout.followread_detail_new);
		contentText = (TextView) this.findViewById(R.id.content);
		cnContext = (TextView) this.findViewById(R.id.cnContent);

		scoresText = (TextView)this.findViewById(R.id.scoresText);
		FontUtil.applyFont(contentText);
		FontUtil.applyFont(cnContext);

		kouyuBtn = (KouyuView)this.findViewById(R.id.kouyuBtn);
		mainImageView = (ImageView) this.findViewById(R.id.mainimage);
		prevBtn = this.findViewById(R.id.prevBtn);
		nextBtn = this.findViewById(R.id.nextBtn);
		
		View toTarget = this.findViewById(R.id.totargetBtn);
		toTarget.setOnClickListener(new TargetClickListener(this));

		commentBtn = (TextView)this.findViewById(R.id.commentBtn);
		
		View commentPanel = this.findViewById(R.id.commentPanel);
		commentPanel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CommentDetailsActivity.open(news, FollowReadDetailActivity.this);
				
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FollowRead temp = next();
				if (temp != null) {
					news = temp;
					refreshData();
				}
			}

		});

		prevBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FollowRead temp = prev();
				if (temp != null) {
					news = temp;
					refreshData();
				}
			}

		});

		autoShareBox = (CheckBox) this.findViewById(R.id.autoShareBox);
		autoShareBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton btn, boolean checked) {
				// Also fires when checkShare changes the box in onResume, so the stored setting
				// drives the application's share state.
				if (checked) {

					((ShangyiApplication) FollowReadDetailActivity.this
							.getApplication()).alertMsgShare();
				} else {
					((ShangyiApplication) FollowReadDetailActivity.this
							.getApplication()).cancelMsgShare();
				}
			}

		});

		initMenuFollowRead();
		
		refreshData();
	}

	private void initMenuFollowRead() {
		// Uses fromId, the article id, not the sentence id, to find the sibling sentences.
		followReads = FollowReadDataMan.getDataMan().loadFollowReads(this.news.getFromId(), this.news.getSource());

		// With no cached list of the article's sentences, it is fetched for previous and next.
		if (followReads == null || followReads.size() < 1) {
			FollowReadDataMan.getDataMan().listFollowReads(this.news.getFromId(), this.news.getSource(), new FollowReadListCallback()); //更新当前章节
		}
	}

	private class FollowReadListCallback implements HttpModuleHandleListener {

		public void onComplete(Object tag, Object data) {
			// Called with the list from FollowReadListConverter via handle; a null list keeps the
			// current one and the buttons unchanged.
			List<FollowRead> lst = (List<FollowRead>) data;
			if (lst != null) {
				followReads = lst;
				refreshNextPrev();
			}
		}

		public void onFail(Object tag, String message) {
			// Toast text says fetching data failed.
			ToastUtil.showToast("获取数据失败");
		}

	}

	private void checkShare() {
		if (KouyuDataMan.getDataMan().isAuotoShareVoice()) {
			autoShareBox.setChecked(true);
		} else {
			autoShareBox.setChecked(false);
		}

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	final void refreshData() {
		
		SourceFormatUtils.formatSource(news.getSource());
		
		// Empty fields leave the previous sentence's text in place.
		if (!TextUtils.isEmpty(news.getContent()))
			contentText.setText(news.getContent());
		if (!TextUtils.isEmpty(news.getCnContent()))
			cnContext.setText(news.getCnContent());

		kouyuBtn.setSpeakTime(news.getSpeakTime());
		kouyuBtn.setSpeakUrl(news.getSpeakUrl());
		kouyuBtn.setSpeakText(news.getContent());
		// For sentence id 7 the content type is 7#followread.
		kouyuBtn.setContentType(news.getId() + "#followread");
		kouyuBtn.setCompareTextView(this.contentText);
		kouyuBtn.compareText();
		
		kouyuBtn.setScoresText(scoresText);
		// Hidden again on each refresh so an earlier sentence's score is not shown.
		scoresText.setVisibility(View.GONE);
		
		refreshCommentNum();  //更新评论
		refreshNextPrev();
	}
	
	public void refreshNextPrev(){
		if (canNext()) {
			nextBtn.setVisibility(View.VISIBLE);
		} else {
			nextBtn.setVisibility(View.GONE);
		}
		if (canPrev()) {
			prevBtn.setVisibility(View.VISIBLE);
		} else {
			prevBtn.setVisibility(View.GONE);
		}
	}
	
	//刷新评论
	private void refreshCommentNum() {
		HttpModuleHandleListener commentNumListener = new HttpModuleHandleListener(){

			@Override
			public void onComplete(Object tag, Object data) {
				// Zero or negative counts both show 0; a missing result leaves the old text.
				if(data==null) return;
				Integer commentNum = (Integer)data;
				if(commentNum==null) return;
				commentBtn.setText(commentNum>0?commentNum.toString():"0");
			}

			@Override
			public void onFail(Object tag, String errorMsg) {
				
			}
		};
		CommentDataMan.getDataMan().queryCount(news.getId(), "followread",commentNumListener);
	}

	@Override
	public void loginBack(View target) {
		// Returning from login just closes this screen.
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
        if(isFirst){
            isFirst = false;
            
            try{
     			// Uses the sentence id as text; any error is ignored so the screen still resumes.
     			TataDataMan.getDataMan().transferStat(String.valueOf(news.getId()), news.getSource());
            }catch(Exception e){}
        }
        
        // Runs on every resume so the box follows the setting saved elsewhere.
        checkShare();
	}
	
	public void finish(){
		super.finish();
		
	}
}
