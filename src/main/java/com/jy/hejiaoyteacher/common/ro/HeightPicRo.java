/*
 * Serializable pair of doubles for a picture's size. The only constructor sets height and then
 * whidth, in that order, and the setters can change them later.
 */
package com.jy.hejiaoyteacher.common.ro;

import java.io.Serializable;

public class HeightPicRo implements Serializable {
    private double height;
    private double whidth;

    public double getHeight() {
        return height;
    }

    public double getWhidth() {
        return whidth;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setWhidth(double whidth) {
        this.whidth = whidth;
    }

    public HeightPicRo(double height, double whidth) {
        this.height = height;
        this.whidth = whidth;
    }
}
