/*
 * Plain holder for one ad row: AdsImagesDAO copies its fields to and from the ads table, and
 * DbHelper creates that table from the create statement and table name this model returns.
 * AppStartTest reads back one stored ad per type, as type and nId.
 */
package com.fennora.news.model;

import com.fennora.news.db.DbModel;
import com.fennora.news.db.model.AdsImagesDAO;

/**
 * Row of the "ads" table, read and written by AdsImagesDAO. type is 1 for the banner, 2 for the
 * square banner and 3 for the full-screen image.
 */
public class AdsImagesModel implements DbModel {
	/**
	 * The row's key: BaseDAO.create sets it from the insert, and createOrUpdate uses it to choose
	 * between update and insert.
	 */
	int id;
	int type;
	byte[] adsBlob;
	String imgUrl;
	String webviewUrl;
	String impressionURL;
	String nId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public byte[] getAdsBlob() {
		return adsBlob;
	}

	public void setAdsBlob(byte[] adsBlob) {
		this.adsBlob = adsBlob;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getWebviewUrl() {
		return webviewUrl;
	}

	public void setWebviewUrl(String webviewUrl) {
		this.webviewUrl = webviewUrl;
	}

	public String getImpressionURL() {
		return impressionURL;
	}

	public void setImpressionURL(String impressionURL) {
		this.impressionURL = impressionURL;
	}

	public String getnId() {
		return nId;
	}

	public void setnId(String nId) {
		this.nId = nId;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Both DbModel methods return AdsImagesDAO's constants, so the schema is defined in the DAO
	 * alone.
	 */
	@Override
	public String getCreateStatement() {
		return AdsImagesDAO.CREATE_TABLE;
	}

	@Override
	public String getTableName() {
		return AdsImagesDAO.TABLE_NAME;
	}
}
