/*
 * Shows the saved bookmarks from the database as a list, and each row either opens the article or,
 * in delete mode, removes it. onResume and onRestart reload the rows through FavorisDAO and pick
 * the empty layout or the list layout. populate turns each model into a string map whose keys end
 * with the row's index, and adds it to NewsListAdapter. deleteFlag can be toggled from the header
 * button in ActMain or from the options menu edit item. It decides whether a tap opens or deletes
 * a row and whether rows show their delete icon, while editmenuflag disables the edit item when
 * nothing is saved.
 */
package com.fennora.news.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.FavorisDAO;
import com.fennora.news.model.FavorisModel;
import com.fennora.news.ui.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActFavourites extends ActBase implements AdapterView.OnItemClickListener {
    private MenuItem editItem;
    List<FavorisModel> modelList=null;
    ListView lstNews;
    private int count;
    int itemno;
    NewsListAdapter mAdapter;
    private final String SOURCE="source",POSTDATE = "postdate",TITLE="title",FULLTEXT="fulltext",COUNTER="counter",IMAGE="image", DETAILIMAGE="detailimage", RSUM="rsum";
    private  String source,postdate,title,fulltext,image,detailimage,rsum;
    int bookmarCount;
    /**
     * deleteFlag is 1 in delete mode and 0 otherwise. editmenuflag is 1 while the list is empty.
     * modifierBtnFlag becomes 1 when the header button toggles the mode, and onPrepareOptionsMenu
     * sets it back to 0.
     */
    int deleteFlag=0,editmenuflag=0;int modifierBtnFlag=0;
    HashMap<Integer,Integer> deleteMap;
    int tempCount;


    public ActFavourites() {
        super();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deleteMap=new HashMap<Integer,Integer>();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen starts outside delete mode, whatever mode was left.
        deleteFlag=0;
        modelList= new FavorisDAO(this, DbHelper.getInstance(this).getSQLiteDatabase()).findAll();
        count=modelList.size();
        tempCount=modelList.size();
        // With no bookmarks the empty layout is shown, and editmenuflag = 1 makes
        // onPrepareOptionsMenu disable the edit item.
        if (count == 0) {
            setContentView(R.layout.act_favourites_empty);
            editmenuflag=1;

        } else {
            editmenuflag=0;
            setContentView(R.layout.act_favourites);
            // imgFavorisModifier is a static view owned by ActMain. It is shown only while there
            // are rows, and onPause hides it again.
            ActMain.imgFavorisModifier.setVisibility(View.VISIBLE);
            ActMain.imgFavorisModifier.setImageResource(R.drawable.favoris_modifier_selector);
            ActMain.imgFavorisModifier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks that the mode came from the header button, so the delete paths in
                    // onItemClick leave editItem's title and icon alone until the menu is prepared
                    // again.
                    modifierBtnFlag=1;
                    if (deleteFlag==0) {
                        deleteFlag=1;
                        // Redrawing the rows makes getView show or hide each row's delete icon for
                        // the new deleteFlag.
                        mAdapter.notifyDataSetChanged();
                        ActMain.imgFavorisModifier.setImageResource(R.drawable.favoris_btn_selector);
                    } else {
                        deleteFlag=0;
                        mAdapter.notifyDataSetChanged();
                        ActMain.imgFavorisModifier.setImageResource(R.drawable.favoris_modifier_selector);
                    }
                }
            });
            lstNews = (ListView) findViewById(R.id.lstFavorisNews);
            lstNews.setOnItemClickListener(this);
            // The adapter must exist before populate, because populate appends each row to
            // mAdapter.
            mAdapter = new NewsListAdapter();
            populate(count);
            mAdapter.notifyDataSetChanged();
            lstNews.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        // The settings image in the shared header is hidden on this screen, whether or not the
        // list is empty.
        ActMain.imgSetting.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActMain.imgFavorisModifier.setVisibility(View.GONE);

    }

    /**
     * Builds one map per entry of modelList, in list order, and appends each map to mAdapter, so
     * the caller must start from an empty adapter or rows are doubled. onResume and onRestart use
     * a new adapter, and onItemClick clears mData first. The argument is only stored in
     * bookmarCount: onResume passes the row count and onRestart passes 0.
     */
    private void populate(int bookmarCount) {
        itemno = 0;
        this.bookmarCount = bookmarCount;
        deleteMap.clear();
        for (int i=0;i<modelList.size();i++){

            FavorisModel model = modelList.get(i);
            HashMap<String, String> map = new HashMap<String, String>();
            // Readers append the current list position to the key, so a lookup finds the value
            // only while the row still sits at the index it had here; onItemClick builds the rows
            // again after a delete.
            map.put("Nid"+i, ""+model.getNid());
            map.put("newNid"+i, ""+model.getNewNid());
            map.put("title"+i, model.getTitle());
            map.put("Postdate"+i,model.getPostdata());
            map.put("Image"+i,model.getImage());
            map.put("DetailImage"+i,model.getDetailedImage());
            map.put("originalImage"+i, model.getOriginalImage());
            map.put("Rsum"+i,model.getRsum());
            map.put("fulltext"+i, model.getFulltext());
            map.put("SourceLogo"+i, model.getSourceLogo());
            map.put("Sourcetitle"+i, model.getSourceTitle());
            map.put("SourceArticleURL"+i, model.getSourceArticleUrl());
            map.put("BreakingNews"+i, model.getBreakingNews());
            map.put("Type"+i, String.valueOf(model.getType()));
            map.put("VideoURL"+i,model.getVideoURL());
            map.put("GalleryImages"+i,model.getGalleryImage());
            map.put("category"+i,model.getCategory());

            mAdapter.addItem(map);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Reloads the bookmarks and rebuilds the list. Android calls onResume right after onRestart,
     * and onResume reloads and rebuilds the list again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        modelList = new FavorisDAO(this, DbHelper.getInstance(this).getSQLiteDatabase()).findAll();
        if (modelList.size() > 0) {
            setContentView(R.layout.act_favourites);
            lstNews = (ListView) findViewById(R.id.lstFavorisNews);
            lstNews.setOnItemClickListener(this);
            mAdapter = new NewsListAdapter();
            populate(0);
            editmenuflag=0;
            lstNews.setAdapter(mAdapter);
        } else {
            setContentView(R.layout.act_favourites_empty);
        }

    }

    /**
     * Keeps editItem's icon and title and the header image in step with deleteFlag. editItem is set in
     * onCreateOptionsMenu, which runs before this.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(deleteFlag==1){
            editItem.setIcon(R.drawable.icon_editlist_done);
            editItem.setTitle("Terminé");
            ActMain.imgFavorisModifier.setImageResource(R.drawable.favoris_btn_selector);

        }else {
            editItem.setIcon(R.drawable.icon_editlist);
            editItem.setTitle("Modifier liste");
            ActMain.imgFavorisModifier.setImageResource(R.drawable.favoris_modifier_selector);

        }
        modifierBtnFlag=0;
        if(editmenuflag==1){
            editItem.setEnabled(false);
        }else{
            editItem.setEnabled(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 1 is settings and id 2 is the edit toggle; order 1 for the edit item places it
        // before settings.
        MenuItem item = menu.add(1, 1, 2, "Réglages");
        item.setIcon(R.drawable.icon_settings);
        editItem= menu.add(1, 2, 1, "Modifier liste");
        editItem.setIcon(R.drawable.icon_editlist);

        return true;
    }
    /**
     * Id 1 opens the settings screen. Id 2 flips deleteFlag and mirrors the new mode on the item's
     * icon and title and on the header image, the same way the header button does.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, ActSettings.class));
        }
        if (item.getItemId() == 2) {
            if (deleteFlag==0) {
                deleteFlag=1;
                mAdapter.notifyDataSetChanged();
                item.setIcon(R.drawable.icon_editlist_done);
                item.setTitle("Terminé");
                ActMain.imgFavorisModifier.setImageResource(R.drawable.favoris_btn_selector);
            } else {
                deleteFlag=0;
                mAdapter.notifyDataSetChanged();
                item.setIcon(R.drawable.icon_editlist);
                item.setTitle("Modifier liste");
                ActMain.imgFavorisModifier.setImageResource(R.drawable.favoris_modifier_selector);
            }
        }

        return true;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside delete mode the tapped row opens ActNewsDetail. Each field is read under its key
        // plus the tapped position, so row 3's title comes from "title3".
        if(deleteFlag!=1) {
            Intent intent = new Intent(this, ActNewsDetail.class);
            intent.putExtra("position", position);
            intent.putExtra("Nid", mAdapter.getItemObj(position).get("Nid" + position));
            intent.putExtra("newNid", mAdapter.getItemObj(position).get("newNid" + position));
            // Prefixing "" turns a missing value into the text "null" instead of a null extra.
            intent.putExtra("Sourcetitle", "" + mAdapter.getItemObj(position).get("Sourcetitle" + position));
            intent.putExtra("title", "" + mAdapter.getItemObj(position).get("title" + position));
            intent.putExtra("Rsum", "" + mAdapter.getItemObj(position).get("Rsum" + position));
            intent.putExtra("Postdate", "" + mAdapter.getItemObj(position).get("Postdate" + position));
            intent.putExtra("fulltext", "" + mAdapter.getItemObj(position).get("fulltext" + position));
            // The "Image" extra carries the row's DetailImage URL, not its list thumbnail.
            intent.putExtra("Image", "" + mAdapter.getItemObj(position).get("DetailImage" + position));
            intent.putExtra("who","bookmark");
            startActivity(intent);
        }else{
            // The database row is matched by its "newNid" field, the key every bookmark sets.
            new FavorisDAO(this,DbHelper.getInstance(this).getSQLiteDatabase()).deleteByField("newNid",mAdapter.getItemObj(position).get("newNid"+position));
            // The rows are built again, so each one's keys end with its new position.
            modelList.remove(position);
            mAdapter.mData.clear();
            populate(modelList.size());
            mAdapter.notifyDataSetChanged();
            // The last bookmark was deleted, so the empty layout replaces the list and the edit
            // item is disabled. deleteFlag is left at 1.
            if(mAdapter.mData.size()==0){
                ActMain.imgFavorisModifier.setVisibility(View.GONE);
                setContentView(R.layout.act_favourites_empty);
                editmenuflag=1;
                deleteFlag=1;
                if(modifierBtnFlag==0) {
                    editItem.setIcon(R.drawable.icon_editlist);
                    editItem.setTitle("Modifier liste");
                }
            }else {
                // Rows remain, so the user is asked whether to keep deleting. "oui" keeps delete
                // mode on, and "non" turns it off and redraws the rows without delete icons.
                AlertDialog.Builder builder = new AlertDialog.Builder(ActFavourites.this);
                builder.setMessage("Voulez-vous supprimer d'autres articles?");
                builder.setPositiveButton("oui", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                    }
                });
                builder.setNegativeButton("non", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        deleteFlag=0;
                        mAdapter.notifyDataSetChanged();
                        if(modifierBtnFlag==0) {
                            editItem.setTitle("Modifier liste");
                            editItem.setIcon(R.drawable.icon_editlist);
                            ActMain.imgFavorisModifier.setImageResource(R.drawable.favoris_modifier_selector);
                        }
                    }

                });
                builder.show();
            }
        }
    }

    /**
     * Holds one string map per bookmark, built by populate; getItem and getItemObj both return the
     * map at the given index.
     */
    private class NewsListAdapter extends BaseAdapter {

        private ArrayList<HashMap<String, String>> mData = new ArrayList<HashMap<String, String>>();

        private LayoutInflater mInflater;

        public NewsListAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public HashMap<String, String> getItemObj(int i) {
            return mData.get(i);
        }

        public void addItem(final HashMap<String, String> item) {
            mData.add(item);
            notifyDataSetChanged();
        }

        public void removeAd(int pos) {
            mData.remove(pos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }


        @Override
        public HashMap<String, String> getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart by position only.
            return 0;
        }

        /**
         * Reuses a recycled row view when one is given, finding its child views through the
         * ViewHolder stored in its tag instead of searching the layout again.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.act_news_item, null);
                holder = new ViewHolder();

                holder.txtSourceTitle = (TextView) convertView.findViewById(R.id.txtSourceTitle);
                holder.txtSourceTitleNew = (TextView) convertView.findViewById(R.id.txtSourceTitleNew);
                holder.txtRsum = (TextView) convertView.findViewById(R.id.txtRsum);
                holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
                holder.imgNews = (ImageView) convertView.findViewById(R.id.imgNews);
                holder.imgphoto=(ImageView) convertView.findViewById(R.id.imgNews2);
                holder.imgDelete=(ImageView) convertView.findViewById(R.id.imgDelete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // String concatenation turns a missing source title into "null". Such rows, and rows
            // whose source title is the text "null", are returned without their fields being
            // filled.
            if (!(""+mData.get(position).get("Sourcetitle"+position)).equalsIgnoreCase("null")) {
                // The fields map to views under other names: the category goes in txtSourceTitle,
                // the summary in txtTitle, and the title in txtRsum with the text "featurenews0"
                // removed.
                holder.txtSourceTitle.setText("" + mData.get(position).get("category"+position));
                holder.txtSourceTitleNew.setText("" + mData.get(position).get("Sourcetitle"+position));
                holder.txtTitle.setText("" + mData.get(position).get("Rsum"+position));
                holder.txtRsum.setText("" + mData.get(position).get("title"+position).replace("featurenews0",""));
                holder.imgphoto.setVisibility(View.GONE);
                // The image view's tag keeps the thumbnail URL of the row it currently shows.
                holder.imgNews.setTag("" + mData.get(position).get("Image"+position));
                if(deleteFlag==1){
                    holder.imgDelete.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();

                }else{
                    holder.imgDelete.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }

                // Picasso shows the placeholder until the thumbnail URL from the "Image" key has
                // loaded.
                Picasso.get()
                        .load(mData.get(position).get("Image"+position))
                        .placeholder(R.drawable.customimage)
                        .into(holder.imgNews);

            }
            return convertView;
        }

        private class ViewHolder {

            TextView txtSourceTitle;
            TextView txtSourceTitleNew;

            TextView txtRsum;
            TextView txtTitle;
            ImageView imgNews;
            ImageView imgphoto;
            ImageView imgDelete;
        }



    }


}
