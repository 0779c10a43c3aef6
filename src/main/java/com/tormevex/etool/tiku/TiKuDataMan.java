/*
 * Stores and fetches exams for the question bank: single exams as JSON files in a cache folder,
 * category lists and the auto right/wrong setting as preferences through the base class. Network
 * queries go through the inherited handle call, whose converter turns the response text into an
 * Exam or a list of Exams before the listener gets it. The one shared instance comes from
 * getDataMan.
 */
package com.tormevex.etool.tiku;

import android.text.TextUtils;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.book.data.FileUtil;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.TextCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TiKuDataMan extends SuperDataMan {

	/**
	 * Cache folder for exam files; checkCacheBase creates it before putCacheExam writes and before
	 * getCacheExam reads.
	 */
	public static final String TiKU_PATH = "/sdcard/quizapp/tiku/cache";

	private void checkCacheBase() {
		File f = new File(TiKU_PATH);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public static boolean isExistFile(String name) {
		String fileName = new StringBuilder().append(TiKU_PATH).append("/").append(name).toString();
		return new File(fileName).exists();
	}
	/**
	 * Only builds the path; nothing is checked or created.
	 */
	public static String getFile(String name){
		String fileName = new StringBuilder().append(TiKU_PATH).append("/").append(name).toString();
		return fileName;
	}

	/**
	 * Writes the exam as JSON to exam_<id>.txt, so id 42 goes to exam_42.txt, the same name
	 * getCacheExam reads.
	 */
	public void putCacheExam(Exam exam) {
		checkCacheBase();
		String fileName = getFile("exam_" + exam.getId() + ".txt");
		FileUtil.writeFileString(GsonHolder.getInstance().getGson().toJson(exam), fileName);
	}

	/**
	 * Returns null when the file is absent or its text cannot be parsed into an Exam.
	 */
	public Exam getCacheExam(Integer examId) {
		checkCacheBase();
		String fileName = getFile("exam_" + examId + ".txt");
		if (!new File(fileName).exists())
			return null;
		String str = FileUtil.getStrByFile(fileName);
		try {
			Exam exam = GsonHolder.getInstance().getGson().fromJson(str, Exam.class);
			return exam;
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * The preference stores 0 for on and 1 for off, so with the default of 1 the mode is off until
	 * setAutoRightWrong(true) saves 0.
	 */
	public boolean isAutoRightWrong() {
		return this.getPref("tiku_config_auto_rightwrong", 1) == 0;
	}

	public void setAutoRightWrong(boolean flag) {
		this.savePref("tiku_config_auto_rightwrong", flag ? 0 : 1);
	}
	private static TiKuDataMan dataMan;

	private TiKuDataMan() {
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	synchronized public static TiKuDataMan getDataMan() {
		if (dataMan == null) {
			dataMan = new TiKuDataMan();
		}
		return dataMan;
	}

	/**
	 * The listener gets the parsed Exam, or null if the response has no data field or that field
	 * fails to decode or parse.
	 */
	public void queryExamById(Integer id, HttpModuleHandleListener listener) {
		String url = new StringBuilder().append("http://quiz.example/api/api.s?h=QueryTikuExamByIdHandler&id=").append(id)
				.toString();
		this.handle(url, new HashMap<String, String>(), listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String rs) {
				Exam e = null;
				try {
					JSONObject json = new JSONObject(rs);
					rs = json.getString("data");
					// The "data" field is decoded before being parsed into an Exam. Any failure
					// returns null to the listener.
					rs = TextCodec.decode(rs);
					// The decoded text is parsed into a map first, then MapConverter builds the
					// Exam from it.
					e = (Exam) MapConverter.toObject(Exam.class, GsonHolder.getInstance().getGson().fromJson(rs, HashMap.class));
				} catch (Exception e1) {
				}
				return e;
			}
		});
	}

	/**
	 * Also saves the parsed list under the category so loadExamByCategory can return it later. A
	 * parse failure yields an empty list; a failed save still returns the parsed list.
	 */
	public void listExameList(final String type, HttpModuleHandleListener listener) {
		String url = new StringBuilder().append("http://quiz.example/api/api.s?h=QueryTikuExamHandler&type=").append(type)
				.toString();
		this.handle(url, new HashMap<String, String>(), listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String rs) {
				List<Exam> exams = new ArrayList<Exam>();
				try {
					exams = MapConverter.toList(Exam.class, GsonHolder.getInstance().getGson().fromJson(rs, HashMap.class));
					try {
						saveExamByCategory(type, exams);
					} catch (Exception e) {

					}
				} catch (Exception e1) {
				}
				return exams;
			}
		});
	}

	public void saveExamByCategory(String type, List<Exam> exams) {
		// Stored under the key tiku_exam_ followed by the category.
		this.savePref("tiku_exam_" + type, GsonHolder.getInstance().getGson().toJson(exams));
	}

	/**
	 * Returns an empty list when nothing is saved for the category. The stored JSON array is
	 * wrapped in a map under datas before MapConverter.toList builds the Exam objects from it.
	 */
	public List<Exam> loadExamByCategory(String type) {
		List<Exam> exams = new ArrayList<Exam>();
		String str = this.getPref("tiku_exam_" + type, "");
		if (TextUtils.isEmpty(str))
			return exams;
		List list = GsonHolder.getInstance().getGson().fromJson(str, List.class);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("datas", list);
		exams = MapConverter.toList(Exam.class, map);
		return exams;
	}
}
