/*
 * A practice panel for reading a sentence aloud: it plays a reference clip from speakUrl, records
 * the user through the embedded PublishAudioRecorder, and compares the recognized text with
 * speakText to show a score. A Timer started in initViews, and again in onAttachedToWindow after a
 * detach, drives periodic work; updateProgress is where the rings are refreshed, a recording is
 * stopped once its time window closes, and compareRecognizedText then saves and scores the result.
 * Callers set speakText, speakUrl, speakTime, contentType ("followId#type"), scoresText and
 * compareTextView before the user records. speakStatusMap, lastCompareText and lastTranslateText
 * are shared between these methods so each upload, score and save happens once per distinct take.
 */
package com.tormevex.etool.xiaoxue;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.AudioFileStore;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.kouyu.KouyuDataMan;
import com.tormevex.etool.kouyu.Peiyin;
import com.tormevex.etool.kouyu.PeiyinHSQLDataMan;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.readfollow.FollowReadDataMan;
import com.tormevex.etool.readfollow.FollowReadDownloadMgr;
import com.tormevex.etool.readfollow.FollowReadUtils;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.view.RoundProgressBar;
import com.tormevex.publish.view.AudioPlayerActionListener;
import com.tormevex.publish.view.AudioRecorderActionListener;
import com.tormevex.publish.view.PublishAudioRecorder;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class DianDuPeiyinView extends RelativeLayout implements View.OnClickListener
{
	private PublishAudioRecorder audioRecorder;
	private ImageView recordButton;
	ImageView playButton;
	private ImageView playInputButton;
	
	private RoundProgressBar recordProgressBar;
	private RoundProgressBar playProgressBar;
	private RoundProgressBar playInputProgressBar;
	
	/**
	 * The reference sentence: the scoring target and the key under which speakStatusMap tracks
	 * uploads.
	 */
	String speakText;
	private String targetId;
	
	String speakUrl;
	/**
	 * Reference length in milliseconds; updateProgress derives the recording window from it.
	 */
	int speakTime;
	private TextView scoresText;
	private TextView compareTextView;
	
	Timer timer;
	/**
	 * Maps a speakText to "1" once an upload has started for it; a present entry stops
	 * recognizeInBackground from starting another, and startRecording removes it for a new take.
	 */
	private Map<String, String> speakStatusMap = new HashMap<String, String>();
	
	/**
	 * Handed to the upload task, and replaced by the stored text when the user replays a saved
	 * take.
	 */
	String translateText = "";
	String contentType = "";
	
	/**
	 * Stays 0 until the first recording, so elapsed time is the whole epoch value, far beyond any
	 * window, and updateProgress takes its idle branch.
	 */
	private long recordStartTime = 0;
	
	private String lastCompareText = "";
	/**
	 * Null at first; savePeiyin2 compares the new text against it, ignoring case, to skip saving
	 * the same take twice.
	 */
	private String lastTranslateText;
	private PeiyinListener peiyinListener;
	Handler handler = new Handler();
	
	public interface PeiyinListener
	{
		public void onPeiyinSaved();
	}
	
	public DianDuPeiyinView(Context context)
	{
		super(context);
		initViews();
	}
	
	public DianDuPeiyinView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}
	
	public DianDuPeiyinView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}
	
	
	private void initViews()
    {
		// attachToRoot is true, so the inflated children belong to this layout and the
		// findViewById calls below search it directly.
		LayoutInflater.from(getContext()).inflate(R.layout.diandu_peiyin_view, this, true);
		audioRecorder = (PublishAudioRecorder) findViewById(R.id.lv_record);
		
		recordButton = (ImageView) findViewById(R.id.recordBtn);
		playButton = (ImageView) findViewById(R.id.playBtn);
		playInputButton = (ImageView) findViewById(R.id.playInputBtn);
		
		recordProgressBar = (RoundProgressBar) findViewById(R.id.recordProgressBar);
		playProgressBar = (RoundProgressBar) findViewById(R.id.playProgressBar);
		playInputProgressBar = (RoundProgressBar) findViewById(R.id.playInputProgressBar);
		
		recordButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		playInputButton.setOnClickListener(this);
		
		// Each progress ring shares the listener with the button it surrounds; onClick handles
		// both ids of a pair the same way.
		recordProgressBar.setOnClickListener(this);
		playProgressBar.setOnClickListener(this);
		playInputProgressBar.setOnClickListener(this);
		
		recordProgressBar.setTextIsDisplayable(false);
		recordProgressBar.setRoundWidth(3);
		recordProgressBar.setCricleProgressColor(0xfff63949);
		
		playProgressBar.setTextIsDisplayable(false);
		playProgressBar.setRoundWidth(3);
		playProgressBar.setCricleProgressColor(0xfff63949);
		
		playInputProgressBar.setTextIsDisplayable(false);
		
		playInputProgressBar.setRoundWidth(3);
		playInputProgressBar.setCricleProgressColor(0xfff63949);
		
		audioRecorder.setAudioMarkerListener(new PeiyinShowListener(this));
		audioRecorder.setAudioTranslateListener(new PeiyinTranslateListener(this));
		
		audioRecorder.setAudioRecorderActionListener(new PeiyinRecordListener(this));
		// The timer keeps a reference to this view. It is cancelled on detach and started again
		// on attach.
		timer = new Timer();
		// refresh progress bars and recognition state once per second
		timer.schedule(new PeiyinPollTask(this), 0, 1000);
		
		// Sets English on the shared recognizer data manager, which affects every user of that
		// singleton.
		RecognitionDataMan.getDataMan().setEnLanguage();	
    }

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// timer is null only after onDetachedFromWindow, so the first attach keeps the timer from
		// initViews and later attaches each start exactly one new one.
		if (timer == null)
		{
			timer = new Timer();
			timer.schedule(new PeiyinPollTask(this), 0, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		// Ticks posted before the cancel would run on a null timer (PeiyinPollRunnable cancels it
		// on failure), so they are dropped here, as PeiyinView does.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/**
	 * Stores the current take as a Peiyin for the follow id; it does nothing without a follow id,
	 * without recognized text, with text equal (ignoring case) to the last saved text, or without
	 * an audio file. The listener hears about it only after the database save.
	 */
	final void savePeiyin2()
	{
		String followId = getFollowId();
		String translateText = getTranslateText();
		if (followId == null || TextUtils.isEmpty(translateText) 
				|| translateText.equalsIgnoreCase(this.lastTranslateText)) 
		{
			return;
		}
		if (audioRecorder.getAudio() == null) return;
		
		String speakUrl = audioRecorder.getAudio().getAbsolutePath();
		String path = AudioFileStore.saveAudio(speakUrl, this.getFollowId());
		// Set before the path check, so a failed store is not retried for the same text.
		this.lastTranslateText = translateText;
		if (path == null)
		{
			return;
		}
		
		Peiyin peiyin = new Peiyin();
		peiyin.setSpeakText(speakText);
		peiyin.setSpeakTime(speakTime);
		peiyin.setSpeakUrl(this.speakUrl);
		peiyin.setTranslateText(translateText);
		peiyin.setFollowId(followId);
		peiyin.setTargetId(targetId);
		peiyin.setLocalPath(path);
		PeiyinHSQLDataMan.getDbDataManager().savePeiyin(peiyin);
		if (peiyinListener != null)
		{
			peiyinListener.onPeiyinSaved();
		}
		
	}

	// contentType has the form "followId#type"
	private String getFollowId()
	{
		// Examples: "12#listen" gives "12"; "12#a#b" splits into three parts and gives null; "12#"
		// splits into just ["12"] and gives null; a value without '#' gives null.
		String followId = null;
		if (contentType != null && contentType.contains("#"))
		{
			String[] params = contentType.split("#");
			if (params.length == 2)
			{
				followId = params[0];
				String type = params[1];
			}
		}
		return followId;
	}
	
	/**
	 * Runs at the end of each updateProgress and acts only when the recognized text has changed;
	 * it starts background recognition when the recorder has stopped, then saves and scores.
	 */
	public void compareRecognizedText()
	{
		if (compareTextView == null || this.speakText == null)
		{
			return;
		}
		
		String text = this.audioRecorder.getTranslateText().toString();
		Log.w("kouyuview", "compare text:" + text);
		
		// Text that differs from the last one only by letter case is not scored again.
		if (text == null || TextUtils.isEmpty(text) || this.lastCompareText == text || (this.lastCompareText != null && this.lastCompareText.equalsIgnoreCase(text)))
			return;
		if (!audioRecorder.isRecordingActive()) 
		{
			recognizeInBackground();
		}
		
		this.lastCompareText = text;
		savePeiyin2();
		showScore(text);
	}

	private void showScore(String text)
	{
		FollowReadUtils.populateTranslateReads(compareTextView, text, this.speakText);
		int scores = FollowReadUtils.markReadScores(text, this.speakText);
		// A score of 100 shows "100  perfect!!!"; any other, such as 85, shows "85分".
		String scoreText = scores == 100 ? "100  perfect!!!" :  scores + "分";
		this.scoresText.setText(scoreText);
		this.scoresText.setVisibility(View.VISIBLE);
	}

	public TextView getScoresText()
	{
		return scoresText;
	}

	public void setScoresText(TextView scoresText)
	{
		this.scoresText = scoresText;
	}

	public TextView getCompareTextView()
	{
		return compareTextView;
	}

	public void setCompareTextView(TextView compareTextView)
	{
		this.compareTextView = compareTextView;
	}
	
	/**
	 * Reports playing when the player's progress for speakUrl is strictly between 0 and 100, or
	 * when the shared MediaPlayer from FollowReadDataMan is playing.
	 */
	private boolean isPlaying()
	{
		int pRate = AudioPlayer.getProgress(speakUrl);
		if (pRate > 0 && pRate < 100)
		{
			return true;
		}
		MediaPlayer player = FollowReadDataMan.getDataMan().getMediaPlayer();
		if (player == null)
		{
			return false;
		}
		if (player.isPlaying())
		{
			return true;
		}
		return false;
	}
	
	final void updateProgress()
	{
		
		int progress = AudioPlayer.getProgress(speakUrl);
		// A progress of 0 or 100 resets the ring, so a finished clip clears it.
		if (progress > 0 && progress < 100)
		{
			playProgressBar.setProgress(progress);
		}
		else
		{
			playProgressBar.setProgress(0);
		}
		
		String voicePath = audioRecorder.getVoicePath();
		int progress2 = AudioPlayer.getProgress(voicePath);
		if (progress2 > 0 && progress2 < 100)
		{
			playInputProgressBar.setProgress(progress2);
		}
		else
		{
			playInputProgressBar.setProgress(0);
		}

		// recording may last the speak time plus a grace period
		long timecha = System.currentTimeMillis() - recordStartTime;
		// Example with speakTime 3000: recordTime is 5000 and canwait 6000; at 2500 ms the ring
		// shows 50, at 5500 ms 110 is clamped to 100, and from 6000 ms the else branch stops the
		// recording. The status text reads "正在录音..." while progress is at most 90, here the first
		// 4500 ms.
		int recordTime = speakTime + 2000;
		int canwait = speakTime + 3000;
		if (recordTime != 0 && timecha > 0 && timecha < canwait)
		{
			double recordProgress = (timecha * 100.0 / recordTime);
			if (recordProgress > 100)
			{
				recordProgress = 100;
			}
			
			recordProgressBar.setProgress((int) recordProgress);
			if (recordProgress <= 90)
			{
				scoresText.setText("正在录音...");
			}
		}
		else 
		{
			// The else branch also runs on every idle tick; without an active recording it only
			// clears the ring.
			if (audioRecorder.isRecordingActive()) 
			{
				audioRecorder.stopRecording();
				recognizeInBackground();
				// Recognition runs on another thread, so this checks only the text the recorder
				// already holds when the recording stops.
				if(TextUtils.isEmpty(audioRecorder.getTranslateText().toString()))
				{
					ToastUtil.showToast("你还未发音呢");
					scoresText.setText("");
				}
			}
			recordProgressBar.setProgress(0);
		}
		
		if (this.isPlaying()) 
		{
			// The icon names are used inversely: diandu_play is shown while audio plays and
			// diandu_pause while idle.
			this.playButton.setImageResource(R.drawable.diandu_play);
		}
		else
		{
			this.playButton.setImageResource(R.drawable.diandu_pause);
		}
		compareRecognizedText();
	}
	
	/**
	 * Does nothing while already recording. It stops reference playback so the two never overlap,
	 * restarts the time window read by updateProgress, and clears the sentence's upload status so
	 * the new take can be recognized.
	 */
	private void startRecording() 
	{
		if (audioRecorder.isRecordingActive())
		{
			return;
		}
		
		if (isPlaying()) 
		{
			playButton.setImageResource(R.drawable.diandu_pause);
			AudioPlayer.stopPlayback();
		}
		
		this.recordStartTime = System.currentTimeMillis();
		if (audioRecorder.getVoicePath() != null)
		{
			// The recognizer gets the recorder's output path before recording starts.
			RecognitionDataMan.getDataMan().setAudioPath(audioRecorder.getVoicePath());
		}
		speakStatusMap.remove(speakText);
		audioRecorder.beginRecord();
	}
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.recordBtn || id == R.id.recordProgressBar)
		{
			startRecording();
		}
		else if (id == R.id.playBtn || id == R.id.playProgressBar)
		{
			// Reference playback is refused during recording, matching startRecording, which stops
			// playback first.
			if (audioRecorder.isRecordingActive())
			{
				ToastUtil.showToast("正在录音,请等待");
				return;
			}
			if (isPlaying()) 
			{
				playButton.setImageResource(R.drawable.diandu_pause);
				AudioPlayer.stopPlayback();
			}  
			else
			{
				FollowReadDownloadMgr.loadVideo(speakUrl, new PeiyinAudioLoadListener(this));
			}
		}
		else if (id == R.id.playInputBtn || id == R.id.playInputProgressBar)
		{
			
			// Replays the take saved by savePeiyin2 from the database, not the recorder's current
			// file, and shows that take's stored score first.
			String followId = getFollowId();
			Peiyin detailPeiyin = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin(followId);
			
			if (detailPeiyin == null)
			{
				ToastUtil.showToast("你还未发音呢");
				return;
			}
			String path = detailPeiyin.getLocalPath();
			File file = new File(path);
			if (!file.exists())
			{
				ToastUtil.showToast("你还未发音呢");
				return;
			}
			this.translateText = detailPeiyin.getTranslateText();
			showScore(this.translateText);
			AudioPlayer.prepareAudio(file.getAbsolutePath(), new PeiyinEmptyCallback(this));
		}
	}
	
	public File getAudio() 
	{
		return audioRecorder.getAudio();
	}
	
	public long getAudioLength()
	{
		return audioRecorder.getRecordLengthInMillis();
	}
	
	public String getTranslateText()
	{
		return audioRecorder.getTranslateText().toString();
	}
	
	public void setAudioRecorderActionListener(AudioRecorderActionListener listener)
	{
		audioRecorder.setAudioRecorderActionListener(listener);
	}
	
	public void setAudioPlayerActionListener(AudioPlayerActionListener listener)
	{
		audioRecorder.setAudioPlayerActionListener(listener);
	}
	
	public void show()
	{
		setVisibility(View.VISIBLE);
	}
	
	public void hide()
	{
		setVisibility(View.GONE);
	}
	
	/**
	 * True when the recorder has a file and that file exists on disk.
	 */
	public boolean hasAudio(boolean isTemp) 
	{
		if(getAudio() != null && getAudio().exists()) return true;
		return false;
	}

	
	@Override
	protected Parcelable onSaveInstanceState()
	{
		super.onSaveInstanceState();
		
		Bundle bundle = new Bundle();
		return bundle;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		super.onRestoreInstanceState(null);
		
		if (state != null) 
		{
			Bundle bundle = (Bundle) state;
		}
	}
	
	public boolean isRecorderVisible()
	{
		return audioRecorder.getVisibility() == VISIBLE;
	}
	
	public void hideRecorder()
	{
		audioRecorder.setVisibility(GONE);
	}
	
	public void setMaxRecordTime(long millis)
	{
		audioRecorder.setMaxRecordTime(millis);
	}
	
	public void stopRecording() 
	{
		audioRecorder.stopPlayback();
	}

	public String getSpeakUrl()
	{
		return speakUrl;
	}

	public void setSpeakUrl(String speakUrl)
	{
		this.speakUrl = speakUrl;
	}

	public int getSpeakTime()
	{
		return speakTime;
	}

	public void setSpeakTime(int speakTime)
	{
		this.speakTime = speakTime;
	}
	
	public void setTranslateText(String text)
	{
		this.translateText = text;
	}

	public String getSpeakText()
	{
		return speakText;
	}

	public void setSpeakText(String speakText)
	{
		this.speakText = speakText;
	}
	public String getContentType()
	{
		return contentType;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}
	
	/**
	 * Returns without work when the sentence already has an upload status, the network is down,
	 * there is no recorder or audio, or speakText is empty. Otherwise it uploads on a new thread
	 * and passes the handler for posting results back.
	 */
	private void recognizeInBackground()
	{
		Handler handler = new Handler();
		final String status = speakStatusMap.get(speakText);
		if (status != null || !NetworkUtil.isNetworkAvailable(this.getContext())) return;
		// Captured now, so later changes to translateText don't affect the running upload.
		final String translateText2 = translateText;
		final File audio;
		
		if (audioRecorder == null ||  (audio = audioRecorder.getAudio()) == null || TextUtils.isEmpty(speakText)) 
		{
			return;
		}
		
		final String filePath = audio.getAbsolutePath();
		// mark this sentence as being processed
		speakStatusMap.put(speakText, "1");
		// The status entry is written before the thread starts, so the next timer tick does not
		// start a second upload.
		try
		{
			final Map<String, Object> params = new HashMap<String, Object>();
			new Thread(new PeiyinUploadTask(this, filePath, params,handler, translateText2)).start();
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Returns early unless auto-share is on, a user is signed in, contentType has exactly two '#'
	 * parts and the text is non-empty. It then builds a Comment with the type as source, the id as
	 * target and the user's id, nickname and avatar as sender.
	 */
	final void shareComment(final String audio, final int audioTime, final String translateText)
	{
		if (!KouyuDataMan.getDataMan().isAuotoShareVoice())
		{
			return;
		}
		User user = UserDataMan.getUserDataMan().getUser();
		if (user == null || contentType == null || !contentType.contains("#"))
		{
			return;
		}
		String[] params = contentType.split("#");
		if (params.length != 2)
		{
			return;
		}
		
		String id = params[0];
		String type = params[1];
		
		if (TextUtils.isEmpty(translateText))
			return;
		
		String headImgUrl = user.getHeadImgUrl();
		
		Comment comment = new Comment();
		comment.setSource(type);
		
		comment.setContent("");
		comment.setTranslateText(this.translateText);
		comment.setTargetId(id);

		comment.setFromId(String.valueOf(user.getUserId()));
		comment.setFromLabel(user.getNickname());
		comment.setCreateTime(new Date().getTime());

		comment.setContentType(1);
		comment.setToTargetId("0");
		comment.setFromImgUrl(headImgUrl);

		comment.setSpeakTime(audioTime);
		comment.setSpeakUrl(audio);

	}

	public PeiyinListener getPeiyinListener()
	{
		return peiyinListener;
	}

	public void setPeiyinListener(PeiyinListener peiyinListener)
	{
		this.peiyinListener = peiyinListener;
	}

	public String getTargetId()
	{
		return targetId;
	}

	public void setTargetId(String targetId)
	{
		this.targetId = targetId;
	}
	
	
}
