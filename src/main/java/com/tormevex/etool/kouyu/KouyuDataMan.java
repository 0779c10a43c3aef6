/*
 * Keeps practice progress in static lists. They are loaded from preferences once, when the
 * singleton is first requested, and written back as JSON after each change. Three kinds of record
 * are kept: ids of opened listen articles in open order, each with a stored article snapshot; one
 * HistoryStat per article with its first-seen time and summed duration; and KouyuStat entries
 * holding a word's latest spoken line and score per day. The days on which a score was saved are
 * kept as well. The list* methods turn the records into seven-day series keyed "0" (six days ago)
 * to "6" (today), and two preference flags default to on.
 */
package com.tormevex.etool.kouyu;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.readfollow.FollowReadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KouyuDataMan extends SuperDataMan{

	private static KouyuDataMan readDataMan;
	/**
	 * Article ids as strings, oldest first; saveHistoryListenActicle moves a reopened id to the
	 * end.
	 */
	private static List<String> historyReads = new ArrayList<String>();
	/**
	 * Day strings from DateFormatter, each held once, for days on which saveKouyuStat ran.
	 */
	private static List<String> persistDays = new ArrayList<String>();
	
	private static List<HistoryStat> totalHistoryReads = new ArrayList<HistoryStat>();;
	private static List<KouyuStat> kouyuStats = new ArrayList<KouyuStat>();;
	public List<String> getPersistDays() {
		return persistDays;
	}

	private KouyuDataMan() {
	}

	/**
	 * Synchronized so two first callers can't both build and load. The saved lists are read only
	 * on this first call.
	 */
	public synchronized static KouyuDataMan getDataMan() {
		if (readDataMan == null) {

			readDataMan = new KouyuDataMan();
			readDataMan.loadHistoryKouyus();
			readDataMan.loadWordStats();
		}
		return readDataMan;
	}
	
	
	
	public boolean isSwipeDailyLineTip() {
		// The default of 1 means the tip shows until closeSwipeDailyLineTip stores 0.
		int tip = getPref("kouyu_swipe_tip", 1);
		if (tip == 1) {
			return true;
		}
		return false;
	}

	public void closeSwipeDailyLineTip() {
		savePref("kouyu_swipe_tip", 0);
	}
	
	public boolean isAuotoShareVoice(){
		// As with the tip flag, auto-share is on unless 0 has been stored.
		int isAutoShare = getPref("kouyu_auto_share_voice", 1);
		if(isAutoShare == 1){
			return true;
		}
		return false;
	}
	public void openAuotoShareVoice(){
		savePref("kouyu_auto_share_voice",1);
	}
	public void closeAuotoShareVoice(){
		savePref("kouyu_auto_share_voice",0);
	}
	public void setAuotoShareVoice(boolean on){
		savePref("kouyu_auto_share_voice", on ? 1 : 0);
	}

	private void loadWordStats(){
		// The JSON is read as a list of field maps and wrapped under a "datas" key before
		// conversion. Any parse or conversion error leaves kouyuStats as it was, which is empty on
		// first load.
		String kuStr = getPref("kouyu_article_wordstats", "[]");
		List<Object> items=null;
		try {
			 items = GsonHolder.getInstance().getGson().fromJson(kuStr, List.class);
			Map<String, Object> datasMap = new HashMap<String, Object>();
			datasMap.put("datas", items);
			List<KouyuStat> book = MapConverter.toBeanList(KouyuStat.class, datasMap);
			kouyuStats.clear();
			kouyuStats.addAll(book);
		} catch (Exception e) {
		}
		
	}
	/**
	 * Counts stats per day, walking back from the newest entry and stopping at the eighth distinct
	 * day; this relies on entries being in time order, as appends keep them. Only the last seven
	 * calendar days are then read, key "6" for today down to "0"; a day with no entries counts 0.
	 * Example: three entries today and one two days ago give "6"=3, "4"=1 and 0 for the rest.
	 */
	public Map<String, Object> listRecentKouyuStats(){
		Map<String, Object> result = new HashMap<String, Object>();
		Map<String,Integer> countMap=new HashMap<String,Integer>();
		Set<String> ds=new HashSet<String>();
		for(int i = kouyuStats.size() -1 ;i >= 0;i--){
			KouyuStat his=kouyuStats.get(i);
			String day=DateFormatter.format(his.getTime());
			if(!ds.contains(day)){
				if(ds.size() < 7){
					ds.add(day);
				}else{
					break;
				}
			}
			Integer count=countMap.get(day);
			countMap.put(day, count==null?1:count+1);
		}
		long current=System.currentTimeMillis();
		for(int i=0;i<7;i++){
			// i is at most 6, so the int product 1000*60*60*24*6 = 518,400,000 stays below
			// Integer.MAX_VALUE.
			String day=DateFormatter.format(current-1000*60*60*24*i);
			Integer count=countMap.get(day);
			
			result.put(String.valueOf(6-i), count==null?0:count);
		}
		return result;
	}
	private void savePersistDay(){
		String day = DateFormatter.format(System.currentTimeMillis());
		// Today is added once; the preference is rewritten only when a new day is added.
		if(!persistDays.contains(day)){
			persistDays.add(day);
			String json = GsonHolder.getInstance().getGson().toJson(persistDays);
			savePref("listen_article_kouyu_days", json);
		}
	}

	/**
	 * Records the day and scores the line against the word. It then checks only the newest entry
	 * for the same word (case-insensitive): if that entry is from today it is overwritten with the
	 * new time, line and score, otherwise a new entry is appended. A word with no entry is
	 * appended too, so each word keeps at most one entry per day. Any exception is swallowed,
	 * possibly after the day was already saved.
	 */
	public void saveKouyuStat(String word,String line){
		try{
			savePersistDay();
			int score= FollowReadUtils.markReadScores(line, word) ;
			for(int i = kouyuStats.size()-1; i >=0 ;i--){
				KouyuStat history = kouyuStats.get(i);
				if(word.equalsIgnoreCase(history.getWord())){
					if( DateFormatter.format(System.currentTimeMillis()).equalsIgnoreCase(DateFormatter.format(history.getTime()))){
						String kuStr = GsonHolder.getInstance().getGson().toJson(kouyuStats);
						history.setTime(System.currentTimeMillis());
						history.setScores(score);
						history.setSpeakLine(line);
						savePref("kouyu_article_wordstats", GsonHolder.getInstance().getGson().toJson(kouyuStats));
						return;
					}else{
						kouyuStats.add(new KouyuStat(word,System.currentTimeMillis(),line,score));
						String kuStr = GsonHolder.getInstance().getGson().toJson(kouyuStats);
						savePref("kouyu_article_wordstats", kuStr);
						return;
					}
				}
			}
			kouyuStats.add(new KouyuStat(word,System.currentTimeMillis(),line,score));
			String kuStr = GsonHolder.getInstance().getGson().toJson(kouyuStats);
			savePref("kouyu_article_wordstats", kuStr);
		}catch(Exception e){
		}
	}
	
	
	public int getKouyuSize() {
		return kouyuStats.size();
	}

	private void loadHistoryKouyus() {
		String json = getPref("listen_article_kouyu_history", "[]");
		List<String> items=null;
		try {
			 items = GsonHolder.getInstance().getGson().fromJson(json, List.class);
			// Duplicate ids in the saved JSON are dropped, and the first occurrence keeps its
			// place.
			for(String item:items){
				if(!historyReads.contains(item))
				historyReads.add(item);
			}
		} catch (Exception e) {
		}
		// Each saved list loads on its own, so one that can't be read doesn't lose the others at
		// their next save.
		try {
			String kuStr = getPref("listen_article_kouyu_total_history", "[]");
			List<Object> imtes = GsonHolder.getInstance().getGson().fromJson(kuStr, List.class);
			Map<String, Object> datasMap = new HashMap<String, Object>();
			datasMap.put("datas", imtes);
			List<HistoryStat> book = MapConverter.toBeanList(HistoryStat.class, datasMap);
			totalHistoryReads.clear();
			totalHistoryReads.addAll(book);
		} catch (Exception e) {
		}
		try {
			String dayStr = getPref("listen_article_kouyu_days", "[]");
			// Parsing happens before the clear, so an unreadable value keeps the current list.
			List<String> days = GsonHolder.getInstance().getGson().fromJson(dayStr, List.class);
			persistDays.clear();
			persistDays.addAll(days);
		} catch (Exception e) {
		}
	}

	public int getHistorySize() {
		return historyReads.size();
	}

	public boolean containHistory(ListenActicle acticle) {
		return historyReads.contains(String.valueOf(acticle.getId()));
	}

	/**
	 * Removes by the id's string form and saves at once; the per-id snapshot preference stays in
	 * place.
	 */
	public void removeHistory(ListenActicle acticle) {
		historyReads.remove(String.valueOf(acticle.getId()));
		String json = GsonHolder.getInstance().getGson().toJson(historyReads);
		savePref("listen_article_kouyu_history", json);
	}

	public void removeAllHistory() {
		historyReads.clear();
		savePref("listen_article_kouyu_history", "[]");
	}
	
	public int getTotalHistorySize() {
		return totalHistoryReads.size();
	}
	
	/**
	 * Counts distinct day strings over all HistoryStat entries. An entry's time is set only when
	 * it is created, so this is the number of days on which some article was first recorded.
	 */
	public int getTotalReadDay(){
		Set<String> ds=new HashSet<String>();
		for(HistoryStat his:totalHistoryReads){
			ds.add(DateFormatter.format(his.getTime()));
		}
		return ds.size();
	}
	/**
	 * Uses the same seven-day walk as listRecentKouyuStats, over HistoryStat entries, so it counts
	 * the articles first recorded on each of the last seven days.
	 */
	public Map<String, Object> listRecentReadDay(){
		Map<String, Object> result = new HashMap<String, Object>();
		Map<String,Integer> countMap=new HashMap<String,Integer>();
		Set<String> ds=new HashSet<String>();
		for(int i=totalHistoryReads.size()-1;i>=0;i--){
			HistoryStat his=totalHistoryReads.get(i);
			String day=DateFormatter.format(his.getTime());
			if(!ds.contains(day)){
				if(ds.size()<7){
					ds.add(day);
				}else{
					break;
				}
			}
			Integer count=countMap.get(day);
			countMap.put(day, count==null?1:count+1);
		}
		long current=System.currentTimeMillis();
		for(int i=0;i<7;i++){
			String day=DateFormatter.format(current-1000*60*60*24*i);
			Integer count=countMap.get(day);
			
			result.put(String.valueOf(6-i), count==null?0:count);
		}
		
		return result;
	}
	
	/**
	 * Gives the floor of each day's average score over the last seven days, using the same
	 * newest-first walk. A day with no entries divides 0 by a default count of 1 and yields 0.
	 * Example: scores 80 and 71 today give 151 / 2 = 75.5, floored to 75 under key "6".
	 */
	public Map<String, Object> listRecentKouyuScores(){
		Map<String, Object> result = new HashMap<String, Object>();
		Map<String,Integer> dayscoreMap=new HashMap<String,Integer>();
		Set<String> ds=new HashSet<String>();
		Map<String,Integer> dayMap=new HashMap<String,Integer>();
		for(int i=kouyuStats.size()-1;i>=0;i--){
			KouyuStat his=kouyuStats.get(i);
			String day=DateFormatter.format(his.getTime());
			if(!ds.contains(day)){
				if(ds.size()<7){
					ds.add(day);
				}else{
					break;
				}
			}
			Integer count=dayMap.get(day);
			count=count==null?0:count;
			Integer scores=dayscoreMap.get(day);
			scores = scores == null ? his.getScores():his.getScores() + scores;
            count ++ ;
            dayscoreMap.put(day, scores);
            dayMap.put(day, count);
		}
		long current=System.currentTimeMillis();
		for(int i=0;i<7;i++){
			String day=DateFormatter.format(current-1000*60*60*24*i);
			Integer scores = dayscoreMap.get(day);
			Integer count = dayMap.get(day);
			scores = scores == null ? 0 : scores;
			count = count == null ? 1 : count ;
			int avg = (int) Math.floor((double) scores / count);
			result.put(String.valueOf(6-i), avg);
		}
		
		return result;
	}
	/**
	 * Pools all scores from the last seven calendar days into one floored average instead of
	 * averaging the daily averages. Example: 80 and 71 today plus 90 yesterday give 241 / 3 = 80;
	 * with no entries the result is 0.
	 */
	public int listRecentTotalAvgKouyuScores(){
		Map<String,Integer> dayscoreMap=new HashMap<String,Integer>();
		Set<String> ds=new HashSet<String>();
		Map<String,Integer> dayMap=new HashMap<String,Integer>();
		for(int i=kouyuStats.size()-1;i>=0;i--){
			KouyuStat his=kouyuStats.get(i);
			String day=DateFormatter.format(his.getTime());
			if(!ds.contains(day)){
				if(ds.size()<7){
					ds.add(day);
				}else{
					break;
				}
			}
			Integer count=dayMap.get(day);
			count=count==null?0:count;
			Integer scores=dayscoreMap.get(day);
			scores = scores == null ? his.getScores():his.getScores() + scores;
            count ++ ;
            dayscoreMap.put(day, scores);
            dayMap.put(day, count);
		}
		long current=System.currentTimeMillis();
		int score = 0;
		int scoreAll = 0;
		for(int i=0;i<7;i++){
			String day=DateFormatter.format(current-1000*60*60*24*i);
			Integer scores = dayscoreMap.get(day);
			Integer count = dayMap.get(day);
			count = count == null ? 0 : count;
			score += count;
			scores = scores == null ? 0 : scores;
			scoreAll += scores;
		}
		return score == 0 ? 0 : (int) Math.floor((double) scoreAll/score);
	}
	
	 
	/**
	 * Ids match case-insensitively. A known id gets dura added to its total and keeps its original
	 * time; an unknown id gets a new entry stamped now. The whole list is saved either way.
	 */
	public void saveHistoryReadArticleStat(String id,int dura){
		for(HistoryStat item: totalHistoryReads){
			if(item.getId().equalsIgnoreCase(id)){
				item.setDura(item.getDura()+dura);
				String json = GsonHolder.getInstance().getGson().toJson(totalHistoryReads);
				savePref("listen_article_kouyu_total_history", json);
				return;
			}
		}
		totalHistoryReads.add(new HistoryStat(id,System.currentTimeMillis(),dura));
		String json = GsonHolder.getInstance().getGson().toJson(totalHistoryReads);
		savePref("listen_article_kouyu_total_history", json);
	}
	
	public void saveHistoryListenActicle(ListenActicle acticle) {
		// Removing before adding moves a reopened article's id to the end, so historyReads stays
		// in open order without duplicates.
		if (containHistory(acticle)) {
			removeHistory(acticle);
		}
		historyReads.add(String.valueOf(acticle.getId()));

		String json = GsonHolder.getInstance().getGson().toJson(historyReads);
		savePref("listen_article_kouyu_history", json);

		// The article is stored as JSON under a key suffixed with its id, and the zero-length stat
		// below ensures a HistoryStat exists for it.
		String mp = GsonHolder.getInstance().getGson().toJson(acticle);
		savePref("listen_article_kouyu_history_" + acticle.getId(), mp);
		saveHistoryReadArticleStat(String.valueOf(acticle.getId()),0);
	}

	public List<ListenActicle> listHistorys() {
		List<ListenActicle> acts = new ArrayList<ListenActicle>();
		for (String lid : historyReads) {
			ListenActicle act = null;
			try {
				String pmpstr = getPref("listen_article_kouyu_history_" + lid, "");
				act = GsonHolder.getInstance().getGson().fromJson(pmpstr, ListenActicle.class);
				// Inserting at index 0 reverses the stored order, so the article opened most
				// recently comes first. An id whose snapshot fails to parse is skipped.
				acts.add(0, act);
			} catch (JsonSyntaxException e) {

			}
		}
		return acts;
	}

	/**
	 * Per-article record: id as a string, time in ms when first recorded, and dura summed over
	 * calls to saveHistoryReadArticleStat.
	 */
	class HistoryStat{
		@Expose
		public String id;
		@Expose
		public long time;
		@Expose
		public int dura;
		
		
		public HistoryStat(){
			
		}
		public HistoryStat(String id,long time,int dura){
			this.id=id;
			this.time=time;
			this.dura=dura;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
		public int getDura() {
			return dura;
		}
		public void setDura(int dura) {
			this.dura = dura;
		}
		
	}
	/**
	 * One scored attempt at a word: the time in ms of the latest attempt that day, the line
	 * spoken, and the score from FollowReadUtils.markReadScores.
	 */
	class KouyuStat{
		@Expose
		private String word;
		@Expose
		private long time;
		
		@Expose
		private String speakLine;
		@Expose
		private int scores;
		public String getSpeakLine() {
			return speakLine;
		}
		public void setSpeakLine(String speakLine) {
			this.speakLine = speakLine;
		}
		
		public int getScores() {
			return scores;
		}
		public void setScores(int scores) {
			this.scores = scores;
		}
		public KouyuStat(){
			
		}
		public KouyuStat(String word, long time, String speakLine, int scores)
		{
			super();
			this.word = word;
			this.time = time;
			this.speakLine = speakLine;
			this.scores = scores;
		}
		public String getWord() {
			return word;
		}
		public void setWord(String word) {
			this.word = word;
		}
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
		
	}
}
