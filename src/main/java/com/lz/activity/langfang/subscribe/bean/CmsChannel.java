/*
 * Holds one channel record made of string fields and integer codes, and implements Parcelable so
 * it can be passed between Android components. writeToParcel and CREATOR must handle the fields in
 * exactly the same order, so a new field has to be added to both at the same position. The string
 * setters for numeric fields parse their input and throw on text that is not a number.
 */
package com.lz.activity.langfang.subscribe.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CmsChannel implements Parcelable
{
	// 栏目的唯一标识
	public String id = "";
	// 更新日期
	public String updateTime = "";
	// 栏目的描述
	public String desces = "";
	// 栏目的名称
	public String name = "";
	// 栏目父亲id
	public String parentId = "";
	// 图集封面
	public String thumbnail = "";
	// 栏目的跳转地址
	public String url = "";
	// 图集的顺序
	public int sequenceNo = -1;
	// 1：图文栏目，2：语音栏目，3：链接栏目
	public int type = 1;
	// 栏目的状态：1，启用；2，未启用
	public int status = 0;
	// 模板号：0:员工风采；1:直播间；2:舞台剧;3:系列图片
	public int templateType = 0;
	
	/**
	 * It returns 0 because the parcel holds only strings and ints and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These are written in the order id, updateTime, desces, name, parentId, thumbnail, url
		// and then the four ints; createFromParcel must read them back in this same order.
		dest.writeString(id);
		dest.writeString(updateTime);
		dest.writeString(desces);
		dest.writeString(name);
		dest.writeString(parentId);
		dest.writeString(thumbnail);
		dest.writeString(url);
		dest.writeInt(sequenceNo);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeInt(templateType);
	}
	
	public static final Parcelable.Creator<CmsChannel> CREATOR = new Parcelable.Creator<CmsChannel>() {   
        @Override
		public CmsChannel createFromParcel(Parcel source) {
        	// The reads go in the same order as writeToParcel, and a field that was written as
        	// null comes back as null rather than "".
        	CmsChannel bean = new CmsChannel();
            bean.id = source.readString();
            bean.updateTime = source.readString();
            bean.desces = source.readString();
            bean.name = source.readString();
            bean.parentId = source.readString();
            bean.thumbnail = source.readString();
            bean.url = source.readString();
            bean.sequenceNo = source.readInt();
            bean.type = source.readInt();
            bean.status = source.readInt();
            bean.templateType = source.readInt();
            return bean;
        }
        @Override
		public CmsChannel[] newArray(int size) {
            return new CmsChannel[size];
        }
    };
    
	public void setId(String Id) {
		this.id = Id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	/**
	 * Integer.valueOf turns "12" into 12; a null or non-numeric string such as "abc" throws
	 * NumberFormatException and leaves the field unchanged.
	 */
	public void setSequenceNo(String sequenceNo) {
		this.sequenceNo = Integer.valueOf(sequenceNo);
	}
	public void setThumbail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setType(String type) {
		this.type = Integer.valueOf(type);
	}
	public void setStatus(String status) {
		this.status = Integer.valueOf(status);
	}
}
