/*
 * Gathers the user's favorites from several stores into one flat list of TataActicle rows for
 * display, and removes a favorite from the store it came from. Groups come in a fixed order:
 * radios, albums, listen articles, then baike entries. Each non-empty group is preceded by a label
 * row with id -1, which the adapters draw as a section heading and delete ignores.
 */
package com.tormevex.etool.etata;

import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeHSQLDataMan;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.listen.ListenMenuDataMan;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioDataMan;
import com.tormevex.etool.tingshu.TingshuDataMan;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;

import java.util.ArrayList;
import java.util.List;

public class MyListenDataMan extends SuperDataMan {
	/**
	 * Created lazily on first getDataMan call; the synchronized method keeps two threads from
	 * creating two instances.
	 */
	private static MyListenDataMan dataMan;

	private MyListenDataMan() {

	}

	public static synchronized MyListenDataMan getDataMan() {
		if (dataMan == null) {
			dataMan = new MyListenDataMan();
		}
		return dataMan;
	}

	public List<TataActicle> listFavors() {
		List<TataActicle> result = new ArrayList<TataActicle>();

		List<Radio> favorRadios = RadioDataMan.getDataMan().listFavorRadio();
		if(favorRadios.size() > 0) {
			TataActicle labelItem = new TataActicle();
			labelItem.setTitle("电台");
			labelItem.setId(-1l);
			result.add(labelItem);	
		}
	 
		
		// Each radio becomes a row showing its name and image, keeping the Radio as target with
		// type "radio" so delete can find its store.
		for (Radio radio : favorRadios) {
			TataActicle actcile = new TataActicle();
			actcile.setTitle(radio.getName());
			actcile.setId(radio.getId());
			actcile.setImgUrl(radio.getImgUrl());
			actcile.setTarget(radio);
			actcile.setType("radio");
			result.add(actcile);
		}

		List<TataActicle> menus = ListenMenuDataMan.getDataMan().listFavors();
		List<TataActicle> tingshuFavors = TingshuDataMan.getDataMan()
				.listFavors();

		// Listen menus and tingshu favors share one album section.
		menus.addAll(tingshuFavors);

		if(menus.size() > 0) {
			TataActicle labelItem = new TataActicle();
			labelItem.setTitle("专辑");
			labelItem.setId(-1l);
			result.add(labelItem);	
		}
		
		result.addAll(menus);

		List<ListenActicle> listenMenu = ListenDataMan.getListenDataMan()
				.listFavors();
		
		if(listenMenu.size() > 0) {
			TataActicle labelItem = new TataActicle();
			labelItem.setTitle("听力");
			labelItem.setId(-1l);
			result.add(labelItem);	
		}

		for (ListenActicle menu : listenMenu) {
			TataActicle actcile = new TataActicle();
			actcile.setTitle(menu.getTitle());
			actcile.setId(menu.getId());
			actcile.setImgUrl(menu.getImgUrl());
			actcile.setTarget(menu);
			actcile.setType("listen");
			result.add(actcile);
		}

		User user = UserDataMan.getUserDataMan().getUser();
		// Baike favorites are read by the user's openId, so they appear only when getUser returns
		// a user; the query is called with the arguments 0 and 1000.
		if (user != null) {
			List<BaikeActicle> baikeActicle = BaikeHSQLDataMan
					.getDbDataManager().listFavoriteActicle(user.getOpenId(),
							0, 1000);
			
			if(baikeActicle.size() > 0) {
				TataActicle labelItem = new TataActicle();
				labelItem.setTitle("百科");
				labelItem.setId(-1l);
				result.add(labelItem);	
			}
			
			for (BaikeActicle baike : baikeActicle) {
				TataActicle actcile = new TataActicle();
				actcile.setTitle(baike.getTitle());
				actcile.setId(baike.getId());
				actcile.setImgUrl(baike.getImgUrl());
				actcile.setTarget(baike);
				actcile.setType("baike");
				result.add(actcile);
			}
		}

		return result;
	}

	/**
	 * Label rows (id -1) and rows without an id are skipped. Baike, listen and radio rows are
	 * matched by their target's class; only rows whose target is none of these reach the menu
	 * checks. Baike rows are removed by id, listen rows by their ListenActicle, and radio and menu
	 * rows by their id as a string.
	 */
	public void delete(TataActicle ta) {
		Object target = ta.getTarget();

		if (ta == null || ta.getId() == null || ta.getId() < 0)
			return;

		if (target instanceof BaikeActicle) {
			BaikeHSQLDataMan.getDbDataManager()
					.deleteFavoriteActicle(ta.getId());
		} else if (target instanceof ListenActicle) {
			ListenDataMan.getListenDataMan().removeFavor((ListenActicle) target);
		} else if (target instanceof Radio) {
			RadioDataMan.getDataMan().removeFavor(String.valueOf(ta.getId()));
		} else if (ta.isTataMenu()) {
			TingshuDataMan.getDataMan().removeFavor(String.valueOf(ta.getId()));
		} else if (ta.isListenMenu()) {
			ListenMenuDataMan.getDataMan().removeFavor(
					String.valueOf(ta.getId()));
		}

	}

}
