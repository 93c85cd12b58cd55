package com.fennora.news.model;

import com.fennora.news.db.DbModel;
import com.fennora.news.db.model.CoverDAO;

/**
 * Row of the "cover" table, read and written by CoverDAO: one cover of a date. timeStamp is the
 * date the covers were fetched for, day, date and month its parts as shown, and coverImage the
 * cover's image URL.
 */
public class CoverModel implements DbModel {
	int id;
	String timeStamp;
	String day;
	String date;
	String month;
	String coverImage;

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getCreateStatement() {
		return CoverDAO.CREATE_TABLE;
	}

	@Override
	public String getTableName() {
		return CoverDAO.TABLE_NAME;
	}
}
