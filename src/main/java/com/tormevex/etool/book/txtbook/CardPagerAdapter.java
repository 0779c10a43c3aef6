/*
 * Pages through a list of Cards. One CardFragment is built up front for each Card and kept in
 * fragments in the same order, with the Cards held in cardList. getCount and getItem read
 * fragments only, so the page count follows that list.
 */
package com.tormevex.etool.book.txtbook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tormevex.etool.book.txtbook.view.Card;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<Card> cardList;
	
	public CardPagerAdapter(FragmentManager fm, List<Card> cards) {
		super(fm);
		
		for (Card c : cards) {
			fragments.add(CardFragment.getInstance(c));
		}
        // The list passed in is kept, not copied, so addCardList later appends to the caller's
        // list as well.
        cardList = cards;
	}

    public void addCardList(List<Card> cards){
        List<Fragment> cs = new ArrayList<Fragment>();
        for (Card c : cards) {
            cs.add(CardFragment.getInstance(c));
        }
        if(fragments == null)fragments = new ArrayList<Fragment>();

        fragments.addAll(cs);
        cardList.addAll(cards);
    }

    public List<Card> getCardList() {
        return cardList;
    }

    @Override
	public int getCount() {
		return fragments.size();
	}

	public List<Fragment> getFragments() {
		return fragments;
	}

	@Override
	public Fragment getItem(int pos) {
		return fragments.get(pos);
	}

	public void setCardList(List<Card> cards) {
		List<Fragment> cs = new ArrayList<Fragment>();
		
		for (Card c : cards) {
			cs.add(CardFragment.getInstance(c));
		}

		// Replaces both lists; after this or addCardList, a ViewPager needs notifyDataSetChanged
		// to see the new count.
		fragments = cs;
        cardList = cards;
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}
}
