package com.lz.activity.langfang.core.db.bean;

/**
 * 图集: one picture set of the picture list, its id, title and cover thumbnail.
 */
public class XiangYangJournal {

	private String id;
	private String title;
	private String thumbnail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * The same picture set: the same id.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof XiangYangJournal)) return false;
		// Only id counts: two sets with the same id but different titles are equal, and two sets
		// with null ids are equal.
		String otherId = ((XiangYangJournal) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Hashes id alone, matching equals, so picture sets can serve in hash sets and as map
		// keys.
		return id == null ? 0 : id.hashCode();
	}
}
