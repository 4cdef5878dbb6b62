/*
 * Shows a list of TableVo rows in a ListView through TabKeyAdapter. newInstance puts the list into
 * the arguments as a Serializable and adds the type as a string; the first onCreateView reads the
 * list back, and each onCreateView then binds it. An empty list clears an existing adapter instead
 * of building a new one.
 */
package com.sellerel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sellerel.adapter.TabKeyAdapter;
import com.sellerel.eshop.R;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.TableVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：桌台列表
 */
public class TabLayoutFragment extends Fragment {

    /**
     * Argument key for the serialized table list.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    private ListView mListView;
    private View view;
    private TabKeyAdapter adapter;
    public List<TableVo> data = new ArrayList<TableVo>();
    static CommonalityModel commonalityModel = null;

    public static TabLayoutFragment newInstance(int type, List<TableVo> data) {
        // Reads data.size(), so a null list throws here before the fragment is created.
        Log.e("美店员日志信息","data="+data.size());
        TabLayoutFragment tab = new TabLayoutFragment();
        Bundle bundle = new Bundle();
        // The cast throws if the given list does not implement Serializable.
        bundle.putSerializable(TABLAYOUT_FRAGMENT, (Serializable) data);
        bundle.putString("type", "" + type);
        tab.setArguments(bundle);
        return tab;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once, and the list is read from the arguments then; it is rebound on
        // every onCreateView.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tablayout, container, false);
            loadData();
        }
        initPage();
        return view;
    }

    private void initPage() {
        // A non-empty list gets a fresh adapter; an empty or null list, when an adapter exists, is
        // cleared through cleal and redrawn.
        if (data != null && data.size() > 0) {
            adapter = new TabKeyAdapter(getContext(), data);
            mListView.setAdapter(adapter);
        } else if (adapter != null) {
            adapter.cleal();
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData() {

        mListView = view.findViewById(R.id.mListView);
        // Without arguments data stays the empty list set at declaration.
        if (getArguments() != null) {
            data = (List<TableVo>) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }

    }


}
