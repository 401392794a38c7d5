/*
 * A compound view that inflates a review form (title, nickname field, content field, submit
 * button) into itself and posts the entered review for one house id. A click copies both fields
 * into a shared form map and rejects empty input with a toast. Otherwise it posts the map through
 * RestUtils, and the listener reacts to the server's message value. On success it clears the form,
 * disables the button and asks the supplied comment list to reload.
 */
package com.galrotor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.list.PageCommonList;
import com.galrotor.model.CommentListData;
import com.galrotor.model.GlobalData;
import com.galrotor.util.RestUtils;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class InputReviewLayout extends LinearLayout implements View.OnClickListener {

	private final String LOGTAG = getClass().getSimpleName();

	private static final int TITLEFONTSIZE = 22;
	private static final int CONTENTFONTSIZE = 16;

	private Context mContext;
	private long houseID;
	private TextView reviewtitle = null;
	private EditText nickname_et;
	private EditText reviewcontent_et;
	private Button submitreview_btn = null;
	private PageCommonList<CommentListData> msglist = null;
	private LayoutInflater inflater = null;
	private LinearLayout inputReviewLayout = null;

	private String nickname;
	private String reviewcontent;

	/**
	 * The form body is reused for every submission; getcontent uses set, so each key holds only
	 * the latest value instead of piling up entries.
	 */
	MultiValueMap<String, String> multiValueMap = null;

	/**
	 * Both constructors store the context, house id and list before calling init, because init
	 * reads mContext to get the inflater.
	 */
	public InputReviewLayout(Context context, long id, PageCommonList<CommentListData> list) {
		super(context);
		mContext = context;
		houseID = id;
		msglist = list;
		init();
	}

	public InputReviewLayout(Context context, AttributeSet attrs, long id, PageCommonList<CommentListData> list) {
		super(context, attrs);
		mContext = context;
		houseID = id;
		msglist = list;
		init();
	}

	private void init() {
		multiValueMap = new LinkedMultiValueMap<String, String>();
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate adds the layout as children of this view and returns
		// this view itself, which is why the LinearLayout cast holds.
		inputReviewLayout = (LinearLayout) inflater.inflate(R.layout.input_review_layout, this, true);

		reviewtitle = (TextView) inputReviewLayout.findViewById(R.id.reviewtitle);
		nickname_et = (EditText) inputReviewLayout.findViewById(R.id.nickname_et);
		reviewcontent_et = (EditText) inputReviewLayout.findViewById(R.id.reviewcontent_et);
		submitreview_btn = (Button) inputReviewLayout.findViewById(R.id.submitreview);

		reviewtitle.setText("我要说两句");
		reviewtitle.setTextSize(TITLEFONTSIZE);

		nickname_et.setHint("昵称");
		reviewcontent_et.setHint("200字以内");

		submitreview_btn.setText("提交评论");
		submitreview_btn.setOnClickListener(this);

	}

	/**
	 * Must run before onClick's emptiness check, which reads the nickname and reviewcontent fields
	 * that this method fills.
	 */
	private void getcontent() {
		nickname = nickname_et.getText().toString();
		reviewcontent = reviewcontent_et.getText().toString();
		multiValueMap.set("username", nickname);
		multiValueMap.set("content", reviewcontent);
	}

	@Override
	public void onClick(View v) {
		getcontent();
		// Only exactly empty strings are rejected; whitespace-only input passes and is posted.
		if (nickname.equals("") || reviewcontent.equals("")) {
			QuickToast.getInstance(mContext).show("您忘记输入昵称或留言内容啦！", Toast.LENGTH_SHORT);
		} else {
			rendMsgToServer();
			// This toast appears right away, before the server has answered.
			Toast.makeText(mContext, nickname + reviewcontent, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("unchecked")
	private void rendMsgToServer() {
		RestUtils restUtils = new RestUtils(mContext, GlobalData.class);
		restUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {

			@Override
			public void complete(GlobalData result) {
				// A null result is dropped silently: no toast, and the fields keep their text.
				if (result == null)
					return;
				// "post_error" shows the server's message text and clears both fields.
				// "post_success" clears them, disables and greys the button so this view cannot
				// submit again, and reloads the list. Any other value only reaches the log.
				if (result.getMessage().getMessageval().equals("post_error")) {
					QuickToast.getInstance(mContext).show(result.getMessage().getMessagestr(), Toast.LENGTH_SHORT);
					nickname_et.setText("");
					reviewcontent_et.setText("");
				} else if (result.getMessage().getMessageval().equals("post_success")) {
					nickname_et.setText("");
					reviewcontent_et.setText("");
					submitreview_btn.setEnabled(false);
					submitreview_btn.setBackgroundColor(getResources().getColor(R.color.gray));
					submitreview_btn.setTextColor(getResources().getColor(R.color.bbutton_danger_pressed));
					msglist.refreshData(true, false);
				}

				Log.d(LOGTAG, result.getMessage().toString());
			}

			@Override
			public void backgroundRun(GlobalData result) {

			}

			@Override
			public void beforeLoad() {

			}

			@Override
			public void progress(Object... costTime) {

			}

			@Override
			public void cancelled() {

			}
		});

		// The house id goes into the query, e.g. id 42 gives REST_HOUSECOMMENT + "&s=post&id=42",
		// and the form map is the POST body.
		restUtils.callUrl(XMResource.REST_HOUSECOMMENT + "&s=post&id=" + houseID, HttpMethod.POST, multiValueMap);

	}

}
