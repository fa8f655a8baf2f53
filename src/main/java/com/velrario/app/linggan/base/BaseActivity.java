package com.velrario.app.linggan.base;

/**
 * The base activity (com.velrario.app.base.BaseActivity) under the name these screens use, with
 * the other names their hooks have: the layout is the first non-zero of getLayoutId,
 * getLayoutResId and c(); the view hooks run after it is set, then the listener hooks.
 */
public class BaseActivity extends com.velrario.app.base.BaseActivity {

	@Override
	public int getLayoutId() {
		return getLayoutResId() != 0 ? getLayoutResId() : c();
	}

	public int getLayoutResId() {
		return 0;
	}

	public int c() {
		return 0;
	}

	@Override
	public void initViews() {
		initView();
		setupViews();
		findViews();
		bindViews();
		d();
	}

	public void initView() {
	}

	public void setupViews() {
	}

	public void findViews() {
	}

	public void bindViews() {
	}

	public void d() {
	}

	@Override
	public void initListeners() {
		initListener();
		bindEvents();
		bindListeners();
		setListeners();
		e();
	}

	public void initListener() {
	}

	public void bindEvents() {
	}

	public void bindListeners() {
	}

	public void setListeners() {
	}

	public void e() {
	}
}
