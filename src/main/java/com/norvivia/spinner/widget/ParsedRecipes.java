package com.norvivia.spinner.widget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One parsed RSS feed: its title, publication date and recipes.
 */
public class ParsedRecipes {

	private List<RssRecipe> list = new ArrayList<RssRecipe>();
	private Date pubDate;
	private String title;

	public List<RssRecipe> getList() {
		return list;
	}

	public void setList(List<RssRecipe> list) {
		this.list = list;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
