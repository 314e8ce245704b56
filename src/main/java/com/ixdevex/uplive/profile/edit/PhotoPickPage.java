/*
 * Grid of photos to pick from, titled and with a back button. It shows photos already held in
 * PhotoBrowseState if there are any, and otherwise asks the controller to load them with message
 * 104. Loaded photos arrive through replacePhotos, which refills the list the grid adapter was
 * built with.
 */
package com.ixdevex.uplive.profile.edit;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.model.user.PhotoModel;
import com.ixdevex.uplive.profile.adapter.PhotoGridAdapter;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickPage extends BaseView {
    private ToolbarHelper toolbar;

    private GridView gridView;

    private PhotoGridAdapter adapter;
    private List<PhotoModel> photos;

    public PhotoPickPage(BaseController controller, LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
        inflateView(R.layout.common_list_grid, inflater, container);
    }

    @Override
    public void initViews() {
        toolbar = new ToolbarHelper(rootView, controller.getActivity());
        toolbar.setTitleRes(R.string.photo_select_picture);
        toolbar.initBackButton();
        setupGrid();
    }

    private void setupGrid() {
        gridView = (GridView) rootView.findViewById(R.id.gridCommon);

        // Screens wider than 720 pixels get 4 columns and narrower ones get 3.
        if (AppUtils.getScreenWidth(controller.getActivity()) > 720) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(3);
        }

        photos = new ArrayList<>();

        // A null or empty cache triggers a load through message 104, and the grid starts empty
        // until replacePhotos is called.
        if (PhotoBrowseState.photos == null || PhotoBrowseState.photos.size() == 0) {
            controller.sendEmptyMessage(104);
        } else {
            photos.addAll(PhotoBrowseState.photos);
        }
        adapter = new PhotoGridAdapter(controller, photos);
        gridView.setAdapter(adapter);
    }

    /**
     * Replaces all shown photos with the given list. A null argument makes addAll throw a
     * NullPointerException after the old photos are already cleared.
     */
    public void replacePhotos(List<PhotoModel> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        adapter.notifyDataSetChanged();
    }
}
