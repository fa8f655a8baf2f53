/*
 * Base activity for a camera recording screen. It builds the layout and connects the beauty
 * controls, the effect and filter lists and the record button to abstract hooks that a subclass
 * implements: camera switch, the level setters, effect and filter choice, and start and stop of
 * recording. Most clicks go through the single onClick switch, which shows one control panel at a
 * time through hideAllPanels or showPanel. Recording has two modes held in currentRecordMode. The
 * first starts at once, and the second runs a five-second countdown on countdownHandler before
 * calling beginRecording. The mode is picked by tapping or dragging the mode labels, which animate
 * so that the chosen one ends centred.
 */
package com.faceunity.fulivedemo;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.util.AppDirUtils;
import com.umeng.analytics.MobclickAgent;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Implements View.OnClickListener so that onClick below can serve as one shared listener for the
 * entry layouts wired in onCreate and for any other view whose id appears in its switch.
 */
public abstract class FUBaseUIActivity2 extends Activity implements View.OnClickListener {

    private Button faceShapeButton;
    private Button blurLevelButton;
    private Button colorLevelButton;
    private Button redLevelButton;
    private TextView faceShapeNvshenText;
    private TextView faceShapeWanghongText;
    private TextView faceShapeZiranText;
    private TextView faceShapeDefaultText;

    /**
     * Filled in onCreate in the same order as blurLevelIds, so index i here is also the level
     * passed to setBlurLevel for that item.
     */
    private TextView[] blurLevelItems;
    private LinearLayout faceShapeSelectBlock;
    private LinearLayout blurLevelSelectBlock;
    private LinearLayout colorLevelSelectBlock;
    private LinearLayout redLevelSelectBlock;
    protected ImageView previewFaceDetectImage;
    private ImageView bottomImage;
    private LinearLayout mainBottomLayout;

    protected RelativeLayout recordButtonLayout;
    private final String logTag = "FUBaseUIActivity";
    TextView systemErrorText;
    TextView hintText;
    /**
     * Not assigned anywhere in this class; showHint returns early while it is null, so hints
     * appear only once it has been set.
     */
    Handler hintHandler;
    private RecyclerView effectRecyclerView;
    private EffectListAdapter effectAdapter;
    private RecyclerView filterRecyclerView;
    private EffectListAdapter filterAdapter;

    public ImageView recordDeleteImage;
    private RelativeLayout delayRecordingLayout;
    public ImageView recordFinishImage;
    public ProgressBar recordProgress;
    public TextView recordTimerText;
    public RelativeLayout headerLayout;
    public RelativeLayout menuLayout;
    private RelativeLayout filterLayout;
    private RelativeLayout beautyLayout;
    private RelativeLayout propLayout;
    public RelativeLayout maskLayout;
    public TextView progressText;
    private RelativeLayout bottomTextLayout;
    private TextView firstRecordTypeText;
    private TextView secondRecordTypeText;
    private LinearLayout bottomSelectLayout;
    public TextView recordingStatusText;
    public ImageView recordTipsImage;
    public TextView delayCountText;

    /**
     * Seven ids in display order; their position in this array becomes the blur level, 0 to 6.
     */
    private int[] blurLevelIds = {
        R.id.blur_level0,
        R.id.blur_level1,
        R.id.blur_level2,
        R.id.blur_level3,
        R.id.blur_level4,
        R.id.blur_level5,
        R.id.blur_level6
    };

