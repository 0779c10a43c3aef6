/*
 * Static entry points, each taking the activity the new screen is started from and handing off to
 * the section's own forward helper. Only the spoken-English screen is started here directly, with
 * an explicit Intent.
 */
package com.tormevex.etool;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.book.BookForwardHelper;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.kouyu.KouyuActivity;
import com.tormevex.etool.listen.ListenForwardHelper;
import com.tormevex.etool.radio.RadioForwardHelper;
import com.tormevex.etool.read.ReadForwardHelper;
import com.tormevex.etool.translate.TranslateForwardHelper;
import com.tormevex.etool.wordbook.WordBookForwardHelper;

/**
 * The discovery page's way into each section of the library: it opens the section's own screen.
 */
public class EtoolForwardHelper {

	public static void toFanyiActicleListActivity(Activity activity) {
		TranslateForwardHelper.toTranslateActivity(activity);
	}

	/** The word book; its words are kept in the table named (EtoolConstants.getTableName()). */
	public static void toWordBookActicleActivity(Activity activity, String tableName) {
		WordBookForwardHelper.toWordBookActivity(activity);
	}

	public static void toKouyuTopActivity(Activity activity) {
		// Started directly with a plain explicit Intent that carries no extras.
		activity.startActivity(new Intent(activity, KouyuActivity.class));
	}

	public static void toListenActivity(Activity activity) {
		ListenForwardHelper.tolistenClassifyActivity(activity);
	}

	public static void toRadioActivity(Activity activity) {
		RadioForwardHelper.toMyRadioActivity(activity);
	}

	public static void toBookActivity(Activity activity) {
		BookForwardHelper.toBookTopActivity(activity);
	}

	public static void toDuokanMeiwenActicleActivity(Activity activity) {
		TataForwardHelper.toDuokanMeiwenActicleActivity(activity);
	}

	public static void toShuangyuListActivity(Activity activity) {
		ReadForwardHelper.toReadIndexActivity(activity);
	}

	public static void toListenJieshuoTopActivity(Activity activity) {
		// Opens the listen category screen with a fixed category name, not the classify screen
		// that toListenActivity opens.
		ListenForwardHelper.toListenCategoryActivity(activity, "听力解说");
	}

	public static void toTataAppActivity(Activity activity) {
		// Opens the tata app screen, which is separate from the article list that
		// toDuokanMeiwenActicleActivity opens.
		TataForwardHelper.toTataAppActivity(activity);
	}
}
