package com.selratia.yjs.data.entity;

import java.util.List;

public class CityWrapper {
    public List<City> cities;

    public CityWrapper(List<City> cities) {
        this.cities = cities;
    }
}
