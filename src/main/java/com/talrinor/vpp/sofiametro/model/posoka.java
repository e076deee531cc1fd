/*
 * Direction record holding an id plus Bulgarian and English names. The constructor sets it, and
 * plain getters and setters expose it.
 */
package com.talrinor.vpp.sofiametro.model;

public class posoka {

    /**
     * Package-private, so model classes can use these fields directly; nothing checks the id range
     * or null names.
     */
    int p_id;
    String p_name_bg;
    String p_name_en;

    // constructor
    public posoka(int p_id, String p_name_bg, String p_name_en){
        this.p_id = p_id;
        this.p_name_bg = p_name_bg;
        this.p_name_en = p_name_en;
    }

    public int getP_id() {
        return p_id;
    }

    public void setP_id(int p_id) {
        this.p_id = p_id;
    }

    public String getP_name_bg() {
        return p_name_bg;
    }

    public void setP_name_bg(String p_name_bg) {
        this.p_name_bg = p_name_bg;
    }

    public String getP_name_en() {
        return p_name_en;
    }

    public void setP_name_en(String p_name_en) {
        this.p_name_en = p_name_en;
    }
}
