/*
 * Shows a grid of the images passed in through the fragment's arguments and returns the paths the
 * user picked to the calling activity. ImageGridAdapter holds the selection in its map. It reports
 * the selected count through a text callback that relabels the finish button. It is also given
 * mHandler, which shows the nine-picture limit toast. Pressing the button copies the map's values
 * into the result and finishes the host activity.
 */
package com.galrotor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.galrotor.adpt.ImageGridAdapter;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.model.ImageItem;
import com.galrotor.util.AlbumHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 这个是进入相册显示所有图片的界面
 *
 */
public class ImageGridFragment extends Fragment {

    View mainView;
    List<ImageItem> dataList;
    GridView gridView;
    ImageGridAdapter adapter;
    AlbumHelper helper;
    Button bt;
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    NavigationBar navbar;

    @Override
    public View onCreateView(LayoutInflater inflater ,ViewGroup container, Bundle savedInstanceState) {
       mainView = inflater.inflate(R.layout.activity_image_grid, null);
       helper = AlbumHelper.getHelper();
       helper.init(getActivity());

        // Requires arguments holding a serialized List of ImageItem under EXTRA_IMAGE_LIST. The
        // cast is unchecked, so a wrong element type only fails when an item is read.
        dataList = (List<ImageItem>) getArguments().getSerializable(EXTRA_IMAGE_LIST);

        // initView creates the adapter that the button listener below reads, so it has to run
        // first.
        initView();
        bt = (Button) mainView.findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<String>();
                // The result keeps the map's iteration order. With nothing selected, an empty list
                // is still returned with RESULT_OK.
                Collection<String> c = adapter.map.values();
                Iterator<String> it = c.iterator();
                for (; it.hasNext(); ) {
                    list.add(it.next());
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selectedpics",list);
                getActivity().setResult(getActivity().RESULT_OK,intent);
                getActivity().finish();
            }
        });
        navbar = (NavigationBar)mainView.findViewById(R.id.navbar);
        navbar.addBackButton();
        return mainView;
    }
    /**
     * Built as a field initializer, so it already exists when initView hands it to the adapter. A
     * message with what 0 shows the limit toast, and any other code is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    QuickToast.getInstance(getActivity()).show("最多选择9张图片");
                    break;
            }
        }

        ;
    };

    /**
     * 初始化view视图
     */
    private void initView() {
        gridView = (GridView) mainView.findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ImageGridAdapter(getActivity(), dataList,mHandler);
        gridView.setAdapter(adapter);
         // The callback reads bt when it fires, not when it is registered; a count of 3 labels the
         // button 完成(3).
         adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
            public void onListen(int count) {
                bt.setText("完成" + "(" + count + ")");
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap on an item only redraws the grid from the adapter's current state.
                adapter.notifyDataSetChanged();
            }

        });

    }

}
