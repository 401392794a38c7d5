/*
 * Holds one house record as plain data, with location, price, layout, floor, contact and timing
 * fields. Each of its private fields has exactly one public getter and one setter, and there is no
 * other logic. A new instance starts with every int at 0 and every reference at null until a
 * setter changes it. There is no toString, equals or hashCode override, so two instances are equal
 * only if they are the same object.
 */
package com.galrotor.model;

public class HireHouse {
    private int id;

    private String addtime;

    private String areaname;

    private String housearea;

    private String district;

    private String housefixtruename;

    private String housedir;

    private int range;

    /**
     * Coordinates, price and size are kept as text, so nothing here parses or checks them; callers
     * must convert them before using them as numbers.
     */
    private String maplat;

    private String maplng;

    private String price;

    private String pic;

    private String unit;

    private String housesize;

    private String houseconfigname;

    /**
     * housefloor and totalfloor are plain ints with no bound kept between them, and housefloorname
     * is separate text that nothing here keeps in step with them.
     */
    private int housefloor;

    private int totalfloor;

    private String housefloorname;

    private int rooms;

    private int halls;

    private int sectype;

    private String title;

    private int sanitations;

    /**
     * housetype is a number and housetypename is separate text; setting one does not change the
     * other.
     */
    private int housetype;

    private String housetypename;

    private int agenid;

    private String contacttel;

    private String contactname;

    /**
     * Time values such as expiredate, addtime and updatetime are stored as strings exactly as set,
     * with no date parsing or ordering check.
     */
    private String expiredate;

    private String houseintro;

    private String housetitle;

    private String updatetime;

    /**
     * Only this field holds a nested object; it stays null until setUserfav() is called.
     */
    private FavInfo userfav;

    public HireHouse() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSectype() {
        return sectype;
    }

    public void setSectype(int sectype) {
        this.sectype = sectype;
    }

    public String getHousearea() {
        return housearea;
    }

    public void setHousearea(String housearea) {
        this.housearea = housearea;
    }

    public String getMaplat() {
        return maplat;
    }

    public void setMaplat(String maplat) {
        this.maplat = maplat;
    }

    public String getMaplng() {
        return maplng;
    }

    public void setMaplng(String maplng) {
        this.maplng = maplng;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getHousetype() {
        return housetype;
    }

    public void setHousetype(int housetype) {
        this.housetype = housetype;
    }

    public int getRooms() {
        return rooms;
    }

    public void setRooms(int rooms) {
        this.rooms = rooms;
    }

    public int getHalls() {
        return halls;
    }

    public void setHalls(int halls) {
        this.halls = halls;
    }

    public String getHousetypename() {
        return housetypename;
    }

    public void setHousetypename(String housetypename) {
        this.housetypename = housetypename;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getHousesize() {
        return housesize;
    }

    public void setHousesize(String housesize) {
        this.housesize = housesize;
    }

    public String getHousetitle() {
        return housetitle;
    }

    public void setHousetitle(String housetitle) {
        this.housetitle = housetitle;
    }

    public int getAgenid() {
        return agenid;
    }

    public void setAgenid(int agenid) {
        this.agenid = agenid;
    }

    public String getContacttel() {
        return contacttel;
    }

    public void setContacttel(String contacttel) {
        this.contacttel = contacttel;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public String getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }

    public String getHouseconfigname() {
        return houseconfigname;
    }

    public void setHouseconfigname(String houseconfigname) {
        this.houseconfigname = houseconfigname;
    }

    public int getHousefloor() {
        return housefloor;
    }

    public void setHousefloor(int housefloor) {
        this.housefloor = housefloor;
    }

    public int getTotalfloor() {
        return totalfloor;
    }

    public void setTotalfloor(int totalfloor) {
        this.totalfloor = totalfloor;
    }

    public String getHousefloorname() {
        return housefloorname;
    }

    public void setHousefloorname(String housefloorname) {
        this.housefloorname = housefloorname;
    }

    public String getHouseintro() {
        return houseintro;
    }

    public void setHouseintro(String houseintro) {
        this.houseintro = houseintro;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The stored reference is returned as is, so changes made through it show up in this record.
     */
    public FavInfo getUserfav() {
        return userfav;
    }

    public void setUserfav(FavInfo userfav) {
        this.userfav = userfav;
    }

    public String getHousefixtruename() {
        return housefixtruename;
    }

    public void setHousefixtruename(String housefixtruename) {
        this.housefixtruename = housefixtruename;
    }

    public int getSanitations() {
        return sanitations;
    }

    public void setSanitations(int sanitations) {
        this.sanitations = sanitations;
    }

    public String getHousedir() {
        return housedir;
    }

    public void setHousedir(String housedir) {
        this.housedir = housedir;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
