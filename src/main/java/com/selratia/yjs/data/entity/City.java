package com.selratia.yjs.data.entity;

import me.yokeyword.indexablerv.IndexableEntity;

public class City implements IndexableEntity {
    public String cityName;
    public String pinyin;
    public double longitude;
    public double latitude;

    public City(String cityName, String pinyin, double longitude, double latitude) {
        this.cityName = cityName;
        this.pinyin = pinyin;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public String getFieldIndexBy() {
        return cityName;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.cityName = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
