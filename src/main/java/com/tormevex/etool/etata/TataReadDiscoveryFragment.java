/*
 * Builds a discovery screen of shortcut buttons that forward to other screens, plus three tip
 * texts, up to two article entries and one native ad slot. Tip texts and articles each show a
 * cached copy first and then replace it with the result of a TataDataMan network call. Tips reload
 * on every resume, while articles are fetched from the network only on the first resume. The ad is
 * requested through TataNative on each resume and whenever the fragment becomes visible, but only
 * while AdMgr's discovery list is non-empty. Its callbacks fill the ad views and report
 * impressions and clicks to MonitorDataMan.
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

import com.tormevex.etool.EtoolForwardHelper;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.etool.quanzi.QuanziForwardHelper;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.read.ReadForwardHelper;
import com.tormevex.etool.video.VideoForwardHelper;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TataReadDiscoveryFragment extends Fragment {
    private TextView bookNumText;
    private TextView readNumText;
    private TextView videoNumText;

    /**
     * Item codes matched against TataTip.getItemCode in refreshTips; book, read and video each
     * select the tip for one count text view.
     */
    public static final String KEY_BOOK = "book";
    public static final String KEY_READ = "read";
    public static final String KEY_VIDEO = "video";
    public static final String KEY_YIDU = "yidu";

    private View dataLine;

    private View iconLine;
    private TextView meiwenItem1;
    private TextView meiwenItem2;

    View adBtn;
    ImageView adIcon;

    TextView adText;
    TextView adNumText;

    private TataNative tataNative;
    /**
     * Holds AdMgr's discovery list once onCreateView has run; ads are requested only while it has
     * at least one entry. It starts as an empty list so the size checks work before it is
     * assigned.
     */
    List<Integer> discoverys = new ArrayList<>();
    /**
     * Cleared on the first onResume, so the article list is fetched from the network once per
     * fragment instance.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.tata_read_discovery,
                container, false);

        rootView.findViewById(R.id.bookBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EtoolForwardHelper.toBookActivity(getActivity());
            }
        });
        rootView.findViewById(R.id.meiwenBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TataForwardHelper.toDuokanMeiwenActicleActivity(getActivity());
            }
        });
        rootView.findViewById(R.id.shequBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuanziForwardHelper.toTataSocialTabActivity(getActivity());
            }
        });
        rootView.findViewById(R.id.shuangyuBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadForwardHelper.toReadIndexActivity(getActivity());
            }
        });

        rootView.findViewById(R.id.shipinBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoForwardHelper.toVideoTopActivity(getActivity());
            }
        });

        View tataFamilyBtn =  rootView.findViewById(R.id.tataFamilyBtn);
        tataFamilyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TataForwardHelper.toTataAppActivity(getActivity());
            }
        });

        meiwenItem1 = (TextView) rootView.findViewById(R.id.meiwenItem1);
        meiwenItem2 = (TextView) rootView.findViewById(R.id.meiwenItem2);
        iconLine = rootView.findViewById(R.id.iconLine);
        dataLine = rootView.findViewById(R.id.dataLine);

        // The family button is made visible only when AdMgr reports at least one family entry.
        visibleTataFamilyBtn(tataFamilyBtn);
        bookNumText = (TextView) rootView.findViewById(R.id.bookNumText);
        readNumText = (TextView) rootView.findViewById(R.id.readNumText);
        videoNumText = (TextView) rootView.findViewById(R.id.videoNumText);

        adBtn = rootView.findViewById(R.id.adBtn);
        adText = (TextView) rootView.findViewById(R.id.adText);
        adNumText = (TextView) rootView.findViewById(R.id.adNumText);

        adIcon = (ImageView) rootView.findViewById(R.id.adIcon);
        visibleAdBtn(adBtn);
        // The listener fills the ad slot when an ad loads, ignores failures and forwards
        // impression and click events to the monitor.
        tataNative = new TataNative(getActivity(), "YOUR_AD_UNIT_ID" , new TataNative.TataNativeListener() {
            @Override
            public void onNativeLoad(final NativeResponse nativeResponse) {
                // The slot becomes visible only once an ad has loaded. The ad title replaces
                // adNumText only if it is non-empty; otherwise the text already in the view stays.
                adBtn.setVisibility(View.VISIBLE);
                adText.setText("广告");
                if (!TextUtils.isEmpty(nativeResponse.getTitle())) {
                    adNumText.setText(nativeResponse.getTitle());
                }
                // The click handler closes over this response, so each later load replaces it with
                // the newest ad's response.
                adBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeResponse.handleClick(adBtn);
                    }
                });
                // The impression is recorded against the whole button view, not just the icon or
                // title.
                nativeResponse.recordImpression(adBtn);
                String imageUrl = nativeResponse.getMainImageUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader2.display(adIcon,imageUrl,10);
                }
                adNumText.requestFocus();
                adNumText.invalidate();
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
            }

            @Override
            public void onNativeImpression(View view, NativeResponse ad) {
                // The creative id is turned into a string by concatenation and sent with an event
                // label that separates impressions from clicks on this page.
                String resIdStr = "" + ad.getCreativeId();
                MonitorDataMan.getDataMan().transfer(resIdStr, "discovery-index-impress");
            }

            @Override
            public void onNativeClick(View view, NativeResponse ad) {
                String resIdStr = "" + ad.getCreativeId();
                MonitorDataMan.getDataMan().transfer(resIdStr, "discovery-index-click");

            }
        });

        return rootView;
    }

    /**
     * Only stores AdMgr's discovery list; the slot itself becomes visible in onNativeLoad, not
     * here.
     */
    private void visibleAdBtn(View adBtn) {
        discoverys = AdMgr.getAdMgr().getDiscovery();
    }

    /**
     * Never hides the button; with an empty family list its visibility stays as the layout set it.
     */
    private void visibleTataFamilyBtn(View tataFamilyBtn) {
        if (AdMgr.getAdMgr().getTataFamily().size() > 0) {
            tataFamilyBtn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // adBtn stays null until onCreateView runs, so a visibility hint that arrives earlier does
        // nothing. After that, each time the page becomes visible with a non-empty discovery list
        // a new ad is requested.
        if (isVisibleToUser) {
            if (adBtn != null) {
                if (discoverys.size() > 0) {
                    tataNative.makeRequest();
                }
            }
        }
    }


    /**
     * Only a non-empty cached list is applied, so an empty or missing cache leaves the current
     * entries as they are.
     */
    private void refreshOldMeiwen() {
        List<TataActicle> as = TataDataMan.getDataMan().loadDailyCacheByCategory("duokan_meiwen_tip");
        if (as != null && as.size() > 0) {
            refreshMeiwenData(as);
        }
    }

    final void refreshMeiwenData(List<TataActicle> as) {
        // Everything is hidden first so stale entries vanish when the list shrinks. For example, a
        // one-item list shows item1 and both lines while item2 stays gone, an empty list hides all
        // four views, and entries past the second are ignored.
        iconLine.setVisibility(View.GONE);
        dataLine.setVisibility(View.GONE);
        meiwenItem1.setVisibility(View.GONE);
        meiwenItem2.setVisibility(View.GONE);
        if (as.size() > 0) {
            final TataActicle a = as.get(0);
            meiwenItem1.setText(a.getTitle());
            iconLine.setVisibility(View.VISIBLE);
            dataLine.setVisibility(View.VISIBLE);
            // Each branch has its own final article, so each entry's click opens its own id
            // through ListenerBrowserTabForwardHelper.
            meiwenItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListenerBrowserTabForwardHelper.openById(a.getId(), getActivity());
                }
            });
            meiwenItem1.setVisibility(View.VISIBLE);
        }
        if (as.size() > 1) {
            final TataActicle a = as.get(1);
            meiwenItem2.setText(a.getTitle());
            meiwenItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListenerBrowserTabForwardHelper.openById(a.getId(), getActivity());
                }
            });
            meiwenItem2.setVisibility(View.VISIBLE);
        }
    }

    private void onloadMeiwen() {
        TataDataMan.getDataMan().listDuokanMeiwen(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                // Any non-null result, even an empty one, replaces the shown entries. The same
                // list is saved to the daily cache on a background thread, which is what
                // refreshOldMeiwen reads on later resumes.
                final List<TataActicle> as = (List<TataActicle>) result;
                if (as != null) {
                    refreshMeiwenData(as);
                }
                BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
                    @Override
                    public void background() {
                        TataDataMan.getDataMan().saveDailyCacheByCategory("duokan_meiwen_tip", as);
                    }
                });

            }

            // A failed request leaves whatever entries are already shown.
            @Override
            public void onFail(Object tag, String e) {

            }
        });
    }

    private void onLoad() {
        // Cached tips are shown immediately; the network result then overwrites them in
        // onComplete.
        List<TataTip> tips = TataDataMan.getDataMan().loadTataTipCache();
        if (tips != null) {
            refreshTips(tips);
        }

        TataDataMan.getDataMan().listTataTip(new HttpModuleHandleListener() {

            @Override
            public void onFail(Object tag, String msg) {
            }

            @Override
            public void onComplete(Object tag, Object result) {
                // A null result reaches refreshTips as an empty map, so every bindClick receives
                // null and the texts keep their current values.
                List<TataTip> as = (List<TataTip>) result;
                refreshTips(as);
            }
        });
    }

    final void refreshTips(List<TataTip> as) {
        // Tips are keyed by item code, so for a duplicate code the last tip in the list wins; tips
        // with codes other than the three keys are ignored.
        Map<String, TataTip> mtips = new HashMap<>();
        if (as != null) {
            for (TataTip t : as) {
                mtips.put(t.getItemCode(), t);
            }
        }

        bindClick(mtips.get(KEY_BOOK), bookNumText);
        bindClick(mtips.get(KEY_READ), readNumText);
        bindClick(mtips.get(KEY_VIDEO), videoNumText);
    }

    private void bindClick(final TataTip tip, TextView textView) {
        // Text is set only for a tip with a non-empty title. A listener is attached only when the
        // click type is 1; other click types leave any listener from an earlier tip in place.
        if (tip != null && !TextUtils.isEmpty(tip.getTitle())) {
            textView.setText(tip.getTitle());
            if (tip.getClickType() == 1) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTarget(tip.getTargetId(), tip.getType());
                    }
                });
            }
        }
    }

    final void openTarget(String targetId, String type) {
        // A tip with no target id or no type opens nothing.
        if (targetId == null || type == null) {
            return;
        }

        // Type matching ignores case. Unknown types do nothing. In the "book" and "read" branches
        // a non-numeric id is ignored.
        if ("listen".equalsIgnoreCase(type)) {
            try {
                ListenerBrowserActivity.openById(Long.parseLong(targetId), getActivity());
            } catch (Exception e) {
            }
        } else if ("book".equalsIgnoreCase(type)) {
            try {
                BookDetailActivity.openBookDetail(Long.parseLong(targetId), getActivity());
            } catch (NumberFormatException e) {
            }
        } else if ("read".equalsIgnoreCase(type)) {
            try {
                ReadBrowserActivity.open(Long.parseLong(targetId), getActivity());
            } catch (NumberFormatException e) {
            }
        } else if ("baike".equalsIgnoreCase(type)) {
            try {
                BaikeDetailActivity.open(Long.parseLong(targetId), getActivity());
            } catch (Exception e) {
            }
        } else if ("radio".equalsIgnoreCase(type)) {
            try {
                RadioBrowserActivity.openById(Long.parseLong(targetId), getActivity());
            } catch (Exception e) {
                // Only the radio branch prints the caught exception; the other branches drop it
                // silently.
                System.out.println(e);
            }
        }
    }

    @Override
    public void onResume() {
        // Tips reload on every resume, and cached articles are reapplied before the one-time
        // network fetch of articles.
        super.onResume();
        onLoad();
        refreshOldMeiwen();

        if (isFirst) {
            isFirst = false;
            onloadMeiwen();
        }

        // Requests another ad on every resume, in addition to the request made from
        // setUserVisibleHint.
        if (discoverys.size() > 0) {
            tataNative.makeRequest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
