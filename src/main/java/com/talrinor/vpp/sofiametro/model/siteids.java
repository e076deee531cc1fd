/*
 * Holds one station's row: id, names in two languages, the ints s_w_id, s_e_id, s_order and
 * s_line, and four direction labels in each language. The constructor takes all fifteen values in
 * field order and stores them as given. Every field also has a getter and setter, so the object
 * can still change after it is built.
 */
package com.talrinor.vpp.sofiametro.model;

public class siteids {
    /**
     * Fields are package-private, so other classes in the model package can read or write them
     * without the accessors.
     */
    int s_id;
    String s_name_bg;
    String s_name_en;
    int s_w_id;
    int s_e_id;
    int s_order;
    int s_line;
    /**
     * The eight direction labels are separate fields, not an array, so code that needs label n in
     * a given language must pick the matching getter by name; the Bulgarian labels come first in
     * both the fields and the constructor.
     */
    String s_posoka_1_bg;
    String s_posoka_2_bg;
    String s_posoka_3_bg;
    String s_posoka_4_bg;
    String s_posoka_1_en;
    String s_posoka_2_en;
    String s_posoka_3_en;
    String s_posoka_4_en;

    // constructor
    public siteids (int s_id, String s_name_bg, String s_name_en, int s_w_id,
                    int s_e_id, int s_order, int s_line, String s_posoka_1_bg,
                    String s_posoka_2_bg, String s_posoka_3_bg, String s_posoka_4_bg,
                    String s_posoka_1_en, String s_posoka_2_en, String s_posoka_3_en, String s_posoka_4_en){
        // There are no checks or defaults: nulls and any int values, including zero or negative
        // ids, are stored unchanged.
        this.s_id = s_id;
        this.s_name_bg = s_name_bg;
        this.s_name_en = s_name_en;
        this.s_w_id = s_w_id;
        this.s_e_id = s_e_id;
        this.s_order = s_order;
        this.s_line = s_line;
        this.s_posoka_1_bg = s_posoka_1_bg;
        this.s_posoka_2_bg = s_posoka_2_bg;
        this.s_posoka_3_bg = s_posoka_3_bg;
        this.s_posoka_4_bg = s_posoka_4_bg;
        this.s_posoka_1_en = s_posoka_1_en;
        this.s_posoka_2_en = s_posoka_2_en;
        this.s_posoka_3_en = s_posoka_3_en;
        this.s_posoka_4_en = s_posoka_4_en;
    }

    public int getS_id() {
        return s_id;
    }

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public String getS_name_bg() {
        return s_name_bg;
    }

    public void setS_name_bg(String s_name_bg) {
        this.s_name_bg = s_name_bg;
    }

    public String getS_name_en() {
        return s_name_en;
    }

    public void setS_name_en(String s_name_en) {
        this.s_name_en = s_name_en;
    }

    /**
     * Returned as stored; nothing here links s_w_id or s_e_id to the s_id of another siteids.
     */
    public int getS_w_id() {
        return s_w_id;
    }

    public void setS_w_id(int s_w_id) {
        this.s_w_id = s_w_id;
    }

    public int getS_e_id() {
        return s_e_id;
    }

    public void setS_e_id(int s_e_id) {
        this.s_e_id = s_e_id;
    }


    /**
     * s_order and s_line are plain ints with no range enforced, so sorting or grouping by them
     * depends on the values the caller supplied.
     */
    public int getS_order() {
        return s_order;
    }

    public void setS_order(int s_order) {
        this.s_order = s_order;
    }

    public int getS_line() {
        return s_line;
    }

    public void setS_line(int s_line) {
        this.s_line = s_line;
    }

    /**
     * Each label getter returns exactly what was stored, which may be null if null was passed in.
     */
    public String getS_posoka_1_bg() {
        return s_posoka_1_bg;
    }

    public void setS_posoka_1_bg(String s_posoka_1_bg) {
        this.s_posoka_1_bg = s_posoka_1_bg;
    }

    public String getS_posoka_2_bg() {
        return s_posoka_2_bg;
    }

    public void setS_posoka_2_bg(String s_posoka_2_bg) {
        this.s_posoka_2_bg = s_posoka_2_bg;
    }

    public String getS_posoka_3_bg() {
        return s_posoka_3_bg;
    }

    public void setS_posoka_3_bg(String s_posoka_3_bg) {
        this.s_posoka_3_bg = s_posoka_3_bg;
    }

    public String getS_posoka_4_bg() {
        return s_posoka_4_bg;
    }

    public void setS_posoka_4_bg(String s_posoka_4_bg) {
        this.s_posoka_4_bg = s_posoka_4_bg;
    }


    public String getS_posoka_1_en() {
        return s_posoka_1_en;
    }

    public void setS_posoka_1_en(String s_posoka_1_en) {
        this.s_posoka_1_en = s_posoka_1_en;
    }

    public String getS_posoka_2_en() {
        return s_posoka_2_en;
    }

    public void setS_posoka_2_en(String s_posoka_2_en) {
        this.s_posoka_2_en = s_posoka_2_en;
    }

    public String getS_posoka_3_en() {
        return s_posoka_3_en;
    }

    public void setS_posoka_3_en(String s_posoka_3_en) {
        this.s_posoka_3_en = s_posoka_3_en;
    }

    public String getS_posoka_4_en() {
        return s_posoka_4_en;
    }

    public void setS_posoka_4_en(String s_posoka_4_en) {
        this.s_posoka_4_en = s_posoka_4_en;
    }
}
