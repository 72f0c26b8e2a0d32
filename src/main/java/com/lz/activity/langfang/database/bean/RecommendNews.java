/*
 * Carries one recommended news item as a plain bean with a getter and setter per field, and lets
 * Android pass it between components as a Parcelable. writeToParcel flattens the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in exactly that
 * order, so the two lists must change together. The all-argument constructor takes its parameters
 * in that same parcel order, which differs from the field declaration order. The favourite flag is
 * reachable through two pairs of accessors that share one field.
 */
package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendNews implements Parcelable {

    /**
     * Boxed Long so it can stay null until assigned; it is written with writeValue rather than
     * writeLong so that a null key survives the parcel round trip.
     */
    private Long key_id;
    private String id;
    private String title;
    private String channelId;
    private String channelName;
    private String thumbnail;
    private String url;
    private String Abstract;
    private int newsChildType = 0;//新闻子类型
    private String adsPictureAddress;
    private String company;
    private String address;
    private String linkTo;
    private String imageSet;
    private String labelList;
    private String category;
    private String createTime;
    private String updateTime;
    private String publishTime;
    private String author;
    private String prePrice;
    private String price;
    private String score;
    private String shareUrl;
    private int isTop = 0;//是否是置顶
    private int isAds = 0;//是否是广告
    private int status = 0;
    private int sequenceNo = 0;
    private int hasImg = 0;//是否有图片
    private int commentCount = 0;//评论数量
    private int salesCount = 0;//购买数量
    private boolean isFavourite = false;//是否关注新闻

    /**
     * Leaves every String and key_id null, every int flag and count at 0, and isFavourite false.
     */
    public RecommendNews() {
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel. Parcel data has no field tags,
     * so each read must match the write at the same position and type; one missing or swapped read
     * shifts every later field and decodes it as the wrong value.
     */
    protected RecommendNews(Parcel in) {
        // readValue pairs with writeValue, which records a type marker ahead of the value, so a
        // null key_id comes back as null; the class loader lets it resolve Long.
        key_id = (Long) in.readValue(Long.class.getClassLoader());
        id = in.readString();
        title = in.readString();
        channelId = in.readString();
        channelName = in.readString();
        thumbnail = in.readString();
        url = in.readString();
        Abstract = in.readString();
        newsChildType = in.readInt();
        adsPictureAddress = in.readString();
        // linkTo is read here, right after adsPictureAddress and ahead of the three time strings,
        // matching writeToParcel even though company and address are declared before linkTo.
        linkTo = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        publishTime = in.readString();
        company = in.readString();
        address = in.readString();
        imageSet = in.readString();
        labelList = in.readString();
        category = in.readString();
        author = in.readString();
        prePrice = in.readString();
        price = in.readString();
        score = in.readString();
        shareUrl = in.readString();
        isTop = in.readInt();
        isAds = in.readInt();
        status = in.readInt();
        sequenceNo = in.readInt();
        hasImg = in.readInt();
        commentCount = in.readInt();
        salesCount = in.readInt();
        // The flag travels as one byte and any non-zero value becomes true, so the 1 written for
        // true reads back as true and 0 as false.
        isFavourite = in.readByte() != 0;
    }

    /**
     * Sets every field in one call. The parameters follow the parcel order rather than the
     * declaration order, so positional callers must pass linkTo and the three time strings before
     * company and address; anAbstract fills the Abstract field.
     */
    public RecommendNews(Long key_id, String id, String title, String channelId, String channelName,
                         String thumbnail, String url, String anAbstract, int newsChildType, String adsPictureAddress, String linkTo,
                         String createTime, String updateTime, String publishTime, String company, String address, String imageSet,
                         String labelList, String category, String author, String prePrice, String price, String score, String shareUrl,
                         int isTop, int isAds, int status, int sequenceNo, int hasImg, int commentCount, int salesCount, boolean isFavourite) {
        this.key_id = key_id;
        this.id = id;
        this.title = title;
        this.channelId = channelId;
        this.channelName = channelName;
        this.thumbnail = thumbnail;
        this.url = url;
        this.Abstract = anAbstract;
        this.newsChildType = newsChildType;
        this.adsPictureAddress = adsPictureAddress;
        this.linkTo = linkTo;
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
        return key_id;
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
        Abstract = anAbstract;
    }

    public int getNewsChildType() {
        return newsChildType;
    }

    public void setNewsChildType(int newsChildType) {
        this.newsChildType = newsChildType;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public String getAdsPictureAddress() {
        return adsPictureAddress;
    }

    public void setAdsPictureAddress(String adsPictureAddress) {
        this.adsPictureAddress = adsPictureAddress;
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

    /**
     * Reads the same field as getIsFavourite, and setFavourite writes the same field as
     * setIsFavourite, so a change made through either pair is seen by the other.
     */
    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors, only strings, ints, one byte and a
     * boxed Long.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them; adding, removing or
     * reordering a line here needs the same change there. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(key_id);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(channelId);
        dest.writeString(channelName);
        dest.writeString(thumbnail);
        dest.writeString(url);
        dest.writeString(Abstract);
        dest.writeInt(newsChildType);
        dest.writeString(adsPictureAddress);
        dest.writeString(linkTo);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(publishTime);
        dest.writeString(company);
        dest.writeString(address);
        dest.writeString(imageSet);
        dest.writeString(labelList);
        dest.writeString(category);
        dest.writeString(author);
        dest.writeString(prePrice);
        dest.writeString(price);
        dest.writeString(score);
        dest.writeString(shareUrl);
        dest.writeInt(isTop);
        dest.writeInt(isAds);
        dest.writeInt(status);
        dest.writeInt(sequenceNo);
        dest.writeInt(hasImg);
        dest.writeInt(commentCount);
        dest.writeInt(salesCount);
        // Booleans are packed as a byte, 1 for true and 0 for false, because the constructor reads
        // a byte and compares it with zero.
        dest.writeByte((byte) (isFavourite ? 1 : 0));
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances, so its
     * name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<RecommendNews> CREATOR = new Parcelable.Creator<RecommendNews>() {
        @Override
        public RecommendNews createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which reads from the parcel's current
            // position onward.
            return new RecommendNews(source);
        }

        @Override
        public RecommendNews[] newArray(int size) {
            // Returns an array of the requested length with every slot null, for the caller to
            // fill.
            return new RecommendNews[size];
        }
    };

    /**
     * Second accessor pair for the same isFavourite field; both pairs return and set one value.
     */
    public boolean getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }
}
