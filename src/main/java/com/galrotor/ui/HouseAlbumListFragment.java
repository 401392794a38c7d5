/*
 * Shows a list of album entries passed in through the fragment's arguments, under a navigation bar
 * titled with a name passed alongside them. onCreateView reads both arguments and inflates the
 * layout, then initpage sets up the bar and fills the list through HouseAlbum_Adapter.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galrotor.adpt.HouseAlbum_Adapter;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.model.HouseAlbumlist;

import java.util.Arrays;

public class HouseAlbumListFragment extends Fragment {
	
	private View houseAlbumListFragment = null;
	private NavigationBar navBar = null;
	private String housename;
	private ListView HouseAlbumList = null;            // 共有幅格局图 ListView
	private HouseAlbumlist[] houseAlbumlists = null;
	private HouseAlbum_Adapter mAdapter = null;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle=getArguments();
		// The arguments must hold a HouseAlbumlist[] under "houseAlbumlists"; a null array makes
		// Arrays.asList throw in initpage.
		houseAlbumlists=(HouseAlbumlist[]) bundle.getSerializable("houseAlbumlists");
		housename=bundle.getString("houseAlbumlistshousename");
		
		houseAlbumListFragment = inflater.inflate(R.layout.house_album_list_fragment, container, false);
		
		initpage();
	    return houseAlbumListFragment;	
	}
	private void initpage(){
		navBar=(NavigationBar) houseAlbumListFragment.findViewById(R.id.HouseAlbumNavbar);
		navBar.addBackButton();
		navBar.setBarTitle(housename);
		
		HouseAlbumList = (ListView)houseAlbumListFragment.findViewById(R.id.HouseAlbumList);
       
		        
	   // Arrays.asList wraps the array without copying, so the adapter gets a fixed-size list
	   // backed by it.
	   mAdapter= new HouseAlbum_Adapter(getActivity(), Arrays.asList(houseAlbumlists));
	   HouseAlbumList.setAdapter(mAdapter);
	}
}
