/*
 * Shows one ad picture stretched over a white frame and opens a link when it is tapped. The
 * picture address and the link both come from the fragment's argument Bundle under "picurl" and
 * "url", so the fragment must be given those arguments before its view is created.
 */
package com.galrotor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.util.Utils;

public class AdFragment extends Fragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final FrameLayout fl = new FrameLayout(getActivity());
		fl.setBackgroundColor(Color.WHITE);

		final FetchableImageView imageView = new FetchableImageView(getActivity());
		// FIT_XY stretches the picture to fill the frame exactly, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// getArguments() is used without a null check, and a key missing from the Bundle yields
		// null.
		final String picUrl = getArguments().getString("picurl");
		final String url = getArguments().getString("url");
		imageView.setImage(picUrl);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.openUrl(getActivity(), url);
			}
		});
		final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(lp);
		fl.addView(imageView);
		return fl;
	}

}
