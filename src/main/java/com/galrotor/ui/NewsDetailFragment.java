/*
 * Shows one news article whose id comes from the fragment arguments, with favourite and share
 * buttons in the navigation bar. A short delayed request fetches the article. onSuccess then fills
 * the title, date and body, rewriting the HTML first and swapping link spans for spans that open
 * URLs through Utils. Clickable image spans collect image sources into imglist, which is handed to
 * ImagePreviewActivity on tap. onDestroy cancels image loads started by the URL image parser.
 */
package com.galrotor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.common.BaseDetailFragment;
import com.galrotor.common.widget.ImagePlayerItem;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.URLImageParser;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.model.Buttons;
import com.galrotor.model.GlobalData;
import com.galrotor.model.NewsInfo;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.xml.sax.XMLReader;

public class NewsDetailFragment extends BaseDetailFragment implements Html.TagHandler{
	private final String LOGTAG = getClass().getSimpleName();

	/**
	 * 0 means no id was passed, in which case nothing is loaded and favourite posts id 0.
	 */
	long newsid=0;
	/**
	 * Set only in onSuccess. The share button reads it.
	 */
	NewsInfo newsInfo;
	TextView title, content, author, createDate;
	int imageIndex=0;
	URLImageParser imageGetter;
	
	/**
	 * Image sources in the order handleTag sees them. It is sent whole to the preview screen so
	 * the user can page through every image.
	 */
	List<ImagePlayerItem> imglist;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(LOGTAG, "onCreateView");
		
		// The list is recreated with each view, so images from an earlier view are not carried
		// over.
		imglist = new ArrayList<ImagePlayerItem>();
		
		View contentView = inflater.inflate(R.layout.news_detail, null);
		setContentView(contentView);
		
		navBar.setBarTitle("房产资讯");
		
		// Ids 1001 and 1002 are the cases the listener's switch handles.
		Buttons favoriteButton = new Buttons(R.drawable.collect, 1001, "", 0);
		Buttons shareButton = new Buttons(R.drawable.share, 1002, "", 0);
    	List<Buttons> rightButtonPools = new ArrayList<Buttons>();
    	rightButtonPools.add(favoriteButton);
    	rightButtonPools.add(shareButton);
    	
    	navBar.setRightButtons(rightButtonPools);
		navBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				Log.d(LOGTAG, "which:"+which);
				
