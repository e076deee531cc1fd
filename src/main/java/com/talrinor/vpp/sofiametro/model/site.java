/*
 * Record for one place, holding an int id, a string aid, names in two languages and five more
 * values, all kept as strings; the constructor fills it and every field has a getter and setter.
 */
package com.talrinor.vpp.sofiametro.model;

public class site {

    private int id;
    private String aid;
    private String anamebg;
    private String anameen;
    private String alat;
    private String along;
    private String acx;
    private String acy;
    private String ar;

    /**
     * The constructor takes along before alat, the reverse of the field order, and assigns each by
     * name; callers must pass along fifth and alat sixth or the two values swap.
     */
    public site(int id, String aid, String anamebg, String anameen, String along,
              String alat, String acx, String acy, String ar){
        this.id = id;
        this.aid =aid;
        this.anamebg = anamebg;
        this.anameen = anameen;
        // Values are stored exactly as passed, with no parsing or checks, so empty or null strings
        // pass through unchanged.
        this.alat = alat;
        this.along = along;
        this.acx = acx;
        this.acy = acy;
        this.ar = ar;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAnamebg() {
        return anamebg;
    }

    public void setAnamebg(String anamebg) {
        this.anamebg = anamebg;
    }

    public String getAnameen() {
        return anameen;
    }

    public void setAnameen(String anameen) {
        this.anameen = anameen;
    }

    public String getAlat() {
        return alat;
    }

    public void setAlat(String alat) {
        this.alat = alat;
    }

    public String getAlong() {
        return along;
    }

    public void setAlong(String along) {
        this.along = along;
    }

    public String getAcx() {
        return acx;
    }

    public void setAcx(String acx) {
        this.acx = acx;
    }

    public String getAcy() {
        return acy;
    }

    public void setAcy(String acy) {
        this.acy = acy;
    }

    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }
}
