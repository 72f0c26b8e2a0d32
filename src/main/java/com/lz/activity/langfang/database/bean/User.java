/*
 * Carries a member record as strings, together with a result code and its description, with a
 * getter and setter for each field. Nothing here parses or validates a value. A caller tells
 * success from failure only by reading resCode.
 */
package com.lz.activity.langfang.database.bean;

/**
 * The member returned by login, register and password recovery, with the result code.
 */
public class User {

    private String resCode;  //0 表示成功
    private String resDesc;  //结果说明
    private String id;  //会员ID
    private String telPhone;  //手机号
    private String address;  //地址
    private String realName;  //姓名
    private String email;  //邮箱

    /**
     * Returns the code exactly as stored. If no code was set, this is null, and a caller comparing
     * it against the success value has to allow for that.
     */
    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResDesc() {
        return resDesc;
    }

    public void setResDesc(String resDesc) {
        this.resDesc = resDesc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
