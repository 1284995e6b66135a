package com.selratia.yjs.data.entity;

import java.util.ArrayList;

public class Movie {
    public String poster = new String();
    public String desc = new String();
    public String ipoprice = new String();
    public String iponumber = new String();
    public String rose = new String();
    public ArrayList<String> imageurls = new ArrayList<>();
    public ArrayList<String> protagonist = new ArrayList<>();
    public String money = new String();
    public ArrayList<String> adimageurls = new ArrayList<>();
    public Integer _id;

}
