/*
 * Runs REST calls and multi-file uploads on an AsyncTask (LoadTask) and reports each stage to an
 * OnStatusChangeListening, with an optional ProgressHUD. callUrl(url) first checks a
 * SharedPreferences cache ("RESTUTILCATHE") keyed by URL: a cached object goes to the listener at
 * once, and the network is asked only when there is none or it is older than cachettl. The results
 * of GET tasks are written back to that cache in onPostExecute. The static callService overloads
 * do the HTTP exchange itself, sending the cookies stored in "RESTCOOKIE" and saving the cookies
 * the server returns. Set the listener before calling callUrl, or cached results are not
 * delivered.
 */
package com.galrotor.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.galrotor.ApplicationManager;
import com.galrotor.common.widget.ProgressHUD;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.model.RestStore;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.MultiValueMap;

/**
 * rest请求访问 <br/>
 * Class<T>, 反回类型<br/>
 * void publishProgress(Object... params)方法可以在后台执行过程中调用，然后在UI线程中通知progress<br/>
 * <br/>
 * 
 * @param <T>
 *            ,表示范型
 */
public class RestUtils<T> {

	private final String LOGTAG = this.getClass().getSimpleName();

	private Context context;

	/**
	 * 异步任务
	 */
	private LoadTask task;
	/**
	 * 等待对话框
	 */
	public ProgressHUD progressDialog;
	/**
	 * 返回类型
	 */
	private ReturnType returnType;
	/**
	 * 事件监听
	 */
	private OnStatusChangeListening<T> onStatusChangeListening;
	/**
	 * 是否要显示等待对话框
	 */
	private Boolean showPregress = true;
	/**
	 * 是否要隐藏等待对话框
	 */
	private Boolean hidePregress = true;
	/**
	 * 是否可以生成缓存
	 */
	private boolean cacheable = true;
	/**
	 * 缓存TTL单位分钟(默认30分钟)
	 */
	private int cachettl=30;

	private Handler handler;

	private Class<T> classType;

	private OnFileUploadListener onFileUploadListener;

	private Boolean iscancel=true;

	/**
	 * With this constructor classType stays null, so OBJECT results cannot be deserialized and the
	 * cache is never read.
	 */
	public RestUtils(Context context, ReturnType returnType) {
		this.context = context;
		this.returnType = returnType;
		// A no-argument Handler binds to the looper of the thread that creates it, so
		// publishProgress delivers to that thread; build this object on the UI thread.
		handler = new Handler();

	}

