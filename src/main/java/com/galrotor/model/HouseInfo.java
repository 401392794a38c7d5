/*
 * Holds one property listing's data as a serializable bean whose get/set pairs store and return
 * each field with no validation or conversion, so prices, areas, dates and map coordinates stay as
 * the strings they were given. Related floor plans, news, comments and album entries are held as
 * arrays, and sales details as a single SaleInfo object. Through CharSortDomain it offers unitname
 * as its name and spellchar as its index character. toString flattens every field and expands each
 * array element by element.
 */
package com.galrotor.model;

import com.galrotor.common.widget.dialog.CharSortDomain;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Because it implements Serializable, writing an instance also writes househsize, housenews,
 * commentlist, albumlist and saleinfo, so any non-null one of those must have a Serializable type
 * or serialization throws NotSerializableException.
 */
public class HouseInfo implements Serializable, CharSortDomain {
	/**
	 * Fixed version stamp for Java serialization; changing it makes previously serialized
	 * HouseInfo data fail to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Held as long, while the nested Househsize.houseid is an int, so comparing the two widens the
	 * int; reads 0 until set.
	 */
	private long id;// 楼盘id
	private String unitname;// 楼盘名称
	private String unittype;// 楼盘别名
	/**
	 * Returned as is by charIndex, so the CharSortDomain index is whatever string is stored here,
	 * null included; nothing trims it to a single letter.
	 */
	private String spellchar;// 楼盘拼音字母首字母
	private String totalarea;// 占地面积
	private String investors;// 投资商
	private String developer;// 开发商
	private String actingcom;// 代理公司
	private String salesaddress;// 售楼处地址和电话 
	private String salesopenhours;// 售楼处开放时间
	private String salesphone;// 售楼处地址和电话
	private String trafficline;// 交通路线
	private String schoolarea;// 附近学区
	/**
	 * Both region ids are primitive int, so an unset value reads as 0 rather than null.
	 */
	private int childid;// 前台区域二级栏目ID
	private int areaid;//四级区域Id
	private String fieldposition;// 现场位置
	private String photo;// 楼盘图片缩略图
	/**
	 * Kept as text and never parsed here; the number only has meaning together with pricetype, so
	 * code that compares prices must read both.
	 */
	private String price;// 参考均价
	private String pricetype;// 价格单位（元/平方米; 元/套; 万元/套）
	private String salestates;// 销售状态
	private String unittypes;// 物业类型
	/**
	 * Latitude and longitude stay strings: callers must parse them, and a null or non-numeric
	 * value is stored without complaint.
	 */
	private String maplat;// 地图纬度
	private String maplng;// 地图经度
	private String range;// 参考总价范围
	private String fixturestatus;// 装修状态
	private String realtytype;// 建筑类型
	private String description;// 描述
	private String uparking;// 地上车位
	private String dparking;// 地下车位
	private String updatetime;//楼盘数据更新时间
	private String areaname; //三级区域 
	private String housekeyword;//楼盘关键字  
	private String opendate;//开盘日期 
	/**
	 * The four array fields start as null, not empty, until their setters run, so readers must
	 * check for null before taking a length or looping.
	 */
	private Househsize[] househsize;//户型信息 
	private HouseNews[] housenews;//相关资讯 
	private CommentListData[] commentlist;//网友点评 
	private HouseAlbumlist[] albumlist;//楼盘相册 
	/**
	 * A single nested object rather than an array; null until setSaleinfo is called.
	 */
	private SaleInfo saleinfo;//销售动态 
	private String greenrate;//绿化率 
	private String useingdate;//产权年限
	private String wyprice;//物业费 
	private String volumerate;//容积率 
	private String unitsite;//项目位置 
	private String wycompany;//物业公司 
	
	/**
	 * Returns the stored array itself, so writing into its slots changes this HouseInfo too; the
	 * other array getters and setters share the same reference in the same way.
	 */
	public CommentListData[] getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(CommentListData[] commentlist) {
		this.commentlist = commentlist;
	}

	public HouseAlbumlist[] getAlbumlist() {
		return albumlist;
	}

