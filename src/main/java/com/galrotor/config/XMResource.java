package com.galrotor.config;

import android.os.Environment;

/**
 * 网站接口及页面地址
 * 以 "&" 追加参数的地址已带 "?"，直接追加 id 的地址以 "=" 结尾
 */
public class XMResource {

    /**
     * 手机站
     */
    private static final String HOST = "http://mobile.estate.example";

    /**
     * 接口
     */
    private static final String SERVER = HOST + "/mobile/server/server20141219.ashx?action=";

    /**
     * 临时文件夹(SD卡)
     */
    public static final String TEMP_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/galrotor/temp/";

    /**
     * 网站logo
     */
    public static final String LOGOURL = HOST + "/mobile/images/v3.0/ic_launcher.png";

    /**
     * 缩略图 后接图片地址
     */
    public static final String THUMB_IMG_URL = HOST + "/mobile/server/thumb.ashx?img=";

    /**
     * 图片验证码 (后接 ?time=)
     */
    public static final String VALICODEIMG = HOST + "/mobile/server/valicode.ashx";

    /**
     * 手机验证码 后接手机号
     */
    public static final String TELCODE = SERVER + "telcode&tel=";

    /**
     * 手机验证码(带图片验证码 imgcode) 后接手机号
     */
    public static final String TELCODE2 = SERVER + "telcode2&tel=";

    //首页
    public static final String REST_HOME = SERVER + "index";
    //启动广告
    public static final String REST_ADSTART = SERVER + "startad";
    //第三方应用信息
    public static final String REST_THIRD_APP = SERVER + "thirdapp";
    //版本
    public static final String REST_VERSION = SERVER + "version&os=android";
    //成交数据
    public static final String REST_DEAL_DATA = SERVER + "dealdata";
    //热门搜索
    public static final String REST_HOTSEARCH = SERVER + "hotsearch";
    //搜索标签
    public static final String REST_SEARCHLABEL = SERVER + "searchlabel";
    //新房标签
    public static final String REST_SEARCHLABEL2 = SERVER + "houselabel";

    //资讯列表
    public static final String REST_NEWSLIST = SERVER + "newslist";
    //资讯内容
    public static final String REST_NEWSCONTENT = SERVER + "newscontent";
    //资讯页面 后接资讯id
    public static final String REST_NEWSSHARE = HOST + "/3g/newsandactive/content2.aspx?id=";

    //收藏
    public static final String REST_FAVOURITE = SERVER + "favourite";
    //取消收藏 后接收藏id
    public static final String REST_DELFAV = SERVER + "delfav&id=";
    //收藏的资讯
    public static final String REST_FAVNEWS = SERVER + "favlist&appid=2";
    //收藏的新房
    public static final String REST_FAVHOUSEINFO = SERVER + "favlist&appid=5";
    //收藏的房源 后接 sectype
    public static final String REST_FAVSELLHOUSE = SERVER + "favlist&appid=1&sectype=";

    //新房列表
    public static final String REST_HOUSELIST = SERVER + "houselist";
    //新房详情
    public static final String REST_HOUSEINFO = SERVER + "houseinfo";
    //装修案例 后接楼盘id
    public static final String REST_HOUSECASE = SERVER + "housecase&rootid=";
    //楼盘点评
    public static final String REST_HOUSECOMMENT = SERVER + "housecomment";
    //优惠报名
    public static final String REST_HOUSEPREFERENTIAL = SERVER + "preferential";
    //销售动态
    public static final String REST_HOUSESALEINFO = SERVER + "saleinfo";
    //楼盘名称列表
    public static final String REST_UNITNAMELIST = SERVER + "unitnamelist";
    //新房问答
    public static final String REST_ASKHOUSE = SERVER + "questionlist&type=1";

    //租房、二手房列表
    public static final String REST_HIRELIST = SERVER + "hirelist";
    //租房、二手房详情
    public static final String REST_HIREDETAIL = SERVER + "hiredetail";
    //刷新房源 后接房源id
    public static final String REST_HIREUPDATE = SERVER + "hireupdate&id=";

    //是否需要验证码
    public static final String REST_NEEDVALICODE = SERVER + "needvalicode";
    //登录
    public static final String REST_LOGIN = SERVER + "login";
    //微信登录
    public static final String REST_WXLOGIN = SERVER + "wxlogin";
    //验证码登录
    public static final String REST_QUICKLOGIN = SERVER + "quicklogin";
    //注册
    public static final String REST_REG = SERVER + "reg";
    //快速注册(微信绑定)
    public static final String REST_QUICK_REG = SERVER + "quickreg";
    //找回密码
    public static final String REST_FORGETPSW = SERVER + "forgetpsw";
    //绑定手机
    public static final String REST_BINDTEL = SERVER + "bindtel";
    //用户信息
    public static final String REST_USERINFO = SERVER + "userinfo";
    //退出
    public static final String REST_LOGOUT = SERVER + "logout";

    //房贷计算器
    public static final String PAGE_FDJSQ = HOST + "/3g/tools/fdjsq.aspx";
    //税费计算器
    public static final String PAGE_SFJSQ = HOST + "/3g/tools/sfjsq.aspx";
    //意见反馈
    public static final String PAGE_FEEDBACK = HOST + "/3g/user/feedback.aspx";
    //我的活动
    public static final String PAGE_MYACTION = HOST + "/3g/user/myactive.aspx";
    //客户端下载
    public static final String PAGE_SHAREURL = HOST + "/3g/app/download.aspx";
    //关于我们
    public static final String ABOUT_US = HOST + "/3g/about.aspx";
}
