package com.selratia.yjs.data.entity;

public class Version {
    public String id;
    public String createDate;
    public String desc;
    public String iosUrl;
    public String androidUrl;
    public String version;
    public String minVersion;
    public boolean obligatory;
}
