/*
 * Wraps a list of GrowMaterial that starts empty, not null; getList returns the live list.
 */
package com.jy.hejiaoyteacher.common.pojo.grow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrowMaterialList implements Serializable{
    List<GrowMaterial> list=new ArrayList<GrowMaterial>();

    public List<GrowMaterial> getList() {
        return list;
    }

    public void setList(List<GrowMaterial> list) {
        this.list = list;
    }
}
