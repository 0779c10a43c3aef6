/*
 * Builds a discovery screen: it inflates the layout, wires each entry button to a navigation
 * helper, and shows the family button only when AdMgr reports family entries. A native ad loaded
 * through TataNative fills the ad button, and impressions and clicks are reported to
 * MonitorDataMan under the ad's creative id. Tip titles from TataDataMan are laid over the entry
 * count labels, first from the cache when the view is created, then from a fresh fetch each time
 * the page becomes visible. The discoverys list is shared state: ad requests are made only while
 * it is non-empty. onCreateView must run first, since it creates the views and tataNative that the
 * later callbacks use.
 */
package com.tormevex.etool.etata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.DLCallBack;
import com.tormevex.etool.EtoolConstants;
import com.tormevex.etool.EtoolForwardHelper;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.video.VideoForwardHelper;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TataDiscoveryFragment extends Fragment {
    /**
     * Item codes that refreshTips looks up with exact, case-sensitive HashMap keys, while
     * openTarget compares some of them ignoring case.
     */
    public static final String KEY_YIDU = "yidu";
    public static final String KEY_LISTEN = "listen";
    public static final String KEY_RADIO = "radio";
    public static final String KEY_BOOK = "book";
    public static final String KEY_READ = "read";
    public static final String KEY_LISTEN_RADIO = "listenradio";
    public static final String KEY_VIDEO = "video";
    /**
     * Holds the tip list read from the cache by loadOld or by onLoad's fallback; a successful
     * fetch is rendered directly and is not stored here.
     */
    List<TataTip> tataTips;
    View adBtn;
    ImageView adIcon;
    TextView adText;
    TextView adNumText;

    /**
     * Starts empty so the size checks work before visibleAdBtn replaces it with AdMgr's list; a
     * non-empty list is what enables native ad requests in setUserVisibleHint and onResume.
     */
    List<Integer> discoverys = new ArrayList<Integer>();
    private TataNative tataNative;
    private TextView tingliNumText;
    private TextView diantaiNumText;
    private TextView bookNumText;
    private TextView yingwenNumText;
    private TextView readNumText;
    private boolean isFirst = true;
    private TextView listenRadioNumText;
    private TextView videoNumText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = inflater.inflate(R.layout.tata_discovery, container, false);

        v.findViewById(R.id.fanyiBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EtoolForwardHelper.toFanyiActicleListActivity(getActivity());
            }
        });

        v.findViewById(R.id.wordBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EtoolForwardHelper.toWordBookActicleActivity(getActivity(), EtoolConstants.getTableName());
            }
        });

        v.findViewById(R.id.kouyuBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EtoolForwardHelper.toKouyuTopActivity(getActivity());
            }
        });

        v.findViewById(R.id.listenBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EtoolForwardHelper.toListenActivity(getActivity());
            }
        });

        v.findViewById(R.id.radioBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EtoolForwardHelper.toRadioActivity(getActivity());
            }
        });

        v.findViewById(R.id.bookBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EtoolForwardHelper.toBookActivity(getActivity());
            }
        });

        v.findViewById(R.id.yingwenBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EtoolForwardHelper.toDuokanMeiwenActicleActivity(getActivity());
            }
        });

        v.findViewById(R.id.shuangyuBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EtoolForwardHelper.toShuangyuListActivity(getActivity());
            }
        });

        v.findViewById(R.id.tingliJieShuoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EtoolForwardHelper.toListenJieshuoTopActivity(getActivity());
            }
        });

        v.findViewById(R.id.shipinBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoForwardHelper.toVideoTopActivity(getActivity());
            }
        });

        View tataFamilyBtn = v.findViewById(R.id.tataFamilyBtn);
        tataFamilyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EtoolForwardHelper.toTataAppActivity(getActivity());
            }
        });

        // Only at least one family entry makes the button visible; otherwise it keeps the
        // visibility set in the layout.
        visibleTataFamilyBtn(tataFamilyBtn);

        // These labels must be found before loadOld runs at the end of this method, because
        // refreshTips writes into them.
        tingliNumText = (TextView) v.findViewById(R.id.tingliNumText);
        diantaiNumText = (TextView) v.findViewById(R.id.diantaiNumText);
        bookNumText = (TextView) v.findViewById(R.id.bookNumText);
        yingwenNumText = (TextView) v.findViewById(R.id.yingwenNumText);
        readNumText = (TextView) v.findViewById(R.id.readNumText);
        listenRadioNumText = (TextView) v.findViewById(R.id.listenRadioNumText);
        videoNumText = (TextView) v.findViewById(R.id.videoNumText);

        adBtn = v.findViewById(R.id.adBtn);
        adText = (TextView) v.findViewById(R.id.adText);
        adNumText = (TextView) v.findViewById(R.id.adNumText);
        adIcon = (ImageView) v.findViewById(R.id.adIcon);

        // Must run before any ad request, since the list it fills decides whether makeRequest is
        // called.
        visibleAdBtn(adBtn);

        // The listener fills the ad button from each loaded response and tags events with
        // discovery-index-impress or discovery-index-click, keyed by creative id.
        tataNative = new TataNative(getActivity(), "YOUR_TATA_AD_UNIT_ID", new TataNative.TataNativeListener() {
            @Override
            public void onNativeLoad(final NativeResponse nativeResponse) {
                // The button is revealed only once a response exists, so a failed load leaves it
                // as the layout declares.
                adBtn.setVisibility(View.VISIBLE);
                adText.setText("\u5e7f\u544a");
                // An empty title keeps whatever text the label already shows.
                if (!TextUtils.isEmpty(nativeResponse.getTitle()))
                    adNumText.setText(nativeResponse.getTitle());
                adBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the click to the response first, then records it under the
                        // creative id.
                        nativeResponse.handleClick(v);

                        // Concatenating with an empty string turns the creative id into a String
                        // whatever its type, e.g. 42 becomes "42" and null becomes "null".
                        String creativeId = "" + nativeResponse.getCreativeId();
                        MonitorDataMan.getDataMan().transfer(creativeId, "discovery-index-click");
                    }
                });
                // Registers adBtn for impression tracking; the listener's onNativeImpression
                // reports impressions under discovery-index-impress.
                nativeResponse.recordImpression(adBtn);
                if (!TextUtils.isEmpty(nativeResponse.getMainImageUrl()))
                    ImageLoader2.loadImage(adIcon, nativeResponse.getMainImageUrl(), 10);
                adNumText.requestFocus();
                adNumText.invalidate();
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {

            }

            @Override
            public void onNativeImpression(View view, NativeResponse nativeResponse) {
                String creativeId = "" + nativeResponse.getCreativeId();
                MonitorDataMan.getDataMan().transfer(creativeId, "discovery-index-impress");
            }


            @Override
            public void onNativeClick(View view, NativeResponse nativeResponse) {
                String creativeId = "" + nativeResponse.getCreativeId();
                MonitorDataMan.getDataMan().transfer(creativeId, "discovery-index-click");
            }
        });

        // Shows cached tips at once, so the labels have content before the network fetch in
        // onLoad.
        loadOld();
        return v;
    }

    private void loadOld() {
        tataTips = TataDataMan.getDataMan().loadTataTipCache();
        if (tataTips != null) {
            refreshTips(tataTips);
        }
    }

    // Only loads the discovery ad list; the ad button is shown once an ad arrives.
    private void visibleAdBtn(View adBtn) {
        discoverys = AdMgr.getAdMgr().getDiscovery();
    }

    private void visibleTataFamilyBtn(View tataFamilyBtn) {
        if (AdMgr.getAdMgr().getTataFamily().size() > 0) {
            tataFamilyBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // adBtn stays null until onCreateView has run, so a hint delivered before the view exists
        // does nothing; tips are fetched and ads requested only when the page turns visible.
        if (isVisibleToUser && adBtn != null) {
            if (discoverys.size() > 0) {
                tataNative.makeRequest();
            }
            onLoad();
        }
    }

    /**
     * On a null result the callback falls back to the cache; an empty list is rendered as is and
     * changes no label, since no tip matches.
     */
    private void onLoad() {
        TataDataMan.getDataMan().listTataTip(new DLCallBack<List<TataTip>>() {
            @Override
            public void onResult(List<TataTip> list, Object object, Object code) {
                if (list == null) {
                    tataTips = TataDataMan.getDataMan().loadTataTipCache();
                    if (tataTips != null) {
                        refreshTips(tataTips);
                    }
                } else {
                    refreshTips(list);
                }

            }
        });

    }


    /**
     * Indexes tips by item code, so when two tips share a code the later one wins. A null list
     * leaves every label unchanged, because each lookup then yields null and bindClick ignores it.
     */
    final void refreshTips(List<TataTip> tataTips) {
        Map<String, TataTip> itemCodeTip = new HashMap<>();
        if (tataTips != null) {
            for (TataTip tip : tataTips) {
                itemCodeTip.put(tip.getItemCode(), tip);
            }
        }
        bindClick(itemCodeTip.get(KEY_LISTEN), tingliNumText);
        bindClick(itemCodeTip.get(KEY_RADIO), diantaiNumText);
        bindClick(itemCodeTip.get(KEY_BOOK), bookNumText);
        bindClick(itemCodeTip.get(KEY_YIDU), yingwenNumText);
        bindClick(itemCodeTip.get(KEY_READ), readNumText);
        bindClick(itemCodeTip.get(KEY_LISTEN_RADIO), listenRadioNumText);
        bindClick(itemCodeTip.get(KEY_VIDEO), videoNumText);

    }

    /**
     * Only a tip with a non-empty title changes the label. Click type 1 also attaches a listener
     * that opens the target, with getPars as the id and the item code as the type. Other click
     * types set only the text and keep any listener attached earlier.
     */
    private void bindClick(final TataTip tataTip, TextView numText) {
        if (tataTip != null && !TextUtils.isEmpty(tataTip.getTitle())) {
            numText.setText(tataTip.getTitle());
            if (tataTip.getClickType() == 1) {
                numText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTarget(tataTip.getPars(), tataTip.getItemCode());
                    }
                });
            }
        }
    }


    /**
     * Dispatches on type ignoring case, and the id must parse as a long: "123" opens item 123,
     * while "12a" makes parseLong throw and nothing opens. Types such as yidu, listenradio or
     * video match no branch, so those tips open nothing.
     */
    final void openTarget(String id, String type) {
        if (id == null || type == null) return;
        if (KEY_LISTEN.equalsIgnoreCase(type)) {
            try {
                ListenerBrowserActivity.openById(Long.parseLong(id), getActivity());
            } catch (Exception ignore) {
            }
        } else if (KEY_BOOK.equalsIgnoreCase(type)) {
            // In the book and read branches a non-numeric id is ignored.
            try {
                BookDetailActivity.openBookDetail(Long.parseLong(id), getActivity());
            } catch (NumberFormatException ignore) {
            }
        } else if (KEY_READ.equalsIgnoreCase(type)) {
            try {
                ReadBrowserActivity.open(Long.parseLong(id), getActivity());
            } catch (NumberFormatException ignore) {
            }
        } else if ("baike".equalsIgnoreCase(type)) {
            try {
                BaikeDetailActivity.open(Long.parseLong(id), getActivity());
            } catch (Exception ignore) {
            }
        } else if (KEY_RADIO.equalsIgnoreCase(type)) {
            try {
                RadioBrowserActivity.openById(Long.parseLong(id), getActivity());
            } catch (Exception e) {
                // Unlike the other branches, a failure here is printed to standard output rather
                // than dropped silently.
                System.out.println(e);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume asks for a fresh ad while the discovery list is non-empty;
        // setUserVisibleHint can add a further request when the page becomes visible.
        if (discoverys.size() > 0) {
            tataNative.makeRequest();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
