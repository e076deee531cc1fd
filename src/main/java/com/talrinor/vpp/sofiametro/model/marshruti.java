/*
 * Route record holding an id plus Bulgarian and English names. The constructor fills it, and
 * getters and setters read and change it.
 */
package com.talrinor.vpp.sofiametro.model;

public class marshruti {

    /**
     * Fields are package-private, so classes in the model package can reach them without the
     * accessors.
     */
    int m_id;
    String m_name_bg;
    String m_name_en;

    // constructor
    public marshruti(int m_id, String m_name_bg, String m_name_en) {
        this.m_id = m_id;
        this.m_name_bg = m_name_bg;
        this.m_name_en = m_name_en;
    }

    public int getM_id() {
        return m_id;
    }

    public void setM_id(int m_id) {
        this.m_id = m_id;
    }

    public String getM_name_bg() {
        return m_name_bg;
    }

    public void setM_name_bg(String m_name_bg) {
        this.m_name_bg = m_name_bg;
    }

    public String getM_name_en() {
        return m_name_en;
    }

    public void setM_name_en(String m_name_en) {
        this.m_name_en = m_name_en;
    }
}