    /**
     * 0 while idle and 1 while recording; the start and stop paths both flip it with XOR 1, so
     * successive record actions alternate 0, 1, 0.
     */
    private int recordingState = 0;
    private boolean bottomExpanded = false;
    /**
     * Mode 1 records as soon as the button is pressed and mode 2 after a countdown;
     * currentRecordMode starts at mode 1 and only the two select...RecordType methods change it.
     */
    private final int secondRecordMode = 2;
    private int firstRecordMode = 1;
    private int currentRecordMode = 1;
    /**
     * Full display width in pixels, read in onCreate and used to place the chosen mode label at
     * the horizontal centre.
     */
    private int screenWidth;
    private int centerOffset;
    /**
     * Raw screen X at touch-down; the drag test measures the current raw X against it, so it is
     * unaffected by the label moving under the finger.
     */
    private int touchDownX;
    private int moveCurrentX;
    /**
     * Clears the hint text; showHint schedules it so that each hint disappears on its own.
     */
    Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            hintText.setText("");
        }
    };
    /**
     * Per-gesture state for bottomTouchListener: last position in the touched view's own
     * coordinates and the summed absolute travel on each axis, all reset on ACTION_DOWN.
     */
    private float lastTouchX;
    private float totalMoveX;

    private float totalMoveY;
    private float lastTouchY;
    /**
     * Wall-clock time of ACTION_DOWN, used on ACTION_UP to tell a quick tap from a longer press.
     */
    private long touchDownTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_base2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Overrides the system brightness for this window only, on the 0 to 1 scale.
        params.screenBrightness = 0.7f;
        getWindow().setAttributes(params);

        effectRecyclerView = findViewById(R.id.effect_recycle_view);
        effectRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Effect and filter lists share one adapter class and differ only in the second
        // constructor argument, 0 here and 1 for the filter list.
        effectAdapter = new EffectListAdapter(effectRecyclerView, 0);

        effectAdapter.setOnItemSelectedListener(new EffectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                Log.d(logTag, "effect item selected " + pos);
                // The position indexes the adapter's static effectNames array, while the hint
                // shows the adapter's item text for the same position.
                selectEffect(EffectListAdapter.effectNames[pos]);
                showHint(effectAdapter.getItem(pos));
            }
        });

        effectRecyclerView.setAdapter(effectAdapter);

        filterRecyclerView = findViewById(R.id.filter_recycle_view);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new EffectListAdapter(filterRecyclerView, 1);

        filterAdapter.setOnItemSelectedListener(new EffectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                Log.d(logTag, "filter item selected " + pos);
                // Filter selection shows no hint, unlike effect selection.
                selectFilter(EffectListAdapter.filterNames[pos]);
            }
        });
        filterRecyclerView.setAdapter(filterAdapter);

        blurLevelButton = findViewById(R.id.btn_choose_blur_level);
        colorLevelButton = findViewById(R.id.btn_choose_color_level);
        faceShapeButton = findViewById(R.id.btn_choose_face_shape);
        redLevelButton = findViewById(R.id.btn_choose_red_level);

        faceShapeNvshenText = findViewById(R.id.face_shape_0_nvshen);
        faceShapeWanghongText = findViewById(R.id.face_shape_1_wanghong);
        faceShapeZiranText = findViewById(R.id.face_shape_2_ziran);
        faceShapeDefaultText = findViewById(R.id.face_shape_3_default);
        blurLevelSelectBlock = findViewById(R.id.blur_level_select_block);
        colorLevelSelectBlock = findViewById(R.id.color_level_select_block);
        faceShapeSelectBlock = findViewById(R.id.lin_face_shape);
        redLevelSelectBlock = findViewById(R.id.red_level_select_block);
        recordDeleteImage = findViewById(R.id.record_delete);
        recordFinishImage = findViewById(R.id.record_finish);
        recordProgress = findViewById(R.id.record_pro);
        recordTimerText = findViewById(R.id.record_timer);
        headerLayout = findViewById(R.id.header);
        menuLayout = findViewById(R.id.menu_layout);
        filterLayout = findViewById(R.id.lvjing);
        beautyLayout = findViewById(R.id.meiyan);
        propLayout = findViewById(R.id.daoju);
        maskLayout = findViewById(R.id.mask);
        progressText = findViewById(R.id.pro_tv);
        bottomTextLayout = findViewById(R.id.buttom_text_view);
        firstRecordTypeText = findViewById(R.id.record_type);
        secondRecordTypeText = findViewById(R.id.record_type2);
        // Must run after bottomTextLayout and both mode labels are looked up, because it attaches
        // the touch listener to exactly those views.
        bindRecordTouch();
        bottomSelectLayout = findViewById(R.id.bottom_select_view);

        // These four layouts route their clicks into onClick below; the order in which they are
        // wired does not matter.
        filterLayout.setOnClickListener(this);
        beautyLayout.setOnClickListener(this);
        maskLayout.setOnClickListener(this);
        propLayout.setOnClickListener(this);
        recordingStatusText = findViewById(R.id.tv_recording);
        recordTipsImage = findViewById(R.id.record_tips);
        bottomImage = findViewById(R.id.img_bottom);
        mainBottomLayout = findViewById(R.id.main_bottom);
        delayRecordingLayout = findViewById(R.id.delayrecording);
        delayCountText = findViewById(R.id.delayrecording_tv);
        // Sized from blurLevelIds, so adding an id to that array adds an item without touching
        // this loop.
        blurLevelItems = new TextView[blurLevelIds.length];

        for (int i = 0; i < blurLevelIds.length; i++) {
            blurLevelItems[i] = findViewById(blurLevelIds[i]);
            // A final copy is needed for the anonymous listener to capture; each listener keeps
            // its own index, so tapping the fourth item passes 3.
            final int itemIndex = i;
            blurLevelItems[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected look is applied before the hook runs, so the highlight changes
                    // even if setBlurLevel does nothing.
                    selectBlurLevelItem(blurLevelItems[itemIndex]);
                    setBlurLevel(itemIndex);
                }
            });
        }

        // Each seek bar passes its raw value with a fixed range of 100 to its hook; fromUser is
        // ignored, so changes made from code reach the hook too.
        DiscreteSeekBar colorLevelSeekBar = findViewById(R.id.color_level_seekbar);
        colorLevelSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                setColorLevel(value, 100);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        // Same wiring as the colour seek bar; only the target hook differs, here and in the three
        // bars below.
        DiscreteSeekBar cheekThinSeekBar = findViewById(R.id.cheekthin_level_seekbar);
        cheekThinSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                setCheekThinLevel(value, 100);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        DiscreteSeekBar enlargeEyeSeekBar = findViewById(R.id.enlarge_eye_level_seekbar);
        enlargeEyeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                setEnlargeEyeLevel(value, 100);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        DiscreteSeekBar faceShapeSeekBar = findViewById(R.id.face_shape_seekbar);
        faceShapeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                setFaceShapeLevel(value, 100);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        DiscreteSeekBar redLevelSeekBar = findViewById(R.id.red_level_seekbar);
        redLevelSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                setRedLevel(value, 100);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        previewFaceDetectImage = findViewById(R.id.iv_face_detect);
        recordButtonLayout = findViewById(R.id.btn_recording);
        systemErrorText = findViewById(R.id.tv_system_error);
        hintText = findViewById(R.id.hint_text);

        // Read once at creation, so screenWidth keeps the width the display had when the activity
        // was created.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Half the screen width minus 40 dp converted by AppDirUtils.dip2px; on a 1080-px screen
        // where that call returns 120 it is 540 - 120 = 420.
        centerOffset = screenWidth / 2 - AppDirUtils.dip2px(this, 40.0f);
    }

    @Override
    public void onClick(View v) {
        // The beauty tab cases call highlightTab and showPanel as a pair, so the coloured tab
        // always matches the panel that is open.
        switch (v.getId()) {
            case R.id.btn_choose_camera:
                switchCamera();
                break;
            case R.id.btn_choose_blur_level:
                highlightTab(blurLevelButton);
                showPanel(blurLevelSelectBlock);
                break;
            case R.id.btn_choose_color_level:
                highlightTab(colorLevelButton);
                showPanel(colorLevelSelectBlock);
                break;
            case R.id.btn_choose_face_shape:
                highlightTab(faceShapeButton);
                showPanel(faceShapeSelectBlock);
                break;
            case R.id.btn_choose_red_level:
                highlightTab(redLevelButton);
                showPanel(redLevelSelectBlock);
                break;
            case R.id.btn_recording: {
                // Hidden on every press, in all three branches below; within this class only the
                // delayrecording case makes it visible again.
                recordButtonLayout.setVisibility(View.INVISIBLE);

                // When idle, mode 1 starts recording at once and mode 2 starts the countdown; when
                // recording, any press stops it regardless of mode.
                if (recordingState == 0) {
                    if (currentRecordMode == firstRecordMode) {
                        beginRecording();
                    } else {
                        // Shows 5 and posts message 2 one second later; countdownCallback counts
                        // down from countdownValue and starts recording when it reaches 1.
                        delayRecordingLayout.setVisibility(View.VISIBLE);
                        delayCountText.setText("5");
                        countdownValue = 5;
                        countdownHandler.sendEmptyMessageDelayed(2, 1000);
                    }
                } else {
                    // Reverses beginRecording: restores the status text, calls the stop hook,
                    // hides the tip image and flips recordingState back to 0.
                    recordingStatusText.setText("录制");
                    stopRecording();
                    recordTipsImage.setVisibility(View.INVISIBLE);
                    recordingState = recordingState ^ 1;
                }
                break;
            }
            // hideAllPanels also hides the three entry layouts, so only the effect list stays
            // visible until the R.id.view case brings them back.
            case R.id.daoju:
                hideAllPanels();
                effectRecyclerView.setVisibility(View.VISIBLE);
                break;
            // Each face shape label passes its fixed index, 0 to 3 in this order, to setFaceShape
            // after taking the selected background.
            case R.id.face_shape_0_nvshen:
                selectFaceShapeItem(faceShapeNvshenText);
                setFaceShape(0);
                break;
            case R.id.face_shape_1_wanghong:
                selectFaceShapeItem(faceShapeWanghongText);
                setFaceShape(1);
                break;
            case R.id.face_shape_2_ziran:
                selectFaceShapeItem(faceShapeZiranText);
                setFaceShape(2);
                break;
            case R.id.face_shape_3_default:
                selectFaceShapeItem(faceShapeDefaultText);
                setFaceShape(3);
                break;
            case R.id.img_bottom:
                // Toggles mainBottomLayout; the icon shows up while the layout is collapsed and
                // down while it is expanded.
                if (bottomExpanded) {
                    mainBottomLayout.setVisibility(View.GONE);
                    bottomImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
                    bottomExpanded = !bottomExpanded;
                } else {
                    bottomExpanded = !bottomExpanded;
                    mainBottomLayout.setVisibility(View.VISIBLE);
                    bottomImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
                }
                break;
            case R.id.lvjing:
                hideAllPanels();
                filterRecyclerView.setVisibility(View.VISIBLE);
                break;
            case R.id.meiyan:
                hideAllPanels();
                bottomSelectLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.record_type:
                // The mode guard stops a tap on the label that is already selected, because the
                // select methods move the other label 247 px from where it is now and a repeat
                // would push it further.
                if (currentRecordMode == secondRecordMode) {
                    selectFirstRecordType();
                }
                break;
            case R.id.record_type2:
                if (currentRecordMode == firstRecordMode) {
                    selectSecondRecordType();
                }
                break;
            // Restores the three entry layouts that hideAllPanels hid, after first closing any
            // open list or panel.
            case R.id.view:
                hideAllPanels();
                propLayout.setVisibility(View.VISIBLE);
                beautyLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.delayrecording:
                // Cancels the countdown: removeCallbacksAndMessages(null) drops every pending
                // message 2, so recording never starts, and the record button returns.
                recordButtonLayout.setVisibility(View.VISIBLE);
                delayRecordingLayout.setVisibility(View.GONE);
                countdownHandler.removeCallbacksAndMessages(null);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the immediate mode-1 start and the end of the countdown; sets the status text,
     * calls the start hook, shows the tip image and flips recordingState from 0 to 1.
     */
    private void beginRecording() {
        recordingStatusText.setText("暂停");
        startRecording();
        recordTipsImage.setVisibility(View.VISIBLE);
        recordingState = recordingState ^ 1;
    }

    /**
     * Hides all ten panel views, including the three entry layouts, which is why each entry case
     * re-shows only the one view it needs.
     */
    public void hideAllPanels() {
        filterLayout.setVisibility(View.GONE);
        beautyLayout.setVisibility(View.GONE);
        propLayout.setVisibility(View.GONE);
        filterRecyclerView.setVisibility(View.GONE);
        bottomSelectLayout.setVisibility(View.GONE);
        effectRecyclerView.setVisibility(View.GONE);
        blurLevelSelectBlock.setVisibility(View.GONE);
        colorLevelSelectBlock.setVisibility(View.GONE);
        faceShapeSelectBlock.setVisibility(View.GONE);
        redLevelSelectBlock.setVisibility(View.GONE);
    }

    /**
     * Shows a hint for five seconds; while hintHandler is null nothing is shown or scheduled.
     */
    public void showHint(String hint) {
        if (hintHandler == null) {
            return;
        }
        if (hintText != null) {
            // Removing the pending clear first gives each new hint the full five seconds; a hint
            // at 0 s followed by another at 3 s stays until 8 s.
            hintHandler.removeCallbacks(hideHintRunnable);
            hintText.setText(hint);
        }
        hintHandler.postDelayed(hideHintRunnable, 5000);
    }

    /**
     * Resets every item to its unselected drawable and then marks the chosen one; item 0 uses its
     * own pair of drawables.
     */
    private void selectBlurLevelItem(TextView itemView) {
        blurLevelItems[0].setBackground(getResources().getDrawable(R.drawable.zero_blur_level_item_unselected));
        for (int i = 1; i < blurLevelIds.length; i++) {
            blurLevelItems[i].setBackground(getResources().getDrawable(R.drawable.blur_level_item_unselected));
        }
        // Compares references, so itemView must be one of the views stored in blurLevelItems.
        if (itemView == blurLevelItems[0]) {
            itemView.setBackground(getResources().getDrawable(R.drawable.zero_blur_level_item_selected));
        } else {
            itemView.setBackground(getResources().getDrawable(R.drawable.blur_level_item_selected));
        }
    }

    /**
     * Same reset-then-select pattern as the blur items, over the four face shape labels.
     */
    private void selectFaceShapeItem(TextView itemView) {
        faceShapeNvshenText.setBackground(getResources().getDrawable(R.drawable.blur_level_item_unselected));
        faceShapeWanghongText.setBackground(getResources().getDrawable(R.drawable.blur_level_item_unselected));
        faceShapeZiranText.setBackground(getResources().getDrawable(R.drawable.blur_level_item_unselected));
        faceShapeDefaultText.setBackground(getResources().getDrawable(R.drawable.blur_level_item_unselected));
        itemView.setBackground(getResources().getDrawable(R.drawable.blur_level_item_selected));
    }

    /**
     * Hides the two lists and the four beauty blocks but leaves the entry layouts and
     * bottomSelectLayout as they are, then shows the requested one.
     */
    private void showPanel(View panel) {
        effectRecyclerView.setVisibility(View.GONE);
        filterRecyclerView.setVisibility(View.GONE);
        faceShapeSelectBlock.setVisibility(View.GONE);
        blurLevelSelectBlock.setVisibility(View.GONE);
        colorLevelSelectBlock.setVisibility(View.GONE);
        redLevelSelectBlock.setVisibility(View.GONE);

        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Resets all four tab texts and then colours only the given button, so exactly one tab stands
     * out after each call.
     */
    private void highlightTab(Button button) {
        colorLevelButton.setTextColor(getResources().getColor(R.color.colorWhite));
        blurLevelButton.setTextColor(getResources().getColor(R.color.colorWhite));
        faceShapeButton.setTextColor(getResources().getColor(R.color.colorWhite));
        redLevelButton.setTextColor(getResources().getColor(R.color.white));
        button.setTextColor(getResources().getColor(R.color.fen));
    }

    /**
     * Hooks a subclass must implement; the level setters receive a value together with its range,
     * which the seek bars here always pass as 100.
     */
    protected abstract void switchCamera();

    protected abstract void setBlurLevel(int level);

    protected abstract void setColorLevel(int value, int range);

    protected abstract void setFaceShape(int faceShapeid);

    protected abstract void setFaceShapeLevel(int value, int range);

    protected abstract void setRedLevel(int value, int range);

    protected abstract void setCheekThinLevel(int value, int range);

    protected abstract void setEnlargeEyeLevel(int value, int range);

    protected abstract void selectEffect(String effectName);

    protected abstract void selectFilter(String filterName);

    /**
     * Marks mode 2, then over 350 ms slides the first label 247 px left while shrinking it to 0.8
     * scale and 0.6 alpha, and moves the second label to the centre at full size.
     */
    public void selectSecondRecordType() {
        currentRecordMode = secondRecordMode;
        firstRecordTypeText.setTextColor(getResources().getColor(R.color.white));
        secondRecordTypeText.setTextColor(getResources().getColor(R.color.white));
        firstRecordTypeText.setTextSize(18.0F);
        secondRecordTypeText.setTextSize(18.0F);
        // The 247 px shift is relative to the label's current X, so each call moves it again;
        // every caller checks the current mode first to avoid a double shift.
        PropertyValuesHolder x1 = PropertyValuesHolder.ofFloat("X", firstRecordTypeText.getX(), firstRecordTypeText.getX() - 247);
        PropertyValuesHolder sx1 = PropertyValuesHolder.ofFloat("scaleX", 1.0F, 0.8F);
        PropertyValuesHolder sy1 = PropertyValuesHolder.ofFloat("scaleY", 1.0F, 0.8F);
        PropertyValuesHolder alpha1 = PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.6F);
        ObjectAnimator btn1 = ObjectAnimator.ofPropertyValuesHolder(firstRecordTypeText, x1, sx1, alpha1, sy1);
        btn1.setDuration(350);
        btn1.start();
        // The centre target uses integer division; with a 1080-px screen and a 200-px label it is
        // 540 - 100 = 440.
        PropertyValuesHolder x2 = PropertyValuesHolder.ofFloat("X", secondRecordTypeText.getX(), screenWidth / 2 - secondRecordTypeText.getWidth() / 2);
        PropertyValuesHolder s2x = PropertyValuesHolder.ofFloat("scaleX", 0.8F, 1.0F);
        PropertyValuesHolder sy2 = PropertyValuesHolder.ofFloat("scaleY", 0.8F, 1.0F);
        PropertyValuesHolder alpha2 = PropertyValuesHolder.ofFloat("alpha", 0.6F, 1.0F);
        ObjectAnimator btn2 = ObjectAnimator.ofPropertyValuesHolder(secondRecordTypeText, x2, s2x, sy2, alpha2);
        btn2.setDuration(350);
        btn2.start();
    }

    /**
     * Mirror of selectSecondRecordType: the first label returns to the centre at full size and the
     * second slides 247 px right, shrinking and fading.
     */
    public void selectFirstRecordType() {
        currentRecordMode = firstRecordMode;
        firstRecordTypeText.setTextColor(getResources().getColor(R.color.white));
        secondRecordTypeText.setTextColor(getResources().getColor(R.color.white));
        firstRecordTypeText.setTextSize(18.0F);
        secondRecordTypeText.setTextSize(18.0F);
        // Centring uses the label's measured width, so the result is only correct once the label
        // has been laid out.
        PropertyValuesHolder x1 = PropertyValuesHolder.ofFloat("X", firstRecordTypeText.getX(), screenWidth / 2 - firstRecordTypeText.getWidth() / 2);
        PropertyValuesHolder sx1 = PropertyValuesHolder.ofFloat("scaleX", 0.8F, 1.0F);
        PropertyValuesHolder sy1 = PropertyValuesHolder.ofFloat("scaleY", 0.8F, 1.0F);
        PropertyValuesHolder alpha1 = PropertyValuesHolder.ofFloat("alpha", 0.6F, 1.0F);
        ObjectAnimator btn1 = ObjectAnimator.ofPropertyValuesHolder(firstRecordTypeText, x1, sx1, alpha1, sy1);
        btn1.setDuration(350);
        btn1.start();

        secondRecordTypeText.setTextColor(getResources().getColor(R.color.white));
        PropertyValuesHolder x2 = PropertyValuesHolder.ofFloat("X", secondRecordTypeText.getX(), secondRecordTypeText.getX() + 247);
        PropertyValuesHolder sx2 = PropertyValuesHolder.ofFloat("scaleX", 1.0F, 0.8F);
        PropertyValuesHolder sy2 = PropertyValuesHolder.ofFloat("scaleY", 1.0F, 0.8F);
        PropertyValuesHolder alpha2 = PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.6F);
        ObjectAnimator btn2 = ObjectAnimator.ofPropertyValuesHolder(secondRecordTypeText, x2, sx2, sy2, alpha2);
        btn2.setDuration(350);
        btn2.start();
    }

    protected abstract void startRecording();

    protected abstract void stopRecording();

    /**
     * One listener instance serves all three views, so they share the touch state fields; only the
     * touched view's id tells them apart.
     */
    private void bindRecordTouch() {
        Log.d("devlog", "buttomMove");
        bottomTextLayout.setOnTouchListener(bottomTouchListener);
        secondRecordTypeText.setOnTouchListener(bottomTouchListener);
        firstRecordTypeText.setOnTouchListener(bottomTouchListener);
    }

    /**
     * One listener is shared by the mode strip and both mode labels. It returns true so the view
     * keeps getting MOVE and UP events for the gesture. A tap is under 200 ms with under 20 px of
     * total travel on each axis, and it switches mode by the touched view's id. A horizontal drag
     * of more than 100 px on the screen from the touch-down point switches mode too, even while
     * the label slides under the finger: dragging right selects the first mode and dragging left
     * selects the second.
     */
    View.OnTouchListener bottomTouchListener = new View.OnTouchListener() {


        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Each new touch resets travel, time and the starting points, so no state carries
                // over from an earlier gesture.
                case MotionEvent.ACTION_DOWN:
                    touchDownX = (int)event.getRawX();
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    totalMoveX = 0;
                    totalMoveY = 0;
                    touchDownTime = System.currentTimeMillis();
                    Log.d("devlog", "actionDownX=" + touchDownX);
                    break;
                case MotionEvent.ACTION_UP:
                    // Elapsed time since touch-down; 200 ms or more never counts as a tap, however
                    // small the movement.
                    long moveTime = System.currentTimeMillis()-touchDownTime;
                    Log.d("devlog", "moveX" + totalMoveX);
                    Log.d("devlog", "moveY" + totalMoveY);
                    Log.d("devlog", "moveTime" + moveTime);
                    // a short, nearly still touch counts as a tap on the record type label
                    if(moveTime<200&&totalMoveX<20&&totalMoveY<20){
                        Log.d("devlog", "v.getId()" + v.getId());
                        Log.d("devlog", "vR.id.record_type" + R.id.record_type);
                        Log.d("devlog", "v.R.id.record_type2==" + R.id.record_type2);
                        // Only the two label ids act on a tap; a tap on the strip layout itself
                        // changes nothing.
                        if(v.getId() == R.id.record_type){
                            Log.d("devlog", "record_type");
                            if(currentRecordMode==secondRecordMode) {
                                selectFirstRecordType();
                            }
                        }
                        if(v.getId()==R.id.record_type2){
                            Log.d("devlog", "record_type2");
                            if (currentRecordMode==firstRecordMode){
                                selectSecondRecordType();
                            }
                        }
                        // Returning false hands this UP event on to the view's own touch handling,
                        // while every other path ends in the return of true below.
                        return false;
                    }
                    // Long or moved releases do nothing here; any mode change already happened
                    // during ACTION_MOVE.
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Travel is summed as absolute steps, so a wiggle of +8 then -8 px counts as
                    // 16 px and can stop a touch from being a tap.
                    totalMoveX=totalMoveX+Math.abs((event.getX()-lastTouchX));
                    totalMoveY=totalMoveY+Math.abs((event.getY()-lastTouchY));
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    moveCurrentX = (int)event.getRawX();
                    // Net raw movement since touch-down; down at 500 and now at 380 gives -120,
                    // below -100, so mode 1 switches to mode 2. After the switch the mode check
                    // stops further calls in that direction.
                    int translateX = moveCurrentX-touchDownX;
                    if(currentRecordMode==secondRecordMode&&translateX>100){
                      selectFirstRecordType();


                    }
                    if(currentRecordMode==firstRecordMode&&translateX<-100){
                        selectSecondRecordType();
                    }

                    break;
            }
            return true;
        }
    };

    /**
     * Seconds left in the mode-2 countdown; set to 5 by the record button and lowered once per
     * message.
     */
    private int countdownValue = 0;

    Handler.Callback countdownCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 2) {
                // From 5 the display reads 5, 4, 3, 2, 1 at one-second steps, and on the message
                // after 1 the layout is hidden and recording starts, about five seconds after the
                // press.
                if (countdownValue == 1) {
                    delayRecordingLayout.setVisibility(View.GONE);
                    beginRecording();
                } else {
                    countdownValue--;
                    delayCountText.setText("" + countdownValue);
                    countdownHandler.sendEmptyMessageDelayed(2, 1000);
                }
            }
            // Returning false means the handler is also offered the message, though it has none of
            // its own logic here.
            return false;
        }
    };
    /**
     * Built during field initialisation, so it uses the looper of the thread that constructs the
     * activity, and its messages run on that thread.
     */
    Handler countdownHandler = new Handler(countdownCallback);

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // MobclickAgent.onResume runs after super.onResume and is paired with the
        // MobclickAgent.onPause call in onPause below.
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }
}