	public void setAlbumlist(HouseAlbumlist[] albumlist) {
		this.albumlist = albumlist;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getHousekeyword() {
		return housekeyword;
	}

	public void setHousekeyword(String housekeyword) {
		this.housekeyword = housekeyword;
	}
 
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUnitname() {
		return unitname;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

	public String getUnittype() {
		return unittype;
	}

	public void setUnittype(String unittype) {
		this.unittype = unittype;
	}

	public String getSpellchar() {
		return spellchar;
	}

	public void setSpellchar(String spellchar) {
		this.spellchar = spellchar;
	}

	public String getTotalarea() {
		return totalarea;
	}

	public void setTotalarea(String totalarea) {
		this.totalarea = totalarea;
	}

	public String getInvestors() {
		return investors;
	}

	public void setInvestors(String investors) {
		this.investors = investors;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getActingcom() {
		return actingcom;
	}

	public void setActingcom(String actingcom) {
		this.actingcom = actingcom;
	}

	public String getSalesaddress() {
		return salesaddress;
	}

	public void setSalesaddress(String salesaddress) {
		this.salesaddress = salesaddress;
	}

	public String getSalesopenhours() {
		return salesopenhours;
	}

	public void setSalesopenhours(String salesopenhours) {
		this.salesopenhours = salesopenhours;
	}

	public String getSalesphone() {
		return salesphone;
	}

	public void setSalesphone(String salesphone) {
		this.salesphone = salesphone;
	}

	public String getTrafficline() {
		return trafficline;
	}

	public void setTrafficline(String trafficline) {
		this.trafficline = trafficline;
	}

	public String getSchoolarea() {
		return schoolarea;
	}

	public void setSchoolarea(String schoolarea) {
		this.schoolarea = schoolarea;
	}

	public int getChildid() {
		return childid;
	}

	public void setChildid(int childid) {
		this.childid = childid;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public String getFieldposition() {
		return fieldposition;
	}

	public void setFieldposition(String fieldposition) {
		this.fieldposition = fieldposition;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSalestates() {
		return salestates;
	}

	public void setSalestates(String salestates) {
		this.salestates = salestates;
	}

	public String getUnittypes() {
		return unittypes;
	}

	public void setUnittypes(String unittypes) {
		this.unittypes = unittypes;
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

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getFixturestatus() {
		return fixturestatus;
	}

	public void setFixturestatus(String fixturestatus) {
		this.fixturestatus = fixturestatus;
	}

	public String getRealtytype() {
		return realtytype;
	}

	public void setRealtytype(String realtytype) {
		this.realtytype = realtytype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUparking() {
		return uparking;
	}

	public void setUparking(String uparking) {
		this.uparking = uparking;
	}

	public String getDparking() {
		return dparking;
	}

	public void setDparking(String dparking) {
		this.dparking = dparking;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getOpendate() {
		return opendate;
	}

	public void setOpendate(String opendate) {
		this.opendate = opendate;
	}

	public Househsize[] getHousehsize() {
		return househsize;
	}

	public void setHousehsize(Househsize[] househsize) {
		this.househsize = househsize;
	}

	public HouseNews[] getHousenews() {
		return housenews;
	}

	public void setHousenews(HouseNews[] housenews) {
		this.housenews = housenews;
	}

	/**
	 * Supplies the CharSortDomain name from unitname, so a listing with no unitname reports null
	 * here.
	 */
	@Override
	public String getName() {
		return unitname;
	}

	/**
	 * Supplies the CharSortDomain index by returning spellchar unchanged.
	 */
	@Override
	public String charIndex() {
		return spellchar;
	}

	public SaleInfo getSaleinfo() {
		return saleinfo;
	}

	public void setSaleinfo(SaleInfo saleinfo) {
		this.saleinfo = saleinfo;
	}

	public String getGreenrate() {
		return greenrate;
	}

	public void setGreenrate(String greenrate) {
		this.greenrate = greenrate;
	}

	public String getUseingdate() {
		return useingdate;
	}

	public void setUseingdate(String useingdate) {
		this.useingdate = useingdate;
	}

	public String getWyprice() {
		return wyprice;
	}

	public void setWyprice(String wyprice) {
		this.wyprice = wyprice;
	}

	public String getVolumerate() {
		return volumerate;
	}

	public void setVolumerate(String volumerate) {
		this.volumerate = volumerate;
	}

	public String getUnitsite() {
		return unitsite;
	}

	public void setUnitsite(String unitsite) {
		this.unitsite = unitsite;
	}

	public String getWycompany() {
		return wycompany;
	}

	public void setWycompany(String wycompany) {
		this.wycompany = wycompany;
	}

	public String getPricetype() {
		return pricetype;
	}

	public void setPricetype(String pricetype) {
		this.pricetype = pricetype;
	}

	/**
	 * Arrays go through Arrays.toString, which prints "null" for an unset array and calls each
	 * element's toString, so nested Househsize and HouseNews entries appear in full and the output
	 * can grow long.
	 */
	@Override
	public String toString() {
		return "HouseInfo{" +
				"id=" + id +
				", unitname='" + unitname + '\'' +
				", unittype='" + unittype + '\'' +
				", spellchar='" + spellchar + '\'' +
				", totalarea='" + totalarea + '\'' +
				", investors='" + investors + '\'' +
				", developer='" + developer + '\'' +
				", actingcom='" + actingcom + '\'' +
				", salesaddress='" + salesaddress + '\'' +
				", salesopenhours='" + salesopenhours + '\'' +
				", salesphone='" + salesphone + '\'' +
				", trafficline='" + trafficline + '\'' +
				", schoolarea='" + schoolarea + '\'' +
				", childid=" + childid +
				", areaid=" + areaid +
				", fieldposition='" + fieldposition + '\'' +
				", photo='" + photo + '\'' +
				", price='" + price + '\'' +
				", pricetype='" + pricetype + '\'' +
				", salestates='" + salestates + '\'' +
				", unittypes='" + unittypes + '\'' +
				", maplat='" + maplat + '\'' +
				", maplng='" + maplng + '\'' +
				", range='" + range + '\'' +
				", fixturestatus='" + fixturestatus + '\'' +
				", realtytype='" + realtytype + '\'' +
				", description='" + description + '\'' +
				", uparking='" + uparking + '\'' +
				", dparking='" + dparking + '\'' +
				", updatetime='" + updatetime + '\'' +
				", areaname='" + areaname + '\'' +
				", housekeyword='" + housekeyword + '\'' +
				", opendate='" + opendate + '\'' +
				", househsize=" + Arrays.toString(househsize) +
				", housenews=" + Arrays.toString(housenews) +
				", commentlist=" + Arrays.toString(commentlist) +
				", albumlist=" + Arrays.toString(albumlist) +
				", saleinfo=" + saleinfo +
				", greenrate='" + greenrate + '\'' +
				", useingdate='" + useingdate + '\'' +
				", wyprice='" + wyprice + '\'' +
				", volumerate='" + volumerate + '\'' +
				", unitsite='" + unitsite + '\'' +
				", wycompany='" + wycompany + '\'' +
				'}';
	}
}
