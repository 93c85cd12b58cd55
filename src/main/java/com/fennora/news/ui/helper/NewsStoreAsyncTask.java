/*
 * Background task that copies one page of news entries from a position-keyed map into the local
 * news table. It downloads each new item's image into a blob as it goes. Before inserting, it
 * trims the table once it holds 40 or more rows. Inside each entry map, every key carries the
 * position as a suffix, for example "title5" for position 5.
 */
package com.fennora.news.ui.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.DAOException;
import com.fennora.news.db.model.NewsDAO;
import com.fennora.news.model.NewsModel;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class NewsStoreAsyncTask extends AsyncTask<Void,Void,Void>
{

  Context context;
  HashMap<Integer, Object> newsList;
  int scrollCountLength;
  int scrollCount;
  public NewsStoreAsyncTask(Context context, int scrollCountLength,int scrollCount,HashMap<Integer, Object> newsList)
  {
    super();
    this.context = context;
    this.scrollCountLength = scrollCountLength;
    // Any offset of -1 or lower is normalized to 0, so the key lookups below never use negative
    // positions.
    if(scrollCount <= -1){
      this.scrollCount = 0;
    }else{
      this.scrollCount = scrollCount;
    }
    this.newsList = new HashMap<>();
    // A shallow copy: the outer map is new, but the inner entry maps are shared with the caller. A
    // null argument makes putAll throw.
    this.newsList.putAll(newsList);
  }
  @Override protected Void doInBackground(Void... params) {
    if(newsList!=null && newsList.size()>0){
      NewsDAO newsDAO = new NewsDAO(context, DbHelper.getInstance(context).getSQLiteDatabase());
      List<NewsModel> newsDesc = newsDAO.findAll("ORDER BY nid DESC");
      int newsCount = newsDAO.findAll().size();
      // Example: with 45 rows, subList(39, 45) removes 6 rows, leaving 39 before this page's
      // inserts.
      if(newsCount>=40){
        NewsModel lastModel = newsDesc.get(newsDesc.size()-1);
        // The page's first entry sits at position scrollCount, and its nid is under the matching
        // suffixed key, for example "Nid20" when scrollCount is 20.
        HashMap<Object,Object> firstNews = (HashMap<Object, Object>) newsList.get(scrollCount);

        // Skip storing when the oldest stored item is newer than the first incoming one
        if(firstNews != null && firstNews.get("Nid"+scrollCount)!=null && lastModel != null
            && lastModel.getNid() > Integer.parseInt( (String)firstNews.get("Nid"+scrollCount))){
          return null;
        }
        // Removes every row below the 39 highest nids, so the oldest go and the table stays near 40.
        for (NewsModel oldModel : newsDesc.subList(39, newsDesc.size()))
          newsDAO.deleteByField("nid", String.valueOf(oldModel.getNid()));
      }

      // Example: scrollCount 20 and length 10 cover positions 20 through 29. Positions with no
      // entry in the map are skipped.
      for (int i=0;i<scrollCountLength;i++){
        NewsModel newsModel = new NewsModel();
        HashMap<Object,Object> news = (HashMap<Object, Object>) newsList.get(i+scrollCount);
        if(news != null){
          try {
            // The local nid is the map position itself, not the feed's Nid value. A row already
            // stored at that position is left unchanged, even if the incoming content differs.
            NewsModel newsModelTemp = newsDAO.findFirstByField("nid", String.valueOf((i+scrollCount)));
            if(newsModelTemp == null){
              // The image download blocks this background thread. If the download fails,
              // getLogoImage returns null and the blob is stored as null.
              newsModel.setDetailedImageBlob(getLogoImage((String) news.get("Image"+(i+scrollCount))));
              newsModel.setNid(i+scrollCount);
              // A missing or non-numeric "newNid" throws NumberFormatException: that row is skipped.
              newsModel.setNewNid(Integer.valueOf( (String)news.get("newNid"+(i+scrollCount))));
              newsModel.setTitle((String) news.get("title"+(i+scrollCount)));
              newsModel.setPostdata((String) news.get("Postdate"+(i+scrollCount)));
              newsModel.setType((String) news.get("Type"+(i+scrollCount)));
              newsModel.setVideoURL((String) news.get("VideoURL"+(i+scrollCount)));
              newsModel.setRetina_video_Image_640((String) news.get("retina_video_Image_640"+(i+scrollCount)));
              newsModel.setImage((String) news.get("Image"+(i+scrollCount)));
              newsModel.setDetailedImage((String) news.get("DetailImage"+(i+scrollCount)));
              newsModel.setOriginalImage((String) news.get("originalImage"+(i+scrollCount)));
              newsModel.setRsum((String) news.get("Rsum"+(i+scrollCount)));
              newsModel.setFulltext((String) news.get("fulltext"+(i+scrollCount)));
              newsModel.setSourceLogo((String) news.get("SourceLogo"+(i+scrollCount)));
              newsModel.setSourceTitle((String) news.get("Sourcetitle"+(i+scrollCount)));
              newsModel.setSourceArticleUrl((String) news.get("SourceArticleURL"+(i+scrollCount)));
              newsModel.setBreakingNews((String) news.get("BreakingNews"+(i+scrollCount)));
              newsModel.setGalleryNid((String) news.get("GalleryNid"+(i+scrollCount)));
              newsModel.setGalleryTitle((String) news.get("Gallerytitle"+(i+scrollCount)));
              newsModel.setGalleryImage((String) news.get("GalleryImages"+(i+scrollCount)));
              newsModel.setCategory((String) news.get("category"+(i+scrollCount)));
              newsDAO.createOrUpdate(newsModel);
            }
          } catch (DAOException | NumberFormatException ex) {
            ex.printStackTrace();
          }
        }
      }
    }
    return null;
  }
  /**
   * Downloads the whole response body at logo_url into a byte array. Any failure, including a
   * malformed or null URL, is printed and yields null. It performs blocking network I/O, and
   * Android rejects that on the main thread.
   */
  public static byte[] getLogoImage(String logo_url) {
    try {
      URL url = new URL(logo_url);
      URLConnection urlConn = url.openConnection();
      InputStream is = urlConn.getInputStream();
      BufferedInputStream bis = new BufferedInputStream(is);
      ByteArrayBuffer baf = new ByteArrayBuffer(500);
      int current = 0;
      // Reads one byte at a time from the buffered stream. The ByteArrayBuffer starts at 500 bytes
      // and grows as needed.
      while ((current = bis.read()) != -1) {
        baf.append((byte) current);
      }
      bis.close();
      return baf.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
