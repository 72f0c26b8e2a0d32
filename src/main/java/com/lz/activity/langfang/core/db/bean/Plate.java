/*
 * Holds one plate's data (id, name, file path, thumbnail, product name, publish date) along with
 * its region list, article list and a Subject, and carries the SQL text for a wendaoPlate table
 * that stores the scalar fields. The SQL strings mark value slots with #, which must be filled
 * before the statement runs. A row is keyed by id together with paperId, but this bean has no
 * paperId field, so that value is supplied separately.
 */
package com.lz.activity.langfang.core.db.bean;

import com.lz.activity.langfang.database.bean.Article;
import com.lz.activity.langfang.database.bean.Region;

import java.io.Serializable;
import java.util.List;

public class Plate implements Serializable {
	
	/**
	 * The composite key lets the same plate id appear once for each paper.
	 */
	public static final String SQL_WENDAO_SUBJECT = "CREATE TABLE wendaoPlate(id INTEGER,paperId INTEGER,name VARCHAR(20),path VARCHAR(255),thumbnail VARCHAR(255),productName VARCHAR(50),publishDate VARCHAR(15), PRIMARY KEY (id,paperId));";

	/**
	 * Slots follow the column order; the five text slots sit inside single quotes and the two
	 * integer slots do not.
	 */
	public static final String SQL_INSERT = "INSERT INTO wendaoPlate (id,paperId,name,path,thumbnail,productName,publishDate) VALUES (#,#,'#','#','#','#','#')";

	/**
	 * Takes id first, then paperId, and returns only the descriptive columns, not the keys.
	 */
	public static final String SQL_QUERY = "SELECT name,path,thumbnail,productName,publishDate FROM wendaoPlate WHERE id=# AND paperId=#";

	public static final String SQL_QUERY_ALL = "SELECT * FROM wendaoPlate ORDER BY id ASC";

	/**
	 * Only name and publishDate change; path, thumbnail and productName keep their stored values.
	 */
	public static final String SQL_UPDATE = "UPDATE wendaoPlate SET name='#',publishDate='#' WHERE id=# AND paperId=#";

	public static final String SQL_DELETE_ALL = "DELETE FROM wendaoPlate";

	/**
	 * These names match the column names used in the SQL strings above.
	 */
	private static final String TABLE_NAME = "wendaoPlate";

	private static final String NAME = "name";
	private static final String PATH = "path";
	private static final String PUBLISH_DATE = "publishDate";
	private static final String THUMBNAIL = "thumbnail";
	private static final String PRODUCT_NAME = "productName";
	private static final String PAPER_ID = "paperId";
	private static final String ID = "id";
	private List<Region> region;
	private List<Article> listArticles;
	private int id;

	private String name;
	private String path;
	private String thumbnail;
	private String publishDate;
	private String productName;
	/**
	 * Starts as a new Subject so that toString can read its id without a prior setSubject call.
	 */
	private Subject subject = new Subject();
	private int isExistRegion ;

	public int getIsExistRegion() {
		return isExistRegion;
	}

	public void setIsExistRegion(int isExistRegion) {
		this.isExistRegion = isExistRegion;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	@Override
	public String toString() {
		// Throws NullPointerException if setSubject was given null.
		return "Plates [id=" + id + ", name=" + name + ", path=" + path + ", publishDate=" + publishDate + ", subjectId=" + subject.getId() + ", thumbnail=" + thumbnail + "]";
	}

	public List<Region> getRegion() {
		return region;
	}

	public void setRegion(List<Region> region) {
		this.region = region;
	}

	public List<Article> getListArticles() {
		return listArticles;
	}

	public void setListArticles(List<Article> listArticles) {
		this.listArticles = listArticles;
	}

}
