/*
 * Holds one news-channel item (text fields, ad link, timestamps, prices, counters and a favourite
 * flag) and carries it between Android components by flattening it into a Parcel. writeToParcel
 * writes every field in one fixed sequence. The protected Parcel constructor reads them back in
 * exactly that sequence, and CREATOR calls that constructor when the system rebuilds an instance.
 * Adding, removing or retyping a field means changing both methods at the same position; otherwise
 * every later field is read from the wrong bytes. Outside the Parcel path, instances come from the
 * no-argument constructor plus setters, or from the all-fields constructor.
 */
package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsChannelNews implements Parcelable {

    /**
     * A boxed Long, so it may hold null, which is why writeToParcel writes it with writeValue,
     * which records a null, rather than writeLong, which needs a primitive.
     */
    private Long key_id;
    private String id; //新闻ID
    private String title;  //新闻标题
    private String channelId; //栏目ID
    private String channelName; //栏目名称
    private String thumbnail; //缩略图地址
    private String url;  //新闻URL
    private String Abstract; //摘要
    /**
     * This and the other int fields start at 0 when an instance comes from the no-argument
     * constructor, and stay there until a setter or the full constructor supplies another value.
     */
    private int newsChildType = 0;

    private String adsPictureAddress;//广告图片地址
    private String linkTo;//链接地址

    private String createTime; //创建日期
    private String updateTime; //修改日期
    private String publishTime; //发布时间
    private String company; //发布机构
    private String address; //地址
    private String imageSet;
    private String labelList;
    private String category; //分类
    private String author; //作者
    private String prePrice;
    private String price;
	private String score;	//分数
	private String shareUrl;//分享出来的URL
    /**
     * isTop, isAds and hasImg are plain ints, not booleans; the class stores and parcels whatever
     * number it is given, with no range check.
     */
    private int isTop = 0;
    private int isAds = 0;
    private int status = 0;
    private int sequenceNo = 0;
    private int hasImg = 0;
    private int commentCount = 0;
	private int salesCount = 0;
    /**
     * Two accessor pairs reach this same field: isFavourite/setFavourite and
     * getIsFavourite/setIsFavourite, so a value set through either pair is seen by both getters.
     */
    private boolean isFavourite = false;

    public NewsChannelNews() {
    }

    /**
     * Assigns every field in declaration order. The arguments are positional, with many adjacent
     * Strings, so swapping two of them still compiles but stores the values in the wrong fields.
     * The parameter linkto is stored in linkTo.
     */
    public NewsChannelNews(Long key_id, String id, String title, String channelId, String channelName,
                           String thumbnail, String url, String Abstract,int newsChildType,
                           String adsPictureAddress,String linkto,
                           String createTime, String updateTime,
                           String publishTime, String company, String address, String imageSet,
                           String labelList, String category, String author, String prePrice, String price,
						   String score,String shareUrl,int isTop, int isAds, int status, int sequenceNo, int hasImg, int commentCount,int salesCount,
                           boolean isFavourite) {
        this.key_id = key_id;
        this.id = id;
        this.title = title;
        this.channelId = channelId;
        this.channelName = channelName;
        this.thumbnail = thumbnail;
        this.url = url;
        this.Abstract = Abstract;
        this.newsChildType = newsChildType;

        this.adsPictureAddress = adsPictureAddress;
        this.linkTo = linkto;

        this.createTime = createTime;
        this.updateTime = updateTime;
        this.publishTime = publishTime;
        this.company = company;
        this.address = address;
        this.imageSet = imageSet;
        this.labelList = labelList;
        this.category = category;
        this.author = author;
        this.prePrice = prePrice;
        this.price = price;
		this.score = score;
		this.shareUrl = shareUrl;
        this.isTop = isTop;
        this.isAds = isAds;
        this.status = status;
        this.sequenceNo = sequenceNo;
        this.hasImg = hasImg;
        this.commentCount = commentCount;
		this.salesCount = salesCount;
        this.isFavourite = isFavourite;
    }

    public Long getKey_id() {
        return this.key_id;
    }

    public void setKey_id(Long key_id) {
        this.key_id = key_id;
    }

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

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAbstract() {
        return Abstract;
    }

    public void setAbstract(String anAbstract) {
        this.Abstract = anAbstract;
    }

    public int getNewsChildType() {
        return newsChildType;
    }

    public void setNewsChildType(int newsChildType) {
        this.newsChildType = newsChildType;
    }

    public String getAdsPictureAddress() {
        return adsPictureAddress;
    }

    public void setAdsPictureAddress(String adsPictureAddress) {
        this.adsPictureAddress = adsPictureAddress;
    }

    public String getLinkTo() {
        return linkTo;
    }

    public void setLinkTo(String linkTo) {
        this.linkTo = linkTo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImageSet() {
        return imageSet;
    }

    public void setImageSet(String imageSet) {
        this.imageSet = imageSet;
    }

    public String getLabelList() {
        return labelList;
    }

    public void setLabelList(String labelList) {
        this.labelList = labelList;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPrePrice() {
        return prePrice;
    }

    public void setPrePrice(String prePrice) {
        this.prePrice = prePrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsAds() {
        return isAds;
    }

    public void setIsAds(int isAds) {
        this.isAds = isAds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public int getHasImg() {
        return hasImg;
    }

    public void setHasImg(int hasImg) {
        this.hasImg = hasImg;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

	public int getSalesCount() {
		return salesCount;
	}

	public void setSalesCount(int salesCount) {
		this.salesCount = salesCount;
	}

	public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.key_id);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.channelId);
        dest.writeString(this.channelName);
        dest.writeString(this.thumbnail);
        dest.writeString(this.url);
        dest.writeString(this.Abstract);
        dest.writeInt(this.newsChildType);
        dest.writeString(this.adsPictureAddress);
        dest.writeString(this.linkTo);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.publishTime);
        dest.writeString(this.company);
        dest.writeString(this.address);
        dest.writeString(this.imageSet);
        dest.writeString(this.labelList);
        dest.writeString(this.category);
        dest.writeString(this.author);
        dest.writeString(this.prePrice);
        dest.writeString(this.price);
		dest.writeString(this.score);
		dest.writeString(this.shareUrl);
        dest.writeInt(this.isTop);
        dest.writeInt(this.isAds);
        dest.writeInt(this.status);
        dest.writeInt(this.sequenceNo);
        dest.writeInt(this.hasImg);
        dest.writeInt(this.commentCount);
		dest.writeInt(this.salesCount);
        // The flag travels as one byte, with true written as 1 and false as 0; the reader turns
        // any nonzero byte back into true.
        dest.writeByte(this.isFavourite ? (byte) 1 : (byte) 0);
    }

	/**
	 * Reads in exactly writeToParcel's sequence. readString gives back null wherever null was
	 * written, so null Strings survive the round trip. Other code reaches this constructor through
	 * CREATOR.
	 */
	protected NewsChannelNews(Parcel in) {
        // readValue, given Long's class loader, returns a Long, or null if null was written. If
        // writer and reader orders drift apart, the value here may not be a Long and the cast
        // throws ClassCastException.
        this.key_id = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readString();
        this.title = in.readString();
        this.channelId = in.readString();
        this.channelName = in.readString();
        this.thumbnail = in.readString();
        this.url = in.readString();
        this.Abstract = in.readString();
        this.newsChildType = in.readInt();
        this.adsPictureAddress = in.readString();
        this.linkTo = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.publishTime = in.readString();
        this.company = in.readString();
        this.address = in.readString();
        this.imageSet = in.readString();
        this.labelList = in.readString();
        this.category = in.readString();
        this.author = in.readString();
        this.prePrice = in.readString();
        this.price = in.readString();
		this.score = in.readString();
		this.shareUrl = in.readString();
        this.isTop = in.readInt();
        this.isAds = in.readInt();
        this.status = in.readInt();
        this.sequenceNo = in.readInt();
        this.hasImg = in.readInt();
        this.commentCount = in.readInt();
		this.salesCount = in.readInt();
        this.isFavourite = in.readByte() != 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR, which the system uses to rebuild
     * instances. createFromParcel delegates to the Parcel constructor, and newArray returns an
     * array of the requested size whose slots are all null.
     */
    public static final Creator<NewsChannelNews> CREATOR = new Creator<NewsChannelNews>() {
        @Override
        public NewsChannelNews createFromParcel(Parcel source) {
            return new NewsChannelNews(source);
        }

        @Override
        public NewsChannelNews[] newArray(int size) {
            return new NewsChannelNews[size];
        }
    };

    /**
     * Returns the same field as isFavourite(), and setIsFavourite writes the same field as
     * setFavourite, so the two pairs are interchangeable.
     */
    public boolean getIsFavourite() {
        return this.isFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }
}
