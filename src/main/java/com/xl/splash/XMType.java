package com.xl.splash;

/**
 * The size of a splash image, as its file name "<width>x<height>.jpg" gives it.
 */
public class XMType {
    public int width;
    public int height;

    public XMType(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