				switch (which){
					case 1001://收藏
						if(Utils.checkUserLogin(mainActivity)){
							if(Utils.checkUserLogin(mainActivity)){
								loadFavoriteData();
							}
						}
						break;
					case 1002:
						// newsInfo is only set once loadData succeeds, so share does nothing before
						// the content loads.
						if(newsInfo == null){
							break;
						}
						// imgurl stays empty when the article has no photo. Otherwise the relative
						// photo path gets the site prefix.
						String imgurl = "";
						if(!newsInfo.getPhotourl().equals("")){
							imgurl = "http://www.house-portal.example"+newsInfo.getPhotourl();
						}
						// The share text is the article body with HTML stripped, cut to the first
						// 200 characters.
						Utils.showShare(mainActivity, 
								newsInfo.getTitle(), 
								StringUtils.subStr(StringUtils.removeHtml(newsInfo.getMaincontent()), 0, 200), 
								"http://www.house-portal.example/3g/newsandactive/content2.aspx?id="+newsid, imgurl);
						break;
				}
				
				
				
			}
		});
		
		title = (TextView) contentView.findViewById(R.id.newsTitle);
		content = (TextView) contentView.findViewById(R.id.newsContent);
		author = (TextView) contentView.findViewById(R.id.newsAuthor);
		createDate = (TextView) contentView.findViewById(R.id.newsDate);
		
		// getLong returns 0 when the key is missing, which skips the load below.
		newsid = getArguments().getLong("newsid");

		if(newsid != 0){
			Log.i(LOGTAG, "newsid:"+newsid);
			// The Handler is bound to the thread running onCreateView, so loadData runs on it
			// about 100 ms after this method returns.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			}, 100);
		}
		
	    return mainView;
	}
	
	/**
	 * Caching is turned off so that every tap reaches the server. The POST sends appid 2 and the
	 * news id. complete shows the server's message, or a fixed failure text when the result is
	 * null.
	 */
	private void loadFavoriteData(){
	    	RestUtils<GlobalData> restUtil = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
	    	restUtil.setCacheable(false);
	    	restUtil.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {

				@Override
				public void progress(Object... values) { 
				}

				@Override
				public void beforeLoad() {  
				}

				@Override
				public void backgroundRun(GlobalData result) {
				}

				@Override
				public void cancelled() {
				}

				@Override
				public void complete(GlobalData jsonObj) {
					if(jsonObj != null){
						QuickToast.getInstance(mainActivity).show(jsonObj.getMessage().getMessagestr());
					}else{
						QuickToast.getInstance(mainActivity).show("收藏失败，请检查网络或稍后重试！");
					}
				}
			});
	    	
	    	MultiValueMap<String, String> valueMap = new LinkedMultiValueMap<String, String>();
		    valueMap.set("appid", "2");
		    valueMap.set("id", ""+newsid);
		    
	    	restUtil.callUrl(XMResource.REST_FAVOURITE, HttpMethod.POST, valueMap);
	   } 

	/**
	 * Fetches the article by id and passes its newsdetail to onSuccess. A null result is ignored,
	 * leaving the view empty.
	 */
	private void loadData(){
    	RestUtils<GlobalData> restUtil = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
    	restUtil.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
			@Override
			public void progress(Object... values) { 
			}

			@Override
			public void beforeLoad() { 
			}

			@Override
			public void backgroundRun(GlobalData result) {
			}

			@Override
			public void cancelled() {
			}

			@Override
			public void complete(GlobalData jsonObj) {
				if(jsonObj != null){
					onSuccess(jsonObj.getVariables().getNewsdetail());
				}
			}
		});
    	
    	restUtil.callUrl(XMResource.REST_NEWSCONTENT+"&id="+newsid); 
    }
	
	/**
	 * Null input is ignored. Otherwise newsInfo is stored, which enables sharing.
	 */
	public void onSuccess(NewsInfo jsonObj) {
		if(jsonObj != null){
			newsInfo = jsonObj;
			
			title.setText(jsonObj.getTitle());
			author.setText("来源：安居资讯站");
			// Only the text before the first space of the create date is shown.
			createDate.setText(jsonObj.getCreatedate().split(" ")[0]);
			
			String newsContent = jsonObj.getContent();
			// The order of replacements matters. "<p><img" and "/></p>" are unwrapped before "<p>"
			// gains its two full-width indent spaces, so images are not indented. Line breaks,
			// non-breaking spaces and empty paragraphs are dropped, and bold text becomes coloured
			// font.
			newsContent = newsContent.replaceAll("<br />", "")
	    			.replaceAll("&nbsp;", "")
	    			.replaceAll("<p></p>", "")
	    			.replaceAll("<div> ", "<div>　　")
	    			.replaceAll("<p><img", "<img")
	    			.replaceAll("/></p>", "/>")
	    			.replaceAll("<p>", "<p>　　")
	    			.replaceAll("<strong>","<font color='#000099'>")
	    			.replaceAll("</strong>","</font>");
			
			imageGetter = new URLImageParser(content, mainActivity);
			// The margin is 40 dp converted to pixels for the current screen density.
			imageGetter.setMaigin(DisplayUtils.dip2px(mainActivity, 20*2));
			
			// A LinkMovementMethod is needed for the ClickableSpan subclasses below to receive
			// taps.
			content.setMovementMethod(LinkMovementMethod.getInstance());
			content.setText(Html.fromHtml(newsContent, imageGetter, this));
			
			//过滤url
			CharSequence text = content.getText();
		    // Each URLSpan is replaced over the same start and end by a MyURLSpan, so taps go to
		    // Utils.openUrl instead of the default link handling.
		    if (text instanceof Spannable) {
		        int end = text.length();
		        Spannable sp = (Spannable) content.getText();
		        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);    
		        for (URLSpan url : urls) {
		        	MyURLSpan myURLSpan = new MyURLSpan(mainActivity, url.getURL());
		        	int start = sp.getSpanStart(url);
		            int end0=sp.getSpanEnd(url);  
		            sp.removeSpan(url); 
		            sp.setSpan(myURLSpan, start, end0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        }
		        
		        content.setText(sp);
		        
		    }
			
		}
	}
	
	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		// Only img tags are handled. The span on the last character of output is taken as the
		// image just emitted. Its source is recorded, and an ImageClick is laid over that one
		// character.
		if(tag.toLowerCase().equals("img")){
			int len = output.length();
			int strIndex = len-1;
			ImageSpan[] imageSpans = output.getSpans(strIndex, len, ImageSpan.class); 
			String source = imageSpans[0].getSource();
			imglist.add(new ImagePlayerItem("", source));
			
			output.setSpan(new ImageClick(mainActivity, source), strIndex, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			
			imageIndex++;
		}
	}
	
	/**
	 * On tap, the loop scans all of imglist without breaking, so the last matching position wins;
	 * for example, with [a, b, a] and url a the index is 2. A url not in the list is inserted at
	 * the front before the list is sent.
	 */
	private class ImageClick extends ClickableSpan{
        
        private String url;
        private Context context;

        public ImageClick(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
        	Log.i(LOGTAG, "ClickableSpan:"+url);
        	
        	Intent i = new Intent(context, ImagePreviewActivity.class);
        	Bundle b = new Bundle();
    		int index = -1;
    		for (int j = 0; j < imglist.size(); j++) {
        		if(url.equals(imglist.get(j).getImgUrl())){
        			index = j;
        		}
        	}
    		if(index == -1){
    			imglist.add(0, new ImagePlayerItem("", url));
    		}
    		i.putExtra("currentIndex", index);
    		b.putSerializable("imageArr", (Serializable) imglist);
    		i.putExtras(b);
            context.startActivity(i);        	
            
        }
        
        
    }
	
	//处理URL点击事件
	private class MyURLSpan extends ClickableSpan{
        
        /**
         * Holds the link target that replaced a URLSpan in onSuccess.
         */
        private String mUrl;
        private Context context;

        public MyURLSpan(Context context, String mUrl) {
            this.mUrl = mUrl;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
        	Log.i(LOGTAG, "UrlSpan:"+mUrl);
            Utils.openUrl(context, mUrl);
        }
        
    }
	
	/**
	 * Image views are released when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() { 
		Log.i(LOGTAG, "onDestroy");
	    super.onDestroy();
	    
	    clearImageMeomory();
	}
	
    /**
     * This does nothing if onSuccess never ran, since imageGetter is then null. Otherwise it
     * cancels pending loads, drops drawables and skips null entries. Clearing the list makes later
     * calls do nothing.
     */
    public void clearImageMeomory() {
    	if (imageGetter == null)
    		return;
    	List<FetchableImageView> imgList = imageGetter.getImagelist();
        for (FetchableImageView iv : imgList){
            if (iv == null)
                continue;
            Log.d(LOGTAG, "Destroy bitmap");
            iv.cancelCurrentImageLoad();
            iv.setImageDrawable(null);
        }
        
        //清理完将list置空
        imgList.clear();
    }
}
