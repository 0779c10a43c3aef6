/*
 * Shows one Card as a page. The Card travels in the fragment arguments and initData restores it in
 * onCreate. createContentView then fills the title, subtitle, digest, author and up count, sizes
 * and loads the cover, and opens the book detail screen on a tap. The cover bitmap is cleared when
 * the view or the fragment is destroyed.
 */
package com.tormevex.etool.book.txtbook;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.NewBookDetailActivity;
import com.tormevex.etool.book.txtbook.view.AppUtils;
import com.tormevex.etool.book.txtbook.view.Card;
import com.tormevex.etool.book.txtbook.view.HtmlTextView;
import com.tormevex.etool.util.ImageLoader2;

public class CardFragment extends AbsBaseFragment {
	
	protected Card card;
	
	protected RelativeLayout box;
	protected ImageView coverImage;
	protected TextView titleText;
	protected TextView subtitleText;
	protected HtmlTextView digestText;
	protected TextView authorText;
	protected TextView bravosText;
	protected ImageView bottomEdgeImage;
	
	
	public static CardFragment getInstance(Card card){
		CardFragment newFragment = new CardFragment();
		
		Bundle bundle = new Bundle();
		
		// Card must be Serializable to go into the Bundle; initData reads it back under the same
		// "card" key.
		bundle.putSerializable("card", card);
		
		newFragment.setArguments(bundle);
		
		return newFragment;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		View cardView = inflater.inflate(R.layout.fragment_card, null);
		
		box = (RelativeLayout) cardView.findViewById(R.id.box_card);
		bottomEdgeImage = (ImageView) cardView.findViewById(R.id.image_bottom_edge);
		coverImage = (ImageView) cardView.findViewById(R.id.image_cover);
		titleText = (TextView) cardView.findViewById(R.id.text_title);
		subtitleText = (TextView) cardView.findViewById(R.id.text_subtitle);
		digestText = (HtmlTextView) cardView.findViewById(R.id.text_digest);
		authorText = (TextView) cardView.findViewById(R.id.text_author);
		bravosText = (TextView) cardView.findViewById(R.id.text_bravos);
		
		titleText.setText(card.getTitle());
		subtitleText.setText(card.getSubTitle());
		bravosText.setText("  "+card.getUpNum());
		digestText.setTextViewHtml(card.getDigest());
		authorText.setText(Html.fromHtml("<B>"+card.getAuthorName()+"</B>"));
		
		adjustCoverHeight();
		cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewBookDetailActivity.openBookDetail(card.book,getActivity());
			}
		});

		return cardView;
	}
	// Cover keeps a 320:180 aspect ratio over the card width
	protected void adjustCoverHeight(){
		// Example: on a 1080 px wide screen with card_margin 24 px, (1080 − 48) / 320 × 180 =
		// 580.5, which is truncated to 580 px.
		int coverHeight = (int)(((AppUtils.getScreenDisplayMetrics(getActivity()).widthPixels)-getResources().getDimensionPixelSize(R.dimen.card_margin)*2)/320.f*180);
		coverImage.getLayoutParams().height =Float.valueOf(coverHeight).intValue();
		ImageLoader2.displayImage(coverImage,card.getCoverImgerUrl());
	}

	@Override
	protected void initData() {
		// Runs in onCreate, before createContentView, so card is set when the views are filled.
		card = (Card) getArguments().getSerializable("card");
	}

	@Override
	protected void setupViews(View contentView) {
	}

	@Override
	public void onDestroy() {
		coverImage.setImageBitmap(null);
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		// Dropping the bitmap when the view goes lets the image be reclaimed even though the
		// fragment object itself can outlive its view.
		coverImage.setImageBitmap(null);
		super.onDestroyView();
	}

}
