/*
 * Parcelable news-channel item that extends NewsAcLifesParent with ad, list, shop and metadata
 * fields, plus the SQL that creates and drops its wendaoNewsChannelList table. writeToParcel and
 * CREATOR must keep exactly the same field sequence, because a Parcel carries no field names.
 * key_id, id, url, channelId, title, thumbnail, Abstract, channelName and newsChildType are
 * inherited fields that are parcelled alongside the ones declared here. The setters only assign
 * and do no checks.
 */
package com.lz.activity.langfang.app.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.lz.activity.langfang.database.bean.NewsAcLifesParent;

public class NewsChannelNews extends NewsAcLifesParent implements Parcelable
{
    /**
     * key_id is an autoincrement primary key, and id and channelId are required. Flags and
     * counters such as isTop, isAds, hasImg and commentCount are INTEGER columns, while prices and
     * score are stored as varchar.
     */
    public static String CREATE_TABLE =  "CREATE TABLE wendaoNewsChannelList("
            + "key_id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + "id varchar NOT NULL,"
            + "isTop INTEGER ,"
            + "isAds INTEGER ,"
            + "adsPictureAddress varchar,"
            + "linkTo varchar,"
            + "url varchar,"
            + "channelId varchar NOT NULL,"
            + "status INTEGER ,"
            + "createTime varchar,"
            + "updateTime varchar,"
            + "hasImg INTEGER ,"
            + "sequenceNo INTEGER ,"
            + "title varchar,"
            + "thumbnail varchar,"
            + "Abstract varchar,"
            + "price varchar,"
            + "prePrice varchar,"
            + "publishTime varchar,"
            + "address varchar,"
            + "company varchar,"
            + "imageSet varchar,"
            + "labelList varchar,"
            + "commentCount INTEGER,"
            + "salesCount INTEGER,"
            + "score varchar,"
            + "auther varchar,"
            + "category varchar )";

    /**
     * IF EXISTS lets the drop run even on a database where the table was never created.
     */
    public static final String SQL_DROP = "DROP TABLE IF EXISTS wendaoNewsChannelList";

    public String imageSet;
    /**
     * The int flags and counters default to 0, and a new item carries those zeros into the parcel
     * and the table.
     */
    public int isTop = 0;
    public int isAds = 0;
    public String adsPictureAddress;
    public String linkTo;
    public int status = 0;
    public int sequenceNo = 0;
    public int hasImg = 0;
    /**
     * Held in memory only: it has no table column and is not parcelled, so items rebuilt by
     * CREATOR carry null here.
     */
    public String shareUrl;
    public String labelList;
    public String category;
    public String auther;
    public String prePrice;
    public String price;
    public String score;
    public String createTime;
    public String updateTime;
    public String publishTime;
    public String company;
    public String address;
    public int commentCount = 0;
    public int salesCount = 0;

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. CREATOR reads the same fields in the same order, so
        // a new field must be inserted at the same position in both.
        dest.writeLong(this.key_id);
        dest.writeString(id);
        dest.writeString(adsPictureAddress);
        dest.writeString(linkTo);
        dest.writeString(url);
        dest.writeString(channelId);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(Abstract);
        dest.writeString(publishTime);
        dest.writeString(company);
        dest.writeString(address);
        dest.writeString(imageSet);
        dest.writeString(labelList);
        dest.writeString(category);
        dest.writeString(auther);
        dest.writeString(prePrice);
        dest.writeString(price);
        dest.writeString(score);
        // The ints follow all 20 strings. Reading any of them out of place would shift every later
        // value.
        dest.writeInt(isTop);
        dest.writeInt(isAds);
        dest.writeInt(status);
        dest.writeInt(sequenceNo);
        dest.writeInt(hasImg);
        dest.writeInt(commentCount);
        dest.writeInt(salesCount);
        // The inherited channelName and newsChildType are written last.
        dest.writeString(channelName);
        dest.writeInt(newsChildType);
    }

    public static final Parcelable.Creator<NewsChannelNews> CREATOR = new Parcelable.Creator<NewsChannelNews>() {
        public NewsChannelNews createFromParcel(Parcel in) {
            // Builds the item through the no-arg constructor and fills it field by field; anything
            // not in the parcel keeps its default.
            NewsChannelNews n = new NewsChannelNews();
            // Reads mirror writeToParcel exactly: one long, 20 strings, 7 ints, then one string
            // and one int.
            n.key_id = in.readLong();
            n.id = in.readString();
            n.adsPictureAddress = in.readString();
            n.linkTo = in.readString();
            n.url = in.readString();
            n.channelId = in.readString();
            n.createTime = in.readString();
            n.updateTime = in.readString();
            n.title = in.readString();
            n.thumbnail = in.readString();
            n.Abstract = in.readString();
            n.publishTime = in.readString();
            n.company = in.readString();
            n.address = in.readString();
            n.imageSet = in.readString();
            n.labelList = in.readString();
            n.category = in.readString();
            n.auther = in.readString();
            n.prePrice = in.readString();
            n.price = in.readString();
            n.score = in.readString();
            n.isTop = in.readInt();
            n.isAds = in.readInt();
            n.status = in.readInt();
            n.sequenceNo = in.readInt();
            n.hasImg = in.readInt();
            n.commentCount = in.readInt();
            n.salesCount = in.readInt();
            n.channelName = in.readString();
            n.newsChildType = in.readInt();
            return n;
        }
        public NewsChannelNews[] newArray(int size) {
            // Array factory used by Parcel when reading arrays of this type; the entries start as
            // null.
            return new NewsChannelNews[size];
        }
    };

    public void setAdsPictureAddress(String adsPictureAddress) {
        this.adsPictureAddress = adsPictureAddress;
    }

    /**
     * Setter names keep their exact casing, such as setlinkTo and settitle, so callers must use
     * them as written.
     */
    public void setlinkTo(String linkto){this.linkTo = linkto;}

    public void setUrl(String url){this.url = url;}

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Stores the given article id in the inherited id field.
     */
    public void setId(String artId){this.id = artId;}

    public void setchannelId(String channelId){this.channelId = channelId;}

    public void setcreateTime(String createTime){this.createTime = createTime;}

    public void setupdateTime(String updateTime){this.updateTime = updateTime;}

    public void settitle(String title){this.title = title;}

    public void setthumbnail(String thumbnail){this.thumbnail = thumbnail;}

    public void setAbstract(String Abstract){this.Abstract = Abstract;}

    public void setpublishTime(String publishTime){this.publishTime = publishTime;}

    public void setcompany(String company){this.company = company;}

    public void setaddress(String address){this.address = address;}

    public void setimageSet(String imageSet){this.imageSet = imageSet;}

    public void setlabelList(String labelList){this.labelList = labelList;}

    public void setcategory(String category){this.category = category;}

    public void setauther(String auther){this.auther = auther;}

    public void setprePrice(String prePrice){this.prePrice = prePrice;}

    public void setprice(String price){this.price = price;}

    public void setscore(String score){this.score = score;}
}
