/*
 * Process-wide singleton holding the follow-read data layer and one shared MediaPlayer for
 * sentence audio. Server queries build a URL and pass it to the inherited handle together with a
 * converter that parses the JSON and a listener that receives the result. listFollowReads adds a
 * cache-first path: a cached list is delivered at once, and the network result only refreshes the
 * cache. Play mode is kept as a single integer preference that both mode checks read.
 */
package com.tormevex.etool.readfollow;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FollowReadDataMan extends SuperDataMan {

	private static FollowReadDataMan readDataMan;
	
	private FollowReadDataMan(){
		
	}
	
	/**
	 * Lazily created under the class lock, so concurrent first calls still share one instance.
	 */
	public synchronized static FollowReadDataMan getDataMan(){
		if(readDataMan == null){
			readDataMan = new FollowReadDataMan();
		}
		return readDataMan;
	}
	
		/**
		 * May stay null; the player callbacks check it before calling start or complete.
		 */
		PlayListener playListener;

		public interface PlayListener{
			public void start(int index);
			public void complete(int index);
		}

		/**
		 * Static, so every caller shares and interrupts the same player.
		 */
		private static MediaPlayer mMediaPlayer;
		
		public void setPlayListener(PlayListener playListener){
			this.playListener = playListener;
		}
		
		public synchronized MediaPlayer getMediaPlayer(){
			if(mMediaPlayer==null){
				mMediaPlayer = new MediaPlayer();
			}
			return mMediaPlayer;
		}
		
		public void stop(){
			// Only stops while playing, so calling it when nothing plays is harmless.
			MediaPlayer mediaPlayer = getMediaPlayer();
			if(mediaPlayer.isPlaying())
				mediaPlayer.stop();
		}
		// 播放
		public synchronized void startMediaPlayer(String url){
			
			MediaPlayer mediaPlayer = getMediaPlayer();
			
			try {
				// Reset before each track, so completion of the earlier track no longer reports;
				// completion reports complete(1).
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							if(playListener!=null){
								playListener.complete(1);
							}
						}
				});

				// reset returns the player to its idle state, which setDataSource requires after
				// an earlier track.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(url);
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if(playListener!=null){
							playListener.start(1);
						}
					}
				});
				
				// prepare blocks until the source is ready; any exception is swallowed, so a bad
				// URL fails silently with no start callback.
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
			}
		}
		
		//获取字幕
		public void queryFollowReadByWords(String words, HttpModuleHandleListener listener){
			// The keyword goes in the request parameters while the action name goes in the URL.
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("keyword",words));
			
			String actionName = "QueryFollowReadByKeywordHandler";
			StringBuffer url = new StringBuffer();
			
			url.append("http://api.service.example/api/api.s").append("?h=").append(actionName);
			
			Map<String, String> args = new HashMap<String, String>();
			handle(url.toString(),list,listener, new FollowReadListConverter(this));
		}
		
		//获取配音软件的预览Followread
		public void listPeiyinPreviewFollowRead(String promoId, HttpModuleHandleListener listener){
			String actionName = "QueryPeiyinPreviewHandler";
			StringBuffer url = new StringBuffer();
			
			url.append("http://api.service.example/api/api.s").append("?h=").append(actionName)
			.append("&id=").append(promoId);
			
			Map<String, String> args = new HashMap<String, String>();
			handle(url.toString(), args, listener, new PeiyinPreviewConverter(this));
		}
		
		/**
		 * Results go to the listener once: from the cache if present, otherwise from the network.
		 */
		public void listFollowReads(String articleId, String source, HttpModuleHandleListener listener){
			String actionName = "QueryNewFollowReadHandler";
			StringBuffer url = new StringBuffer();
			
			url.append("http://api.service.example/api/api.s").append("?h=").append(actionName)
			.append("&id=").append(articleId)
			.append("&source=").append(source);
			
			//注册的回调监听器
			HttpModuleHandleListener callback = listener;
			List<FollowRead> reads = loadFollowReads(articleId, source);
			//如果已经存在缓存了(不为空)
			if(reads.size()>0) {
				// The URL string is passed as the tag, as the network path presumably does.
				listener.onComplete(url.toString(), reads); //马上开始走缓存的打开
				// The network request still runs, but its result is dropped; only
				// FollowReadCacheConverter's save takes effect, so the next call sees fresh data.
				callback = new EmptyHandleListener(this); // 通过覆盖监听器
			}
			
			Map<String, String> args = new HashMap<String, String>();
			handle(url.toString(), args, callback, new FollowReadCacheConverter(this, articleId, source));
		}

		public void detailFollowRead(String followReadId, HttpModuleHandleListener listener){
			String actionName = "QueryDetailFollowReadHandler";
			StringBuffer url = new StringBuffer();
			
			url.append("http://api.service.example/api/api.s").append("?h=").append(actionName)
			.append("&id=").append(followReadId);
			
			Map<String, String> args = new HashMap<String, String>();
			handle(url.toString(), args, listener, new FollowReadDetailConverter(this));
		}
		public List<FollowRead> loadFollowReads(String followId, String source){
			List<FollowRead> data = new ArrayList<FollowRead>();
			// Key combines id and source, for example id 42 with source web gives
			// followread_article_42_web; an absent key yields an empty list.
			String json = getPref("followread_article_"+followId+"_"+source,"");
			if(TextUtils.isEmpty(json)){
				return data;
			}else{
				Gson gson = GsonHolder.getInstance().getGson();

				List<Object> serlialize = gson.fromJson(json, List.class);
			
				Map<String, Object> map = new HashMap<String, Object>();
				// The stored array is wrapped under datas so MapConverter.toList sees the same
				// shape as a server map.
				map.put("datas", serlialize);
				
				data = MapConverter.toList(FollowRead.class, map);
			}
			return data;
		}
		
		public void saveFollowReads(final List<FollowRead> data, String followReadId, String source){
			Gson gson = GsonHolder.getInstance().getGson();
			
			String serlialize = gson.toJson(data);
			// Overwrites any earlier entry for the same id and source.
			savePref("followread_article_"+followReadId+"_"+source, serlialize);
		}
		
		
		/**
		 * 设置播放模式
		 */
		public void setPlayModelType(int type){
			// Stored values read back as 0 for single-line loop and 1 for article loop.
			savePref("followread_play_model", type);
		}
		
		/**
		 * 是否是单句循环,默认值为：假
		 */
		public boolean isSingleLineCircle(){
			int defValue = 1;
			// With nothing saved this reads 1, so single-line loop is off by default.
			int i = getPref("followread_play_model", defValue);
			if(i == 0){
				return true;
			}else{
				return false;
			}
		}
		
		/**
		 * 是否是文章循环,默认值为：真
		 */
		public boolean isActicleCircle(){
			int defValue = 1;
			// Defaults to 1, so article loop is on until another mode is saved; any value other
			// than 0 or 1 makes both checks false.
			int i = getPref("followread_play_model", defValue);
			if(i == 1){
				return true;
			}else{
				return false;
			}
		}
}
