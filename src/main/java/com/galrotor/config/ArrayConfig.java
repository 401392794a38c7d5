/*
 * Holds fixed tables that pair visible Chinese labels with the codes used for property search
 * filters and form dropdowns for new homes, resale homes and rentals. The search bars are built
 * from parallel arrays read by index: a tab array, an icon array, a label array and a code array
 * all use one index per filter. Within a row, label j goes with code j. The dropdowns are
 * DropDownItem lists built with the displayed text first and the code second. Nothing is computed,
 * and the same code often appears in several tables for the same option.
 */
package com.galrotor.config;

import com.galrotor.model.DropDownItem;

import java.util.ArrayList;
import java.util.List;

/**
 * There are no methods; every member is read directly. The static arrays and lists are final only
 * as references, so any holder can still change their contents, and every reader would then see
 * the change.
 */
public class ArrayConfig {

    /**
     * 新房
     */
    public static final String[] search_xinfang_icons = {
        "fa-adn",
        "fa-umbrella",
        "fa-jpy",
        "fa-tachometer",
        "fa-leaf",
        "fa-magnet",
        "fa-cogs"
    };

    /**
     * Label rows for the new-home filter bar, one per tab of search_xinfang_mainitems, each
     * opening with an "all" choice. For the first seven rows, the row at the same index in
     * search_xinfang_sublist_value has the same length and gives the code for each label by
     * column.
     */
    public static final String[][] search_xinfang_subitems = {
        {"全部", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"},
        {"全部", "城东", "城南", "城中", "城北", "城西"},
        {"全部", "小于3000", "3000-4000", "4000-5000", "5000-6000", "6000-7000", "7000-8000", "8000-9000", "9000-10000", "10000以上"},
        {"全", "洋房", "多层", "高层", "小高层", "别墅", "公寓", "商业", "写字楼"},
        {"全部", "雨山区", "花山区", "秀山新区", "和县", "当涂县"},
        {"全部", "现房", "精装房", "挑高房源", "小户型", "低总价", "学区房", "品牌开发商", "复式", "大平层", "山水景观房"},
        {"全部", "住宅", "商铺", "写字楼", "别墅"},
        {"全部", "价格由高到低", "价格由低到高"}

    };

    /**
     * Codes for the labels above, taken at the same row and column. For example, row 4 column 5
     * (当涂县) gives "11", the code 当涂县 also carries in the resale and rental district rows and in
     * AREALIST. The "all" column is "" for the text-coded rows 0, 3 and 6 and "0" for the others.
     */
    public static final String[][] search_xinfang_sublist_value = {
        {"", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"},
        {"0", "51", "52", "53", "56", "59"},
        {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"},
        {"", "洋房", "多层", "高层", "小高层", "别墅", "公寓", "商业", "写字楼"},
        {"0", "1", "3", "19", "20", "11"},
        {"0", "35", "36", "37", "46", "47", "49", "50", "73", "74", "75"},
        {"", "one", "two", "three", "four"}
    };

    /**
     * 二手房
     */
    public static final String[] search_ershoufang_icons = {
        "fa-exchange",
        "fa-leaf",
        "fa-jpy",
        "fa-square-o",
        "fa-info-circle",
        "fa-puzzle-piece",
        "fa-home",
        "fa-photo"
    };

    /**
     * Resale filter labels. Row i goes with the code row i of search_ershoufang_sublist_value,
     * icon i and tab i of search_ershoufang_mainitems, and every label row is as long as its code
     * row.
     */
    public static final String[][] search_ershoufang_sublist = {
        {"全部", "个人发布", "中介发布"},
        {"全部", "雨山区", "花山区", "秀山新区", "经济开发区", "当涂县", "和县"},
        {"全部", "35万以下", "35-50万", "50-80万", "80-100万", "100-120万", "120-150万", "150-200万", "200-300万", "300万以上"},
        {"全部", "50平米以下", "50-70平米", "70-90平米", "90-110平米", "110-130平米", "130-150平米", "150-200平米", "200平米以上"},
        {"全部", "一室", "两室", "三室", "四室"},
        {"全部", "住宅", "商铺", "写字楼", "别墅", "厂房", "其他"},
        {"全部", "毛坯", "普通装修", "精装修", "豪华装修"},
        {"全部", "有照片", "无照片"}
    };

    /**
     * Price codes are "min|max" in yuan, so 35-50万 becomes 350000|500000 (35 × 10,000 to 50 ×
     * 10,000), and the top band leaves max empty for an open upper end. Area codes use a hyphen
     * rather than a bar. In the property-type row, 别墅 (index 4) is "31" and 厂房 (index 5) is "4",
     * so the codes do not follow label order.
     */
    public static final String[][] search_ershoufang_sublist_value = {
        {"", "persion", "agen"},
        {"0", "1", "3", "19", "22", "11", "20"},
        {"", "0|350000", "350000|500000", "500000|800000", "800000|1000000", "1000000|1200000", "1200000|1500000", "1500000|2000000", "2000000|3000000", "3000000|"},
        {"", "0-50", "50-70", "70-90", "90-110", "110-130", "130-150", "150-200", "200-1000000"},
        {"0", "1", "2", "3", "4"},
        {"", "1", "2", "3", "31", "4", "5"},
        {"0", "6", "7", "8", "9"},
        {"0", "1", "2"}
    };

    /**
     * 租房
     */
    public static final String[] search_zufang_icons = {
        "fa-exchange",
        "fa-leaf",
        "fa-jpy",
        "fa-info-circle",
        "fa-share-alt-square",
        "fa-puzzle-piece",
        "fa-home",
        "fa-photo"
    };

    /**
     * Rental filter labels, matched row by row and column by column with
     * search_zufang_sublist_value, with the rental icons and with the search_zufang_mainitems
     * tabs.
     */
    public static final String[][] search_zufang_sublist = {
        {"全部", "个人发布", "中介发布"},
        {"全部", "雨山区", "花山区", "秀山新区", "经济开发区", "当涂县", "和县"},
        {"全部", "300元以下", "300-600", "600-900", "900-1200", "1200-1500", "1500-1800", "1800-2100", "2100-2400", "2400-2700", "2700-3000", "3000以上"},
        {"全部", "一室", "两室", "三室", "四室"},
        {"全部", "整租", "合租"},
        {"全部", "住宅", "商铺", "写字楼", "别墅", "厂房", "其他"},
        {"全部", "毛坯", "普通装修", "精装修", "豪华装修"},
        {"全部", "有照片", "无照片"}
    };

    /**
     * Laid out like the resale codes, but the rent bands carry plain yuan values with no 万 scaling
     * (900-1200 becomes "900|1200"). Row 4 codes whole and shared rental as "0" and "1", as
     * RENT_OUT_TYPE does. The property-type row codes "all" as "0" where the resale row uses "".
     */
    public static final String[][] search_zufang_sublist_value = {
        {"", "persion", "agen"},
        {"0", "1", "3", "19", "22", "11", "20"},
        {"", "0|300", "300|600", "600|900", "900|1200", "1200|1500", "1500|1800", "1800|2100", "2100|2400", "2400|2700", "2700|3000", "3000|"},
        {"0", "1", "2", "3", "4"},
        {"", "0", "1"},
        {"0", "1", "2", "3", "31", "4", "5"},
        {"0", "6", "7", "8", "9"},
        {"0", "1", "2"}
    };

    /*新房筛选栏*/
    public static final String[] search_xinfangseletbar_mainitems = {
        "区域",
        "价格",
        "面积",
        "类型"
    };

    /*区域列表选择项*/
    public static final List<DropDownItem> AREALIST = new ArrayList<DropDownItem>() {
        {
            // Entries are ordered by ascending code, not by the district order used in the search
            // arrays.
            add(new DropDownItem("全部地区", "0"));
            add(new DropDownItem("雨山区", "1"));
            add(new DropDownItem("花山区", "3"));
            add(new DropDownItem("当涂县", "11"));
            add(new DropDownItem("秀山新区", "19"));
            add(new DropDownItem("和县", "20"));
        }
    };

    /*价格列表选择项*/
    public static final List<DropDownItem> PRICELIST = new ArrayList<DropDownItem>() {
        {
            // Codes reuse the new-home price row of search_xinfang_sublist_value: 4000-5000 sits
            // at index 3 there and is "3" here. The bands below 4000 (codes 1 and 2) have no entry
            // in this list.
            add(new DropDownItem("全部价格", "0"));
            add(new DropDownItem("4000-5000", "3"));
            add(new DropDownItem("5000-6000", "4"));
            add(new DropDownItem("6000-7000", "5"));
            add(new DropDownItem("7000-8000", "6"));
            add(new DropDownItem("8000-9000", "7"));
            add(new DropDownItem("9000-10000", "8"));
            add(new DropDownItem("10000以上", "9"));
        }
    };

    /*排序列表选择项*/
    public static final List<DropDownItem> SORTLIST = new ArrayList<DropDownItem>() {
        {
            add(new DropDownItem("全部楼盘", "0"));
            // Sort codes have the form "field,direction", here on EqualPrice.
            add(new DropDownItem("价格由高到低", "EqualPrice,desc"));
            add(new DropDownItem("价格由低到高", "EqualPrice,asc"));
        }
    };

    /*面积列表选择项*/
    public static final List<DropDownItem> HOUSEAREALIST = new ArrayList<DropDownItem>() {
        {
            // Area band codes 61 to 67 rise in the same order as the bands.
            add(new DropDownItem("全部面积", "0"));
            add(new DropDownItem("60m²以下", "61"));
            add(new DropDownItem("60m²-80m²", "62"));
            add(new DropDownItem("80m²-90m²", "63"));
            add(new DropDownItem("90m²-100m²", "64"));
            add(new DropDownItem("100m²-120m²", "65"));
            add(new DropDownItem("120m²-144m²", "66"));
            add(new DropDownItem("144m²以上", "67"));
        }
    };

    /**
     * Unlike HOUSEAREALIST, each code holds the band's own bounds in square metres as "min-max",
     * the same format as the resale area row. The top band is coded 200-400.
     */
    public static final List<DropDownItem> HIREAREALIST = new ArrayList<DropDownItem>() {
        {
            add(new DropDownItem("全部面积", "0"));
            add(new DropDownItem("50m²以下", "0-50"));
            add(new DropDownItem("50m²-70m²", "50-70"));
            add(new DropDownItem("70m²-90m²", "70-90"));
            add(new DropDownItem("90m²-110m²", "90-110"));
            add(new DropDownItem("110m²-130m²", "110-130"));
            add(new DropDownItem("130m²-150m²", "130-150"));
            add(new DropDownItem("150m²-200m²", "150-200"));
            add(new DropDownItem("200m²以上", "200-400"));
        }
    };

    /**
     * 出租方式 整/合租
     */
    public static final List<DropDownItem> RENT_OUT_TYPE = new ArrayList<DropDownItem>() {
        {
            // The same codes as row 4 of search_zufang_sublist_value.
            add(new DropDownItem("不限", ""));
            add(new DropDownItem("整租", "0"));
            add(new DropDownItem("合租", "1"));
        }
    };

    /**
     * 类型列表选择项
     */
    public static final List<DropDownItem> TYPELIST = new ArrayList<DropDownItem>() {
        {
            // Codes one to four match the unittype row of the new-home search, which has no entry
            // coded six.
            add(new DropDownItem("全部类型", ""));
            add(new DropDownItem("住宅", "one"));
            add(new DropDownItem("商铺", "two"));
            add(new DropDownItem("写字楼", "three"));
            add(new DropDownItem("别墅", "four"));
            add(new DropDownItem("其他", "six"));
        }
    };

    /**
     * 出租房类型选择项
     *
     */
    public static final List<DropDownItem> HIRETYPELIST = new ArrayList<DropDownItem>() {
        {
            // The same codes as the property-type rows of the rental and resale searches, where 厂房
            // is "4" and 别墅 is "31".
            add(new DropDownItem("全部类型", "0"));
            add(new DropDownItem("住宅", "1"));
            add(new DropDownItem("商铺", "2"));
            add(new DropDownItem("写字楼", "3"));
            add(new DropDownItem("厂房", "4"));
            add(new DropDownItem("别墅", "31"));
            add(new DropDownItem("其他", "5"));
        }
    };

    /**
     * 付款方式
     *
     */
    public static final List<DropDownItem> PAYMENT_TYPE = new ArrayList<DropDownItem>() {
        {
            // Payment codes run 14 to 20. Across HOUSE_DECORATION (6-9), HOUSE_ORIENTATIONS
            // (10-13), this list, HOUSE_CONFIGURATION and HOUSE_PROPERTY (82-84), no two non-"all"
            // options share a code.
            add(new DropDownItem("不限", ""));
            add(new DropDownItem("押一付三", "14"));
            add(new DropDownItem("押一付一", "15"));
            add(new DropDownItem("押二付一", "16"));
            add(new DropDownItem("押一付二", "17"));
            add(new DropDownItem("年付不押", "18"));
            add(new DropDownItem("半年付不押", "19"));
            add(new DropDownItem("面议", "20"));
        }
    };

    /**
     * 房屋配置设备
     *
     */
    public static final List<DropDownItem> HOUSE_CONFIGURATION = new ArrayList<DropDownItem>() {
        {
            // There is no "all" or 不限 entry here. Codes run 21-29 and then jump to 33 and 34.
            add(new DropDownItem("水电", "21"));
            add(new DropDownItem("电视", "22"));
            add(new DropDownItem("空调", "23"));
            add(new DropDownItem("冰箱", "24"));
            add(new DropDownItem("洗衣机", "25"));
            add(new DropDownItem("热水器", "26"));
            add(new DropDownItem("宽带", "27"));
            add(new DropDownItem("煤气/天然气", "28"));
            add(new DropDownItem("电话", "29"));
            add(new DropDownItem("有线电视", "33"));
            add(new DropDownItem("家具", "34"));
        }
    };

    /**
     * 使用年限 房屋产权
     *
     */
    public static final List<DropDownItem> HOUSE_PROPERTY = new ArrayList<DropDownItem>() {
        {
            // Property-term codes 82-84, also with no "all" entry.
            add(new DropDownItem("40年产权", "82"));
            add(new DropDownItem("50年产权", "83"));
            add(new DropDownItem("70年产权", "84"));
        }
    };

    /**
     * 房屋装修
     *
     */
    public static final List<DropDownItem> HOUSE_DECORATION = new ArrayList<DropDownItem>() {
        {
            // Codes 6-9 are the same as the fixture rows of the resale and rental searches.
            add(new DropDownItem("全部", "0"));
            add(new DropDownItem("毛坯", "6"));
            add(new DropDownItem("普通装修", "7"));
            add(new DropDownItem("精装修", "8"));
            add(new DropDownItem("豪华装修", "9"));
        }
    };

    /*
     * 房屋朝向
     * */
    public static final List<DropDownItem> HOUSE_ORIENTATIONS = new ArrayList<DropDownItem>() {
        {
            add(new DropDownItem("不限", ""));
            add(new DropDownItem("东", "10"));
            add(new DropDownItem("西", "11"));
            add(new DropDownItem("南", "12"));
            add(new DropDownItem("北", "13"));
        }
    };

    /**
     * 售价
     *
     */
    public static final List<DropDownItem> SELL_PRICE = new ArrayList<DropDownItem>() {
        {
            // Uses the resale "min|max" yuan format. It merges 100-120万 and 120-150万 into one
            // 1000000|1500000 band and stops at 150万 with an open upper bound.
            add(new DropDownItem("全部价格", ""));
            add(new DropDownItem("35万以下", "0|350000"));
            add(new DropDownItem("35-50万", "350000|500000"));
            add(new DropDownItem("50-80万", "500000|800000"));
            add(new DropDownItem("80-100万", "800000|1000000"));
            add(new DropDownItem("100-150万", "1000000|1500000"));
            add(new DropDownItem("150万以上", "1500000|"));
        }
    };

    /**
     * 排序项
     *
     */
    public static final List<DropDownItem> HIRE_SORT = new ArrayList<DropDownItem>() {
        {
            // Codes are "field,direction" like SORTLIST, but with capitalised Desc/Asc and other
            // field names. The default entry has an empty code.
            add(new DropDownItem("默认排序", ""));
            add(new DropDownItem("面积由大到小", "house_Areas,Desc"));
            add(new DropDownItem("面积由小到大", "house_Areas,Asc"));
            add(new DropDownItem("价格由高到低", "price,Desc"));
            add(new DropDownItem("价格由低到高", "price,Asc"));
        }
    };

    /**
     * 价格项 数据格式：存储"小值|大值"在查询需拆分
     *
     */
    public static final List<DropDownItem> HIRE_PRICE = new ArrayList<DropDownItem>() {
        {
            add(new DropDownItem("全部价格", ""));
            add(new DropDownItem("0-500元/月", "0|500"));
            add(new DropDownItem("500-1000元/月", "500|1000"));
            add(new DropDownItem("1000-1500元/月", "1000|1500"));
            add(new DropDownItem("1500-2000元/月", "1500|2000"));
            add(new DropDownItem("2000-3000元/月", "2000|3000"));
            add(new DropDownItem("3000元/月以上", "3000|"));
        }
    };

    /**
     * Codes 1-5 and 31 match HIRETYPELIST, and 平房 adds "30". 普通住宅 shares "1" with 住宅.
     */
    public static final List<DropDownItem> SELLTYPELIST = new ArrayList<DropDownItem>() {
        {
            add(new DropDownItem("全部类型", ""));
            add(new DropDownItem("普通住宅", "1"));
            add(new DropDownItem("商铺", "2"));
            add(new DropDownItem("写字楼", "3"));
            add(new DropDownItem("厂房", "4"));
            add(new DropDownItem("平房", "30"));
            add(new DropDownItem("花园别墅", "31"));
            add(new DropDownItem("其他", "5"));
        }
    };

    /**
     * 我要提问，下拉菜单选项
     */
    public static final List<DropDownItem> ASKHOUSE_TYPE = new ArrayList<DropDownItem>() {
        {
            // Question categories coded 1-6. ASKHOUSE_TYPE_OTHER repeats entries 2-6 with the same
            // codes.
            add(new DropDownItem("楼盘", "1"));
            add(new DropDownItem("二手房", "2"));
            add(new DropDownItem("政策", "3"));
            add(new DropDownItem("法律", "4"));
            add(new DropDownItem("投诉", "5"));
            add(new DropDownItem("其他", "6"));
        }
    };

    /**
     * 提问类型下拉菜单选项（不含楼盘）
     */
    public static final List<DropDownItem> ASKHOUSE_TYPE_OTHER = new ArrayList<DropDownItem>() {
        {
            // The codes equal those in ASKHOUSE_TYPE, so a value chosen from either list names the
            // same category.
            add(new DropDownItem("二手房", "2"));
            add(new DropDownItem("政策", "3"));
            add(new DropDownItem("法律", "4"));
            add(new DropDownItem("投诉", "5"));
            add(new DropDownItem("其他", "6"));
        }
    };

    /**
     * Each row is {key, tab title}, in the same order as the label rows of
     * search_xinfang_subitems. These are instance fields, unlike the rest, so they are read
     * through an ArrayConfig object, and each instance holds its own arrays.
     */
    public final String[][] search_xinfang_mainitems = {
        {"charsort", "字母"},
        {"cityarea", "片区"},
        {"pricerange", "价格"},
        {"realtytype", "物业"},
        {"areaid", "区域"},
        {"housekeyword", "特色"},
        {"unittype", "类型"},};
    /**
     * Eight keys in the order of the resale icon, label and code rows.
     */
    public final String[][] search_ershoufang_mainitems = {
        {"source", "来源"},
        {"areaid", "区域"},
        {"price", "价格"},
        {"housearea", "面积"},
        {"rooms", "户型"},
        {"housetype", "类型"},
        {"fixture", "装修"},
        {"isphoto", "图片"}
    };
    /**
     * Same as the resale tabs, except that price is titled 租金, housearea is dropped and hiretype
     * is added after rooms.
     */
    public final String[][] search_zufang_mainitems = {
        {"source", "来源"},
        {"areaid", "区域"},
        {"price", "租金"},
        {"rooms", "户型"},
        {"hiretype", "租赁方式"},
        {"housetype", "类型"},
        {"fixture", "装修"},
        {"isphoto", "图片"}
    };
}
