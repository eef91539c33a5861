/*
 * Fragment that displays a single image whose source comes from its arguments. onCreate builds a
 * BundleContentLoader with this fragment as its ContentView, and onCreateView finds the ImageView.
 * onActivityCreated then hands the arguments to the loader, which calls back showUrl or
 * showBitmap. That order matters because both callbacks touch imageView, which exists only after
 * onCreateView has run.
 */
package com.bribedex.lifetronschatlib.contentviewer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bribedex.lifetronschatlib.AppResources;

public class ContentViewerFragment extends Fragment implements ContentView {
    private static final String TAG = ContentViewerFragment.class.getSimpleName();

    private ContentLoader loader;
    private ImageView imageView;

    /**
     * Only the URL key is set, so fragments built here always take the showUrl path.
     */
    public static ContentViewerFragment newInstance(String imageUrl) {

        ContentViewerFragment contentViewerFragment = new ContentViewerFragment();
        Bundle arguments = new Bundle();
        arguments.putString("CONTENT_IMAGE_URL", imageUrl);
        contentViewerFragment.setArguments(arguments);

        return contentViewerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loader = new BundleContentLoader(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutIds.fragment_content_viewer, null, false);
        imageView = (ImageView) view.findViewById(AppResources.ViewIds.imageView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are absent when the fragment was created without newInstance. In that case no
        // show method runs and the image view keeps its layout state.
        if (getArguments() != null)
            loader.load(getArguments());
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // A null bitmap hides the view with GONE rather than leaving an empty image area.
        if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUrl(String url) {
        // A null or empty URL hides the view. Otherwise Glide loads the image asynchronously into
        // imageView, using the activity as its context.
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(url).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