	public RestUtils(Context context, Class<T> classType) {
		returnType = ReturnType.OBJECT;
		this.context = context;
		this.classType = classType;
		handler = new Handler();

	}
	
	
	/**
	 * Creates the HUD once, lazily. iscancel is only checked at that moment, so changing it after
	 * the first call has no effect on the cancel behaviour.
	 */
	public ProgressHUD getProgressHUD()
	{
		if (progressDialog==null) {
			progressDialog = ProgressHUD.create(context,
					"正在加载，请稍后…", true, true, null);
			if(this.iscancel){
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (task != null) {
						// Cancelling only reaches the most recent task stored in task; AsyncTask
						// then calls onCancelled instead of onPostExecute.
						task.cancel(true);
						QuickToast.getInstance(context).show("您手动取消了数据读取");
					}

				}
			});}

		}
		
		return progressDialog;
	}


	/**
	 * 执行调用rest异步访问，缓存有效时直接使用缓存
	 * 
	 * @param url
	 */
	public void callUrl(String  url) {
		// readCache returns false only for a cache entry that is still fresh; a stale entry is
		// first delivered to the listener and then refreshed here from the network.
		if (readCache(url)) {
			callUrl(url, HttpMethod.GET, null);
		}
	}

	/***
	 * 执行调用rest异步访问
	 * 
	 * @param url
	 * @param httpMethod
	 * @param requestParams
	 */
	public void callUrl(String  url, HttpMethod httpMethod,
			MultiValueMap<String, String> requestParams) {

		// Replaces task each time, so the HUD cancel button and any later cancel act on the newest
		// request only.
		task = new LoadTask(url, httpMethod, requestParams);
		task.execute();
	}
	
	/***
	 * 异步上传多个文件
	 * 
	 * @param url
	 * @param files
	 * @param fileUpParams
	 */
	public void uploadFiles(String  url,Map<String,File> files,Map<String,String> fileUpParams) {
		// Sets returnType on the whole instance, so any later task run on this same object also
		// takes the upload branch.
		returnType=ReturnType.UPLOADFILE;
		task = new LoadTask(url, fileUpParams,files);
		task.execute();
	}

	
	
	public boolean isCacheable() {
		return cacheable;
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public int getCachettl() {
		return cachettl;
	}

	public void setCachettl(int cachettl) {
		this.cachettl = cachettl;
	}

	/**
	 * 读取缓存
	 * 
	 * @return 返回true 需要重新访问网络
	 */
	private boolean readCache(String  url) {
		// Cache reads deserialize with classType, so instances built with a ReturnType always go
		// to the network.
		if (cacheable && classType != null) {
			// The same Utils.getCacheKey(url) key is used by readCache, writeCache and
			// clearChache, so they all address one entry per URL.
			String key = Utils.getCacheKey(url);
			SharedPreferences s = context.getSharedPreferences("RESTUTILCATHE",
					context.MODE_PRIVATE);
			String json = s.getString(key, null);
			// The empty string written by clearChache counts as no entry here.
			if (!StringUtils.isEmptyOrNull(json)) {
				// Hides the HUD for the network refresh that may follow, since data is already on
				// screen; the flag stays false for later calls on this instance.
				setShowPregress(false);
				Gson g = new Gson();
				RestStore r = g.fromJson(json, RestStore.class);
				// RestStore wraps the payload JSON together with the time it was saved.
				T Obj = g.fromJson(r.getSaveJson(), classType);
				if(onStatusChangeListening!=null)
				{
					// Both callbacks run here on the calling thread, before any network task
					// begins.
					onStatusChangeListening.backgroundRun(Obj);
					onStatusChangeListening.complete(Obj);
				}
				// Fresh when the age is at most cachettl; for example, saved 20 ago with the
				// default 30 means no network call.
				if (DateUtils.betweenByDate(r.getAddtime(), new Date(), "m") <= cachettl) {
					Log.d(LOGTAG, "readfromcache");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 将读取到的结果写入缓存
	 * 
	 * @param result
	 */
	@SuppressWarnings(value = { "unchecked" })
	private void writeCache(String  url, T result) {
		// A null result, such as a failed GET, leaves the old cache entry in place.
		if (result != null) {
			String key = Utils.getCacheKey(url);
			Gson g = new Gson();
			// The payload JSON is nested as a string inside a RestStore along with the current
			// date, which readCache later compares against cachettl.
			String json = g.toJson(new RestStore(g.toJson(result), new Date()));
			if (!StringUtils.isEmptyOrNull(json)) {
				SharedPreferences s = context.getSharedPreferences(
						"RESTUTILCATHE", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = s.edit();
				e.putString(key, json);
				e.commit();
			}
		}
	}

	/**
	 * 清除缓存
	 */
	public static void clearChache(Context context,String  url) {
		// Clears by writing an empty string rather than removing the key; readCache treats that
		// the same as having no entry.
		String key = Utils.getCacheKey(url);
		SharedPreferences s = context.getSharedPreferences("RESTUTILCATHE",
				context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putString(key, "");
		e.commit();
	}

	/**
	 * 执行rest访问或文件上传的异步任务
	 */
 
	class LoadTask extends AsyncTask<String, Object, T> {

		String  url;
		HttpMethod method;
		MultiValueMap<String, String> params;
		Map<String,File> files;
		Map<String,String> fileUpParams;
		/**
		 * Constructor for REST calls; files and fileUpParams stay null.
		 */
		public LoadTask(String  url, HttpMethod method,
				MultiValueMap<String, String> params) {
			super();
			this.url = url;
			this.method = method;
			this.params = params;
		}
		
		
		
		/**
		 * Constructor for uploads; method stays null, so onPostExecute treats the task as non-GET
		 * and never caches its result.
		 */
		public LoadTask(String  url, Map<String,String> fileUpParams,Map<String,File> files) {
			super();
			this.url = url;
			this.fileUpParams = fileUpParams;
			this.files=files;
		}



		@Override
		protected void onPreExecute() {
			if (onStatusChangeListening != null) // 抛出事件
				onStatusChangeListening.beforeLoad();

			// getProgressHUD() must run on the UI thread, which holds in onPreExecute.
			if (RestUtils.this.showPregress) // 显示等待框
				getProgressHUD().show();
		}

		// 后台执行，比较耗时的操作都可以放在这里。注意这里不能直接操作UI。此方法在后台线程执行，完成后台的任务 ，此处为访问网络
		@Override
		protected T doInBackground(String... params) {
			// Stays null for a failed request or an empty upload. backgroundRun is then skipped.
			T result = null;
			// returnType picks the call; the STRING, RESOURCE and UPLOADFILE results are unchecked
			// casts to T.
			switch (returnType) {
			case OBJECT:
				result = callService(url, method, this.params, classType);
				break;
			case STRING:
				result = (T) callString(url, method, this.params);
				break;
			case RESOURCE:
				result = (T) callResource(url, method, this.params);
				break;
			case UPLOADFILE:
				result=(T) RestUtils.this.uploadFile(url, fileUpParams, files);
				break;
			}
			
			if(RestUtils.this.onStatusChangeListening!=null&&result!=null)
				onStatusChangeListening.backgroundRun(result);
			return result;
		}

		// 此方法在UI线程执行，实现将要更新的ui任务，根据后台任务的处理进度来进行ui更新
		// 如调用了publishProgress(progress)方法，则会回调该方法,在这里可直接刷新ui
		@Override
		protected void onProgressUpdate(Object... values) {
			if (RestUtils.this.onStatusChangeListening != null)
				onStatusChangeListening.progress(values[0]);
		}

		// 此方法在主线程执行，任务执行的结果作为此方法的参数返回,根据后台任务的处理结果来进行ui更新
		// doInBackground方法的返回值作为onPostExecute的参数，也就是这里的result
		@Override
		protected void onPostExecute(T  result) {
			super.onPostExecute(result);

			// A failed GET leaves the screen as it was. A failed post or upload reaches complete
			// with null, so the sender can let the user try again.
			if (RestUtils.this.onStatusChangeListening != null&&(result!=null||method!=HttpMethod.GET))
				onStatusChangeListening.complete(result);

			if (RestUtils.this.hidePregress)
				getProgressHUD().dismiss();

			// The result of a GET is cached after the listener has already been called, using the
			// request URL as the key; a POST or upload reply is not what a later GET of that URL
			// would get.
			if (method == HttpMethod.GET)
				writeCache(url, result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.d("RestUtils", "onCancelled");
			// The HUD is dismissed on cancel too, as long as hidePregress is set.
			if (RestUtils.this.onStatusChangeListening != null)
				onStatusChangeListening.cancelled();

			if (RestUtils.this.hidePregress)
				getProgressHUD().dismiss();
		}

	}

	/**
	 * 用于控制传递给Activity/Fragment 多个状态通知
	 * 
	 */
	public interface OnStatusChangeListening<T> {
		/**
		 * 做某些UI动作 需要在UI线程执行
		 */
		public void beforeLoad();

		/**
		 * 做某些非UI动作 不需要在UI线程执行(不能有UI操作！) 先于UI complete线程执行
		 * 
		 * @param result
		 *            异步操作处理结果
		 */
		public void backgroundRun(T result);

		/**
		 * 做某些UI动作 需要在UI线程执行,在理论上来说这里应该尽量简洁 先于任何complete 线程
		 * 
		 * @param message
		 *            输出的一些参数
		 */
		public void progress(Object... message);

		/**
		 * 做某些UI动作 需要在UI线程执行
		 * 
		 * @param result
		 *            输出的异步操作处理结果
		 */
		public void complete(T result);

		/**
		 * 取消了事件
		 */
		public void cancelled();
	}

	public OnStatusChangeListening<T> getOnStatusChangeListening() {
		return onStatusChangeListening;
	}

	public void setOnStatusChangeListening(
			OnStatusChangeListening<T> onStatusChangeListening) {
		this.onStatusChangeListening = onStatusChangeListening;
	}

	/***
	 * progress 主动推送消息
	 * 
	 * @param params
	 */
	public void publishProgress(final Object... params) {
		// Posts through the Handler created in the constructor, so this can be called from the
		// worker thread inside backgroundRun.
		handler.post(new Runnable() {
			public void run() {
				if (onStatusChangeListening != null)
					onStatusChangeListening.progress(params);

			}
		});

	}
	
	public interface  OnFileUploadListener{
		public void onComplate(String result);
		
		public void onProgress(String url, float process);
		
		public void onStart(String url);
	}

	public OnFileUploadListener getOnFileUploadListener() {
		return onFileUploadListener;
	}

	public void setOnFileUploadListener(OnFileUploadListener onFileUploadListener) {
		this.onFileUploadListener = onFileUploadListener;
	}




	/**
	 * 上传多个文件
	 * @param url
	 * @param fileUpParams
	 * @param files
	 * @return
	 */
	private String uploadFile(String url,Map<String,String>  fileUpParams,
			Map<String, File> files) {
		 // Each HttpFileUp event is forwarded to onFileUploadListener, and only when one has been
		 // set at that moment.
		 HttpFileUp hfu=	new HttpFileUp();
		 hfu.setFileUploadListener(new HttpFileUp.FileUploadListener() {
			
			@Override
			public void onStart(String url) {
			if(onFileUploadListener!=null)
				onFileUploadListener.onStart(url);		
			}
			
			@Override
			public void onProgress(String url, float process) {
				if(onFileUploadListener!=null)
					onFileUploadListener.onProgress(url, process);		
				
			}
			
			@Override
			public void onComplate(String result) {
				if(onFileUploadListener!=null)
					onFileUploadListener.onComplate(result);	
				
			}
		});
			 
		// An empty file map sends nothing and returns null, and so does an IOException; either way
		// complete receives null.
		if(files.size()>0)
			try {
				return hfu.post(url, fileUpParams, files);
			} catch (IOException e) {
				e.printStackTrace();
			}
		return null;
		
	}

	/**
	 * 访问rest 数据
	 * 
	 * @param url restful链接地址
	 * @param method 使用的httpMethod
	 * @param form 表单数据
	 * @param type 返回类型
	 * @param messageConverters 解析方式 如mapperjson
	 * @return
	 */
	public static <T> T  callService(String  url,
			HttpMethod method, Object form, Class<T> type,
			Collection<HttpMessageConverter<?>> messageConverters,Object... uriVariables) {
		Log.i("ServiceCallUrl", url);
		// Uses the application context from ApplicationManager, so this static method needs no
		// caller context.
		Context context=ApplicationManager.getInstance();
		
		StatefullRestTemplate rest =new StatefullRestTemplate();
		HttpHeaders headers = new HttpHeaders();
		
		SharedPreferences s = context.getSharedPreferences("RESTCOOKIE", Context.MODE_PRIVATE);
		Map<String, ?> map=s.getAll();
		StringBuilder sb=new StringBuilder();
		// Rebuilds the Cookie header from every stored pair, for example "sid=abc;uid=7"; with
		// nothing stored, the header is sent empty.
		for(Map.Entry<String, ?> entry:map.entrySet()){
			if(sb.length()!=0)
				sb.append(";");
			sb.append(String.format("%s=%s", entry.getKey(),entry.getValue().toString()));
		}
		headers.add("Cookie",sb.toString());
		
		headers.add("User-Agent", "galrotor2_android_v"+Utils.getAppVersionName(context));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(form, headers);

		// The given converters are added after any the template already holds.
		rest.getMessageConverters().addAll(messageConverters);
		// rest.exchange 可以转换任意类型 ,如String 直接反回请求的 XML或JSON字符串
		ResponseEntity<T> response = null;
		try {
		// Any exception (network failure, error status, parse failure) is logged and gives null,
		// and in that case no cookies are saved.
		response= rest.exchange(url, method, requestEntity, type,uriVariables);
		}catch (Exception e) {
			Log.e("RestUtils", e.toString());
			return null;
		}
		

		SharedPreferences.Editor e=s.edit();
		// Each cookie is stored under its name, overwriting the earlier value, so the next call
		// sends the latest set.
		for(Cookie c:rest.getCookieStore().getCookies()){
			Log.d("cookie", c.getName());
			e.putString(c.getName(), c.getValue());
		}
		e.commit();
		// Returns only the body; the status and headers of the response are dropped.
		return response.getBody();
	}

	public static <T> T  callService(String  url, HttpMethod method, Object form, Class<T> type,Object... uriVariables) {
		final MappingJacksonHttpMessageConverter mapConverter = new MappingJacksonHttpMessageConverter();
		ObjectMapper mapper = new ObjectMapper();
		// Ignoring unknown properties lets JSON with extra fields still map onto the target class.
		mapper.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		mapConverter.setObjectMapper(mapper);
		
		final FormHttpMessageConverter formConverter =new  FormHttpMessageConverter();		
	
		// Converter order is form, then Jackson JSON, then plain String.
		return callService(url, method, form, type,
				new java.util.ArrayList<HttpMessageConverter<?>>() {
					{
						add(formConverter);
						add(mapConverter);
						add(new StringHttpMessageConverter());
					}
				},uriVariables);
	}

	/**
	 * Returns the raw response body as text, such as JSON or XML.
	 */
	public static String callString(String  url,
			HttpMethod method, Object form,Object... uriVariables) {
		return callService(url, method, form, String.class,
				new java.util.ArrayList<HttpMessageConverter<?>>() {
					{
						add(new StringHttpMessageConverter());
					}
				},uriVariables);
	}

	/**
	 * Returns the body as a Spring Resource, for binary downloads.
	 */
	public static Resource callResource(String  url,
			HttpMethod method, Object form,Object... uriVariables) {
		return callService(url, method, form, Resource.class,
				new java.util.ArrayList<HttpMessageConverter<?>>() {
					{
						add(new ResourceHttpMessageConverter());
					}
				},uriVariables);
	}

	public enum ReturnType {
		/**
		 * 返回常规Pojo对象
		 */
		OBJECT,
		/**
		 * 返回字符串源代码 如Json|xml
		 */
		STRING,
		/**
		 * 返回Resource对象 方便下载图片视频等
		 */
		RESOURCE,
		/***
		 * 上传多个文件
		 */
		UPLOADFILE
	}

	
	public Boolean getShowPregress() {
		return showPregress;
	}

	public void setShowPregress(Boolean showPregress) {
		this.showPregress = showPregress;
	}

	public Boolean getHidePregress() {
		return hidePregress;
	}

	public void setHidePregress(Boolean hidePregress) {
		this.hidePregress = hidePregress;
	}

	public Boolean getIscancel() {
		return iscancel;
	}

	public void setIscancel(Boolean iscancel) {
		this.iscancel = iscancel;
	}

}
