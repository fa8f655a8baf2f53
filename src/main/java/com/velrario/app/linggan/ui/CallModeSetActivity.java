package com.velrario.app.linggan.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrario.app.base.BaseActivity;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.adapter.CallModeAdapter;
import com.velrario.app.linggan.config.CallModeConfig;
import com.velrario.app.linggan.widget.RecyclerItemClickListener;
import com.velrario.app.linggan.widget.RecyclerItemClickListener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CallModeSetActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    // Data
    List<String> imageUrls = null;
    CallModeAdapter adapter = null;

    @Override
    public int getLayoutId() {
        return R.layout.app_call_mode_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already run initViews and initListeners, so recyclerView is set.
        // layoutManager is assigned only below, and is first used on an item click.
        super.onCreate(savedInstanceState);

        // Two columns.
        layoutManager = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);

        initData();
        adapter = new CallModeAdapter(this, imageUrls);
        recyclerView.setAdapter(adapter);

    }

    private void initData() {
        imageUrls = new ArrayList<String>();

        // Six fixed entries. Adapter position p matches CallModeConfig.selectedIndex p + 1.
        imageUrls.add("drawable://2130837717");
        imageUrls.add("drawable://2130837716");
        imageUrls.add("drawable://2130837715");
        imageUrls.add("drawable://2130837718");
        imageUrls.add("drawable://2130837719");
        imageUrls.add("drawable://2130837720");
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.cms_rv_list);
    }

    @Override
    public void initListeners() {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                itemClickListener));

        findViewById(R.id.setting_fanhuibg).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeActivity();
                    }
                });
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {

            // selectedIndex is 1-based, so index 3 is position 2. The old view must be looked up
            // before selectedIndex is overwritten.
            View v = layoutManager.findViewByPosition(CallModeConfig.selectedIndex - 1);

            // 保存所选的项
            CallModeConfig.selectedIndex = position + 1;
            CallModeConfig.save(true);

            // Unchecks before checking, so tapping the already selected item leaves it checked.
            setItemChecked(false, v);
            setItemChecked(true, view);
        }

    };

    private void setItemChecked(boolean check, View v) {
        // 不在屏幕上的项没有对应的View
        if (v == null)
            return;

        // Every item layout must contain a RelativeLayout with this id.
        RelativeLayout rLayout = (RelativeLayout) v
                .findViewById(R.id.icml_rl_checked);

        if (check)
            rLayout.setVisibility(View.VISIBLE);
        else
            rLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Keys other than Back return false without reaching super or BaseActivity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeActivity();
                consumed = true;
                break;
        }
        return consumed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Never forwards to super, so Back is handled only in onKeyDown.
        return false;
    }

    /**
     * 退出动画
     *
     */
    private void closeActivity() {
        finish();

        // Must follow finish() for the exit animation to replace the default one.
        overridePendingTransition(R.anim.out1, R.anim.out2);
    }
}
