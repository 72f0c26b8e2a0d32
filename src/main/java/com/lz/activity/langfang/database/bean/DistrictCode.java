package com.lz.activity.langfang.database.bean;

/**
 * A district of the city (keyValue element): its code and name.
 */
public class DistrictCode {

    /**
     * Kept as text, so a code with leading zeros is not changed.
     */
    private String code;  //区县编码
    private String name;  //区县名称

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
