/*
 * Holds one timetable row: a station id, the time text, t_hollyd, a direction id and a route id.
 * The constructor sets them, and getters and setters expose them.
 */
package com.talrinor.vpp.sofiametro.model;

public class timetable {

    int t_s_id;
    String t_timetable;
    int t_hollyd;
    int t_posoka_id;
    int t_marshrut_id;

    // constructor
    public timetable (int t_s_id, String t_timetable, int t_hollyd, int t_posoka_id, int t_marshrut_id){
        this.t_s_id = t_s_id;
        this.t_timetable = t_timetable;
        this.t_hollyd = t_hollyd;
        this.t_posoka_id = t_posoka_id;
        this.t_marshrut_id = t_marshrut_id;

    }


    public int getT_s_id() {
        return t_s_id;
    }

    public void setT_s_id(int t_s_id) {
        this.t_s_id = t_s_id;
    }

    /**
     * TimetableAdapter shows this string as-is in a TextView, without parsing it.
     */
    public String getT_timetable() {
        return t_timetable;
    }

    public void setT_timetable(String t_timetable) {
        this.t_timetable = t_timetable;
    }

    public int getT_hollyd() {
        return t_hollyd;
    }

    public void setT_hollyd(int t_hollyd) {
        this.t_hollyd = t_hollyd;
    }

    /**
     * TimetableAdapter treats values below 3 as western and 3 or more as eastern. It also uses the
     * value as an index into TimeTableActivity.stationIDandPosoki, adding 4 for English.
     */
    public int getT_posoka_id() {
        return t_posoka_id;
    }

    public void setT_posoka_id(int t_posoka_id) {
        this.t_posoka_id = t_posoka_id;
    }

    public int getT_marshrut_id() {
        return t_marshrut_id;
    }

    public void setT_marshrut_id(int t_marshrut_id) {
        this.t_marshrut_id = t_marshrut_id;
    }
}
