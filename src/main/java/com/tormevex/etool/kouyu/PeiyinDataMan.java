/*
 * A singleton that keeps this module's data in three places: server requests sent through the
 * inherited handle method, preference values, and the PeiyinHSQLDataMan database. Each request
 * gets an IHttpJsonConvert that turns the response JSON into the object handed to the listener.
 * The static favorPeiyin and draftPeiyin id lists are loaded from preferences once, when the
 * instance is first created, and written back as JSON whenever they change. Article JSON is stored
 * under "peiyin_acticle_draft_" plus an id, and the listing methods look it up for ids taken from
 * those lists or from the database. uploadPeiyinAudios swaps each recording's local path for a
 * server URL on a background thread, which is the state publishPeiyins then serializes.
 */
package com.tormevex.etool.kouyu;

import android.text.TextUtils;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.FileUploader;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.readfollow.FollowReadUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PeiyinDataMan extends SuperDataMan
{

  /**
   * Created lazily by getDataMan and reused for every later call.
   */
  private static PeiyinDataMan dataMan;

  private PeiyinDataMan()
  {
  }

  /**
   * Synchronized so that two threads cannot both see null and create two instances, which would
   * run loadFavors twice and append every stored id twice to the static lists.
   */
  public static synchronized PeiyinDataMan getDataMan()
  {
    if (dataMan == null)
    {
      dataMan = new PeiyinDataMan();
      // The lists are static and loadFavors appends to them, so loading must happen exactly once,
      // here.
      dataMan.loadFavors();
    }
    return dataMan;
  }

  public void pullPeiyinUps(List<PeiyinShare> peiyinShares, HttpModuleHandleListener httpModuleHandleListener)
  {
    // Null or empty input sends no request and never calls the listener.
    if (peiyinShares == null || peiyinShares.size() < 1)
    {
      return;
    }
    // beginAdd puts commas only between written ids, and null entries are skipped: entries 3,
    // null, 7 give "3,7".
    boolean beginAdd = true;
    StringBuilder ids = new StringBuilder("");
    for (int i = 0; i < peiyinShares.size(); i++)
    {
      try
      {
        PeiyinShare ps = peiyinShares.get(i);
        if (ps != null)
        {
          if (beginAdd)
          {
            beginAdd = false;
            ids.append(ps.getId());
          }
          else
          {
            ids.append(",").append(ps.getId());
          }
        }
      }
      catch (Exception e)
      {
      }
    }
    // The joined ids are appended without encoding; if every entry is null, the ids parameter is
    // empty.
    String url = "http://api.example/api/api.s?h=QueryUpsPeiyinHandler&ids=" + ids.toString();
    this.handle(url, new HashMap<String, String>(), httpModuleHandleListener, new IHttpJsonConvert()
    {
      @Override
      public Object convert(String json)
      {
        Map<String, Integer> maps = new HashMap<String, Integer>();
        try
        {
          // Gson parses untyped JSON numbers as Double, so the "data" object arrives with Double
          // values; any parse error or missing data yields an empty map rather than a failure.
          Map<String, Double> map = (Map<String, Double>) GsonHolder.getInstance().getGson().fromJson(json, HashMap.class).get("data");
          if (map != null)
          {
            for (Map.Entry<String, Double> entry : map.entrySet())
            {
              // The cast truncates toward zero, so 12.0 becomes 12.
              maps.put(entry.getKey(), (int) (Double.parseDouble(String.valueOf(entry.getValue()))));
            }
          }
        }
        catch (Exception e)
        {
        }
        return maps;
      }
    });
  }

  public boolean isUps(String peiyinShareId)
  {
    // A stored 1 means set; the default 0 and any other value mean not set.
    int ups = getPref("peiyin_ups_" + peiyinShareId, 0);
    return ups == 1 ? true : false;

  }

  public void cancelUps(String peiyinShareId)
  {
    savePref("peiyin_ups_" + peiyinShareId, 0);
  }

  public void setUps(String peiyinShareId)
  {
    savePref("peiyin_ups_" + peiyinShareId, 1);
  }

  public void cancelUpPeiyin(final String peiyinShareId)
  {
    // The local flag is cleared only in onComplete, so a failed request leaves it unchanged, and
    // onFail does nothing.
    String url = "http://api.example/api/api.s?h=UpsPeiyinShareHandler&id=" + peiyinShareId + "&type=minus";
    this.handle(url, new HashMap<String, String>(), new HttpModuleHandleListener()
    {
      @Override
      public void onComplete(Object data, Object obj)
      {
        cancelUps(peiyinShareId);
      }

      @Override
      public void onFail(Object reference, String ex)
      {

      }
    }, new IHttpJsonConvert()
    {
      @Override
      public Object convert(String json)
      {
        // The body is never inspected; this converter returns "ok" for any response it is given.
        return "ok";
      }
    });

  }

  public void addUpPeiyin(final String peiyinShareId)
  {
    // Mirrors cancelUpPeiyin with type=add, setting the local flag only on completion.
    String url = "http://api.example/api/api.s?h=UpsPeiyinShareHandler&id=" + peiyinShareId + "&type=add";
    this.handle(url, new HashMap<String, String>(), new HttpModuleHandleListener()
    {
      @Override
      public void onComplete(Object data, Object obj)
      {
        setUps(peiyinShareId);
      }

      @Override
      public void onFail(Object reference, String ex)
      {

      }
    }, new IHttpJsonConvert()
    {
      @Override
      public Object convert(String json)
      {
        return "ok";
      }
    });
  }

  /**
   * Shared by every caller and mirrored to the preferences peiyin_favors and peiyin_draft as JSON
   * arrays of string ids.
   */
  private static List<String> favorPeiyin = new ArrayList<String>();
  private static List<String> draftPeiyin = new ArrayList<String>();

  private void loadFavors()
  {
    // The "[]" default parses to an empty list on first run; each list is parsed in its own try,
    // so a malformed value empties only that list.
    String favors = getPref("peiyin_favors", "[]");
    try
    {
      List<String> list = (List<String>) GsonHolder.getInstance().getGson().fromJson(favors, List.class);
      favorPeiyin.addAll(list);
    }
    catch (Exception e)
    {
    }

    String draft = getPref("peiyin_draft", "[]");
    try
    {
      List<String> list = (List<String>) GsonHolder.getInstance().getGson().fromJson(draft, List.class);
      draftPeiyin.addAll(list);
    }
    catch (Exception e)
    {
    }
  }

  public boolean isFavor(String articleId)
  {
    return favorPeiyin.contains(articleId);
  }

  /**
   * Adds the id at most once, but rewrites the preference on every call.
   */
  public void saveFavors(String articleId)
  {
    if (!favorPeiyin.contains(articleId))
    {
      favorPeiyin.add(articleId);
    }
    savePref("peiyin_favors", GsonHolder.getInstance().getGson().toJson(favorPeiyin));
  }

  /**
   * The preference is rewritten only when the id was present.
   */
  public void removeFavors(String articleId)
  {
    if (favorPeiyin.contains(articleId))
    {
      favorPeiyin.remove(articleId);
      savePref("peiyin_favors", GsonHolder.getInstance().getGson().toJson(favorPeiyin));
    }
  }

  public int listPeiyinFavorCount()
  {
    return favorPeiyin.size();
  }


  /**
   * Ids with no stored article JSON, or JSON that fails to parse, are skipped, so the result can
   * be shorter than listPeiyinFavorCount.
   */
  public List<TataActicle> listPeiyinFavor()
  {
    List<TataActicle> list = new ArrayList<TataActicle>();
    for (String id : favorPeiyin)
    {
      try
      {
        String draft = getPref("peiyin_acticle_draft_" + id, "");
        if (!TextUtils.isEmpty(draft))
        {
          TataActicle tataActicle = GsonHolder.getInstance().getGson().fromJson(draft, TataActicle.class);
          list.add(tataActicle);
        }
      }
      catch (Exception e)
      {

      }
    }
    return list;
  }

  /**
   * 返回所有未发布的草稿箱
   */
  public List<TataActicle> listPeiyinDraft()
  {
    List<TataActicle> list = new ArrayList<TataActicle>();
    // The ids come from the database rather than draftPeiyin, but the article bodies are still
    // read from preferences under the key savePeiyinDraft writes.
    List<String> dbidList = PeiyinHSQLDataMan.getDbDataManager().listDraftPeiyinIds();
    for (String id : dbidList)
    {
      try
      {
        String draft = getPref("peiyin_acticle_draft_" + id, "");
        if (!TextUtils.isEmpty(draft))
        {
          TataActicle tataActicle = GsonHolder.getInstance().getGson().fromJson(draft, TataActicle.class);
          list.add(tataActicle);
        }
      }
      catch (Exception ex)
      {

      }
    }
    return list;
  }

  public void removeAllCache()
  {
    // Article JSON is cleared only for ids in neither the database draft list nor the favorites,
    // because listPeiyinDraft and listPeiyinFavor read those bodies. draftPeiyin and its
    // preference are left unchanged.
    List<String> cacheList = draftPeiyin;
    List<String> dbidList = PeiyinHSQLDataMan.getDbDataManager().listDraftPeiyinIds();
    for (String id : cacheList)
    {
      //这里不能删除有数据库的，因为这里有未上传的
      if (!dbidList.contains(id) && !favorPeiyin.contains(id))
      {
        removePref("peiyin_acticle_draft_" + id);
      }
    }
  }

  /**
   * 保存草稿
   */
  public void savePeiyinDraft(TataActicle acticle)
  {
    String draft = GsonHolder.getInstance().getGson().toJson(acticle);
    // The body is overwritten on every call, so the latest version wins; the id list and its
    // preference change only when the id is new.
    savePref("peiyin_acticle_draft_" + acticle.getId(), draft);
    // The id is converted to a string so it matches the string entries in draftPeiyin.
    String aid = "" + acticle.getId();
    if (!draftPeiyin.contains(aid))
    {
      draftPeiyin.add(aid);
      savePref("peiyin_draft", GsonHolder.getInstance().getGson().toJson(draftPeiyin));
    }
  }

  /**
   * 删除草稿 本地删除
   *
   * @param articleId
   */
  public void removePeiyinDraft(String articleId)
  {
    // Only the database rows are deleted; the stored article JSON remains until removeAllCache
    // finds the id absent from both the database and the favorites.
    PeiyinHSQLDataMan.getDbDataManager().deletePeiyinByTargetId(articleId);
  }

  /**
   * 最后分享的Id，用来拉取分享
   */
  private Long getLastPeiyinShareId()
  {
    // Defaults to 0, so the first pull sends lastId=0.
    return getPref("peiyinshare_msg_last_pull_id", 0L);
  }

  final void saveLastPeiyinShareId(Long id)
  {
    savePref("peiyinshare_msg_last_pull_id", id);
  }

  public void pullPeiyinShares(final HttpModuleHandleListener httpModuleHandleListener)
  {
    final Long lastPeiyinShareId = getLastPeiyinShareId();
    String uurl = "http://api.example/api/api.s?h=QueryPeiyinShareLastestHandler&lastId=" + lastPeiyinShareId;
    this.handle(uurl, new HashMap<String, String>(), httpModuleHandleListener, new IHttpJsonConvert()
    {
      @Override
      public Object convert(String json)
      {
        List<PeiyinShare> list = new ArrayList<PeiyinShare>();
        try
        {
          list = (List<PeiyinShare>) MapConverter.toList(PeiyinShare.class, GsonHolder.getInstance().getGson().fromJson(json, HashMap.class));
          // maxid starts at the saved id and only ever grows: saved 40 with returned ids 41, 45
          // and 43 stores 45, and an empty list keeps 40. The id is saved inside the converter,
          // before the listener receives the list. If parsing throws, it stays unchanged and an
          // empty list is returned.
          long maxid = lastPeiyinShareId;
          if (list != null)
          {
            for (PeiyinShare a : list)
            {
              maxid = Math.max(maxid, a.getId());
            }
          }
          //更新最新的分享id
          saveLastPeiyinShareId(maxid);
        }
        catch (Exception e)
        {

        }
        return list;
      }
    });
  }

  public void deletePeiyin(String peiyinShareId, HttpModuleHandleListener httpModuleHandleListener)
  {
    String uurl = "http://api.example/api/api.s?h=DeletePeiyinShareHandler&id=" + peiyinShareId;
    this.handle(uurl, new HashMap<String, String>(), httpModuleHandleListener, new IHttpJsonConvert()
    {
      @Override
      public Object convert(String json)
      {
        return "ok";
      }
    });
  }

  public void listPeiyinByFavor(HttpModuleHandleListener httpModuleHandleListener)
  {
    String uurl = "http://api.example/api/api.s?h=QueryPeiyinShareByFavorleHandler";
    this.handle(uurl, new HashMap<String, String>(), httpModuleHandleListener, new IHttpJsonConvert()
    {
      @Override
      public Object convert(String json)
      {
        List<PeiyinShare> list = new ArrayList<PeiyinShare>();
        try
        {
          // A parse error returns an empty list.
          list = (List<PeiyinShare>) MapConverter.toList(PeiyinShare.class, GsonHolder.getInstance().getGson().fromJson(json, HashMap.class));
        }
        catch (Exception e)
        {
        }
        return list;
      }
    });
  }

  public void listPeiyinShares(String articleId, int page, HttpModuleHandleListener httpModuleHandleListener)
  {
    // articleId and page are appended without URL encoding.
    String uurl = "http://api.example/api/api.s?h=QueryPeiyinShareByActicleHandler&targetId=" + articleId + "&page=" + page;
    this.handle(uurl, new HashMap<String, String>(), httpModuleHandleListener, new IHttpJsonConvert()
    {
      @Override
      public Object convert(String json)
      {
        List<PeiyinShare> list = new ArrayList<PeiyinShare>();
        try
        {
          // A parse error returns an empty list.
          list = (List<PeiyinShare>) MapConverter.toList(PeiyinShare.class, GsonHolder.getInstance().getGson().fromJson(json, HashMap.class));
        }
        catch (Exception e)
        {

        }
        return list;
      }
    });
  }

  /**
   * 上传Peiyin到音频
   */
  public void uploadPeiyinAudios(final String targetId, final UploadListener listener)
  {
    // The listener methods are called from inside background(), so they run on whatever thread
    // BackgroundRunner uses for it.
    BackgroundRunner.execute(new BackgroundRunner.BackgroundTask()
    {
      @Override
      public void background()
      {

        final List<Peiyin> peiyins = PeiyinHSQLDataMan.getDbDataManager().listPeiyins(targetId);
        // With no stored recordings for targetId, the listener gets an error and nothing is
        // uploaded.
        if (peiyins.size() < 1)
        {
          listener.error("未有配音需要上传");
          return;
        }

        try
        {
          // audios[i] matches peiyins.get(i); the response keys file0, file1 and so on are mapped
          // back by this index.
          File[] audios = new File[peiyins.size()];
          for (int i = 0; i < peiyins.size(); i++)
          {
            File f = new File(peiyins.get(i).getLocalPath());
            audios[i] = f;
          }

          HashMap<String, String> params = new HashMap<String, String>();

          //--------------文件上传未做 断点续传-----------------
          try
          {
            // All files go in a single request with no extra parameters.
            String body = FileUploader.upload("http://files.example/filesystem/file.s", params, audios);
            JSONObject jso = new JSONObject(body);
            String resultCode = jso.optString("code");
            // Any code other than "200" is reported as an error, including a missing one, which
            // optString returns as "".
            if (!"200".equals(resultCode))
            {
              listener.error("上传配音错误");
              return;
            }
            for (int i = 0; i < peiyins.size(); i++)
            {
              // For example, the third recording reads "file2". A missing key stores "" as the
              // path.
              String actUrl = "file" + (i) + "";
              String audioUrl = jso.optString(actUrl);
              //保存问文件的url
              peiyins.get(i).setLocalPath(audioUrl);
            }
            // Receives the same list instance with the updated paths, ready for publishPeiyins.
            listener.success(peiyins);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            listener.error("上传配音错误");
          }
        }
        catch (Exception ex)
        {
          // Also catches failures while building the File array, such as a null local path, which
          // makes the File constructor throw.
          ex.printStackTrace();
          listener.error("上传配音错误");
        }

      }
    });
  }

  public interface UploadListener
  {
    public void success(List<Peiyin> peiyins);

    public void error(String message);
  }

  /**
   * Integer average of the scores FollowReadUtils gives for each item's translate and speak text,
   * with truncating division: 80, 85 and 91 give 256 / 3 = 85. An empty list returns 0 rather than
   * dividing by zero.
   */
  public int getAvgScores(List<Peiyin> list)
  {
    int avgScores = 0;
    int count = list.size();
    int totalScores = 0;
    for (Peiyin peiyin : list)
    {
      int score = FollowReadUtils.markReadScores(peiyin.getTranslateText(), peiyin.getSpeakText());
      totalScores += score;
    }
    if (count > 0)
    {
      avgScores = totalScores / count;
    }
    return avgScores;
  }

  public void publishPeiyins(List<Peiyin> list, String articleId, HttpModuleHandleListener listener)
  {
    // If called after uploadPeiyinAudios, the JSON carries the server URLs in place of local
    // paths.
    String peiyinJson = GsonHolder.getInstance().getGson().toJson(list);
    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
    try
    {
      // targetId and content are URL-encoded here before being added as pairs; avgScores is a
      // plain number.
      nvps.add(new BasicNameValuePair("avgScores", String.valueOf(getAvgScores(list))));
      nvps.add(new BasicNameValuePair("targetId", java.net.URLEncoder.encode(articleId, "utf-8")));
      nvps.add(new BasicNameValuePair("content", java.net.URLEncoder.encode(peiyinJson, "utf-8")));
    }
    catch (UnsupportedEncodingException e)
    {
    }
    String uurl = "http://api.example/api/api.s?h=PublishPeiyinHandler";
    // Uses the NameValuePair form of handle, unlike the map form used by the other requests.
    this.handle(uurl, nvps, listener, new IHttpJsonConvert()
    {
      @Override
      public Object convert(String json)
      {
        try
        {
          JSONObject jso = new JSONObject(json);
          String resultCode = jso.optString("code");
          // Only code "200" yields "ok"; any other code, or JSON that fails to parse, yields the
          // fixed failure message.
          if ("200".equals(resultCode))
          {
            return "ok";
          }
        }
        catch (Exception ex)
        {
        }
        return "发布失败";
      }
    });
  }
}
