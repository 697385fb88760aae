package com.taobao.taopai.business.image.edit.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of pasters, as its JSON file describes it.
 */
public class PasterGroup implements Serializable {

    private String name;

    private List<Paster> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Paster> getList() {
        return list;
    }

    public void setList(List<Paster> list) {
        this.list = list;
    }
}
