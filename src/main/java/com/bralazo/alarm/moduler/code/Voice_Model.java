/*
 * Holds one voice choice row: a display name, a drawable resource id and a frequency string, set
 * by the constructor.
 */
package com.bralazo.alarm.moduler.code;

public class Voice_Model {

    String name,freq;
    int img;

    public Voice_Model() {
    }

    public Voice_Model(String name, int img,String freq) {
        this.name = name;
        this.img = img;
        this.freq = freq;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }

    public String getFreq() {
        return freq;
    }
}
