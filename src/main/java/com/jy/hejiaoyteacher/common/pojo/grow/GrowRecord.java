/*
 * Holds the image and word entries for one grow-book page as two lists. Each list starts empty, so
 * the getters return an empty list rather than null until a setter replaces it.
 */
package com.jy.hejiaoyteacher.common.pojo.grow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrowRecord implements Serializable{
    private List<GrowPoint> image_coor = new ArrayList<GrowPoint>();
    private List<GrownWord> word_coor = new ArrayList<GrownWord>();
    private String path = "";

    public List<GrowPoint> getImage_coor() {
        return image_coor;
    }


    public void setImage_coor(List<GrowPoint> image_coor) {
        this.image_coor = image_coor;
    }

    public List<GrownWord> getWord_coor() {
        return word_coor;
    }

    public void setWord_coor(List<GrownWord> word_coor) {
        this.word_coor = word_coor;
    }
}
