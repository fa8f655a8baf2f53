/*
 * Shows a user's daily tasks and a seven-step continuity strip, lets a task be claimed, and
 * rebuilds both views after each claim. loadTaskData fetches task info on a worker thread, fills
 * dayTasks, continuityTasks, conditionMap and rewardMap, then posts message 0 so the main-thread
 * handler runs initDayTasks and initContinuityTasks. Whether a task can be claimed comes from
 * counting local records per condition through ConditionDao. A claim calls completeTask, consumes
 * those records, marks the task complete in memory and posts message 1 or 2, which restyles the
 * claimed item, reinflates the day list and posts 0 again.
 */
package com.velrario.app.linggan.ui;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.R;
import com.velrario.app.base.BaseActivity;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.entity.ContinuityTask;
import com.velrario.app.linggan.entity.DayTask;
import com.velrario.app.linggan.entity.TaskCondition;
import com.velrario.app.linggan.entity.TaskReward;
import com.velrario.app.linggan.util.TaskDatabaseHelper;
import com.velrario.app.linggan.util.ConditionDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The handler and the worker threads share the lists, maps and position fields below; views are
 * found once in initViews and must exist before message 0 is handled.
 */
public class TaskActivity extends BaseActivity {

    /**
     * Holds the day_view layout that is inflated into dayContainer each time a claim rebuilds the
     * list.
     */
    View dayView;
    private View backButton;
    /**
     * Connector lines of the strip: rightLineN and leftLine(N+1) join circle N to circle N+1 and
     * are recolored together by highlightProgress.
     */
    private View rightLine1;
    private View leftLine2;
    private View rightLine2;
    private View leftLine3;
    private View rightLine3;
    private View leftLine4;
    private View rightLine4;
    private View rightLine5;
    private View leftLine5;
    private View rightLine6;
    private View leftLine6;
    private View leftLine7;
    /**
     * Circles of the seven-step strip; index i of continuityTasks maps to continuityImage(i+1).
     */
    private ImageView continuityImage1;
    private ImageView continuityImage2;
    private ImageView continuityImage3;
    private ImageView continuityImage4;
    private ImageView continuityImage5;
    private ImageView continuityImage6;
    private ImageView continuityImage7;
    /**
     * Widgets of the card for the continuity day at currentPosition.
     */
    private TextView takeTitle;
    private TextView takeAddNumber;
    private ImageView takeImage;
    private TextView takeContent;
    private TextView takeButtonText;
    private View takeButton;
    private View progressBar;
    /**
     * Parent of the daily rows; messages 1 and 2 clear it and add a fresh day_view before
     * initDayTasks appends one row per task.
     */
    private LinearLayout dayContainer;
    /**
     * Filled by loadTaskData and cleared before each fill; claim threads mark entries complete in
     * place.
     */
    List<DayTask> dayTasks = new LinkedList<>();
    /**
     * Ordered continuity days; the index is the day number minus one and is also the strip slot.
     */
    List<ContinuityTask> continuityTasks = new LinkedList<>();
    /**
     * Keyed by "t" plus the condition id, so a task's condition string, or each part of it after
     * splitting on && or ||, must have that form to be found.
     */
    Map<String, TaskCondition> conditionMap = new HashMap<>();
    /**
     * Keyed by the reward id as a decimal string; a task's reward_array value is used whole as the
     * key, so it must hold a single id to match.
     */
    Map<String, TaskReward> rewardMap = new HashMap<>();

    /**
     * One holder per daily row, at the same index as dayTasks; rebuilt on each initDayTasks call.
     */
    List<DayHolder> dayHolders = new ArrayList<>();
    /**
     * Row index of the last daily claim, written by the claim thread just before message 2 and
     * read by the handler.
     */
    int takenPosition;

    public final int statusLocked = 0;
    public final int statusActive = 1;
    public final int statusDone = 2;
    /**
     * Whether the continuity card's button may claim; set by initContinuityTasks and read at click
     * time.
     */
    boolean canTake = true;
    /**
     * Index into continuityTasks shown on the card, from 0 to 6.
     */
    int currentPosition = 0;
    /**
     * Start of the load, reset after parsing so the logged time covers only fetch and parse.
     */
    long loadStartTime;
    /**
     * Condition keys of the continuity day on the card; the click handler passes whatever value
     * this holds when clicked to claimContinuityReward.
     */
    String[] conditionIds = null;
    /**
     * Required record count (num + 1) of the daily row being built; overwritten for each row.
     */
    int requiredDays;
    /**
     * Runs on the looper uiHandler was bound to, the main thread here since fields are initialized
     * during construction. Message 0 builds both sections from loaded data, 1 follows a continuity
     * claim, 2 follows a daily claim. Returning false lets Handler.handleMessage run too, which
     * does nothing by default.
     */
    Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Hides the spinner once data is in, then builds the rows and the card; cases
                    // 1 and 2 also end up here.
                    progressBar.setVisibility(View.GONE);
                    initDayTasks();
                    initContinuityTasks();
                    break;
                case 1:
                    takeButton.setBackground(getResources().getDrawable(R.drawable.take_btn_b));
                    takeButtonText.setText(getResources().getString(R.string.task_taked));
                    // Marks one step further than the claimed day, e.g. currentPosition 2 lights
                    // circles 1 to 3.
                    highlightProgress(currentPosition+1);
                    // initDayTasks only appends, so without clearing first the rows would appear
                    // twice after the rebuild.
                    dayContainer.removeAllViews();
                    dayView = LayoutInflater.from(TaskActivity.this).inflate(R.layout.day_view, null);
                    dayContainer.addView(dayView);
                    // Re-runs both builders on the in-memory data the claim thread already marked
                    // complete; nothing is fetched again.
                    uiHandler.sendEmptyMessage(0);
                    break;
                case 2:
                    // Restyles the claimed row at once through its holder; the rebuild that
                    // follows draws it again from hasComplate 1.
                    dayHolders.get(takenPosition).getButtonView().setBackground(getResources().getDrawable(R.drawable.task_take_b));
                    dayHolders.get(takenPosition).getContentView().setText(getResources().getString(R.string.task_taked));
                    dayHolders.get(takenPosition).getButtonText().setText(getResources().getString(R.string.task_taked));
                    dayContainer.removeAllViews();
                    dayView = LayoutInflater.from(TaskActivity.this).inflate(R.layout.day_view, null);
                    dayContainer.addView(dayView);
                    uiHandler.sendEmptyMessage(0);
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Created without a Looper argument, so it binds to the constructing thread's looper; worker
     * threads only send messages to it.
     */
    Handler uiHandler = new Handler(messageCallback);

    @Override
    public int getLayoutId() {
        return R.layout.activity_task;
    }

    /**
     * Looks up every widget once; the handler, highlightProgress and both builders use these
     * fields, so they must be set before message 0 is handled.
     */
    @Override
    public void initViews() {
        progressBar = findViewById(R.id.progressBar);
        backButton = findViewById(R.id.goBack);
        // There is no left line before circle 1 and no right line after circle 7, so six right and
        // six left connectors link the seven circles.
        rightLine1 = findViewById(R.id.right_continuity_1);
        leftLine2 = findViewById(R.id.left_continuity_2);
        rightLine2 = findViewById(R.id.right_continuity_2);
        leftLine3 = findViewById(R.id.left_continuity_3);
        rightLine3 = findViewById(R.id.right_continuity_3);
        leftLine4 = findViewById(R.id.left_continuity_4);
        rightLine4 = findViewById(R.id.right_continuity_4);
        leftLine5 = findViewById(R.id.left_continuity_5);
        rightLine5 = findViewById(R.id.right_continuity_5);
        leftLine6 = findViewById(R.id.left_continuity_6);
        rightLine6 = findViewById(R.id.right_continuity_6);
        leftLine7 = findViewById(R.id.left_continuity_7);
        continuityImage1 = (ImageView) findViewById(R.id.image_continuity_1);
        continuityImage2 = (ImageView) findViewById(R.id.image_continuity_2);
        continuityImage3 = (ImageView) findViewById(R.id.image_continuity_3);
        continuityImage4 = (ImageView) findViewById(R.id.image_continuity_4);
        continuityImage5 = (ImageView) findViewById(R.id.image_continuity_5);
        continuityImage6 = (ImageView) findViewById(R.id.image_continuity_6);
        continuityImage7 = (ImageView) findViewById(R.id.image_continuity_7);
        takeTitle = (TextView) findViewById(R.id.continuity_take_title);
        takeAddNumber = (TextView) findViewById(R.id.continuity_take_addnumber);
        takeContent = (TextView) findViewById(R.id.continuity_take_content);
        takeButtonText = (TextView) findViewById(R.id.continuity_take_btn_tv);
        takeImage = (ImageView) findViewById(R.id.continuity_take_image);
        takeButton = findViewById(R.id.continuity_take_btn);
        dayContainer = (LinearLayout) findViewById(R.id.day_view);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
    }

    /**
     * Finishes the screen and drops messages already queued on uiHandler, so a queued rebuild is
     * not handled for a finished screen.
     */
    private void exitPage() {
        this.finish();
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Timer start for the load-time log in loadTaskData.
        loadStartTime = System.currentTimeMillis();
        // The fetch starts right after super.onCreate; results reach the views only through
        // message 0.
        loadTaskData();
    }

    public void loadTaskData() {
        // With no logged-in user no request is made and no message 0 is sent, so nothing is built.
        if (LingGanData.loginUser == null || !LingGanData.loginUser.isLoggedIn())
            return;
        // Network and parsing run off the main thread; only the handler touches views.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = ApiClient.getInstance().getTaskInfo(LingGanData.loginUser.getUserId());
                    if (jsonData != null) {
                        // r equal to 1 marks success; any other value, or a null reply, ends the
                        // thread without a message.
                        if (jsonData.getInt("r") == 1) {
                            JSONArray dayArray = jsonData.getJSONObject("d").getJSONArray("day");
                            // Entries keep server order, which becomes row order on screen.
                            dayTasks.clear();
                            for (int i = 0; i < dayArray.length(); i++) {
                                DayTask entity = new DayTask();
                                entity.setId(dayArray.getJSONObject(i).getInt("id"));
                                entity.setName(dayArray.getJSONObject(i).getString("name"));
                                entity.setMemo(dayArray.getJSONObject(i).getString("memo"));
                                entity.setCondition(dayArray.getJSONObject(i).getString("condition"));
                                entity.setRewardArray(dayArray.getJSONObject(i).getString("reward_array"));
                                entity.setType(dayArray.getJSONObject(i).getInt("type"));
                                entity.setHasComplate(dayArray.getJSONObject(i).getInt("has_complate"));
                                dayTasks.add(entity);
                            }
                            // Continuity days sit one level deeper, under d.task.task_array; their
                            // order sets the strip slots.
                            JSONArray continuityArray = jsonData.getJSONObject("d").getJSONObject("task").getJSONArray("task_array");
                            for (int i = 0; i < continuityArray.length(); i++) {
                                ContinuityTask entity = new ContinuityTask();
                                entity.setId(continuityArray.getJSONObject(i).getInt("id"));
                                entity.setName(continuityArray.getJSONObject(i).getString("name"));
                                entity.setMemo(continuityArray.getJSONObject(i).getString("memo"));
                                entity.setCondition(continuityArray.getJSONObject(i).getString("condition"));
                                entity.setRewardArray(continuityArray.getJSONObject(i).getString("reward_array"));
                                entity.setType(continuityArray.getJSONObject(i).getInt("type"));
                                entity.setHasComplate(continuityArray.getJSONObject(i).getInt("has_complate"));
                                // complate_time is later compared with today's date as a
                                // yyyy-MM-dd string.
                                entity.setComplateTime(continuityArray.getJSONObject(i).getString("complate_time"));
                                continuityTasks.add(entity);
                            }
                            JSONArray conditionArray = jsonData.getJSONObject("d").getJSONArray("condition");
                            for (int i = 0; i < conditionArray.length(); i++) {
                                Log.d("tasklog", "check_time=" + conditionArray.getJSONObject(i).getInt("check_time"));
                                TaskCondition entity = new TaskCondition();
                                entity.setId(conditionArray.getJSONObject(i).getInt("id"));
                                entity.setName(conditionArray.getJSONObject(i).getString("name"));
                                entity.setMemo(conditionArray.getJSONObject(i).getString("memo"));
                                entity.setItemKey(conditionArray.getJSONObject(i).getString("item_key"));
                                entity.setNum(conditionArray.getJSONObject(i).getInt("num"));
                                entity.setCheck(conditionArray.getJSONObject(i).getString("check"));
                                entity.setCheckTime(conditionArray.getJSONObject(i).getInt("check_time"));
                                // Stored under "t" plus the id, e.g. id 5 becomes key t5.
                                conditionMap.put("t" + entity.getId(), entity);
                            }
                            JSONArray rewardArray = jsonData.getJSONObject("d").getJSONArray("reward");
                            for (int i = 0; i < rewardArray.length(); i++) {
                                TaskReward entity = new TaskReward();
                                entity.setId(rewardArray.getJSONObject(i).getInt("id"));
                                entity.setName(rewardArray.getJSONObject(i).getString("name"));
                                entity.setMemo(rewardArray.getJSONObject(i).getString("memo"));
                                entity.setItemKey(rewardArray.getJSONObject(i).getString("item_key"));
                                entity.setExpireTime(rewardArray.getJSONObject(i).getInt("expire_time"));
                                entity.setNum(rewardArray.getJSONObject(i).getInt("num"));
                                // Stored under the id as text, e.g. id 12 becomes key "12".
                                rewardMap.put(entity.getId() + "", entity);
                            }
                            Log.d("tasklog", "daylist =" + dayTasks.size());
                            Log.d("tasklog", "continuitylist =" + continuityTasks.size());
                            Log.d("tasklog", "conditionmap =" + conditionMap.size());
                            Log.d("tasklog", "rewardmap =" + rewardMap.size());
                            Log.d("tasklog", "加载时间=" + (System.currentTimeMillis() - loadStartTime));
                            loadStartTime = System.currentTimeMillis();
                            // Posted only after all four collections are filled, so the builders
                            // see a full set.
                            uiHandler.sendEmptyMessage(0);
                        }
                    }
                } catch (Exception e) {
                    Log.d("tasklog", "e =" + e.toString());
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Builds one row and one DayHolder per daily task. A row is claimable when the local record
     * count for its condition reaches num + 1; its button then claims through completeTask,
     * otherwise it opens a preview for the condition's item key. Must run on the main thread,
     * since it inflates and adds views.
     */
    public void initDayTasks() {
        Log.d("tasklog", "initDayTask");
        // One DAO serves the whole loop and is closed at the end; each claim thread opens its own.
        ConditionDao conditionDao = new ConditionDao(new TaskDatabaseHelper(this));
        dayHolders.clear();
        for (int i = 0; i < dayTasks.size(); i++) {
            Log.d("tasklog", "i=" + i);
            // Captured so each click listener knows its own row.
            final int position = i;
            View dayItemView = LayoutInflater.from(this).inflate(R.layout.activity_task_day_item, null);
            TextView dayaddNumber = (TextView) dayItemView.findViewById(R.id.continuity_addnumber_item);
            ImageView dayImage = (ImageView) dayItemView.findViewById(R.id.continuity_image_item);
            TextView dayContent = (TextView) dayItemView.findViewById(R.id.continuity_take_content_item);
            View dayTakeBtn = dayItemView.findViewById(R.id.continuity_take_btn_item);
            TextView dayTakeBtnText = (TextView) dayItemView.findViewById(R.id.continuity_take_btn_tv_item);
            View strip = dayItemView.findViewById(R.id.view1);
            DayHolder dayHolder = new DayHolder();
            // The holder stores the colored strip (view1), not the button, as its button view;
            // case 2 restyles that strip.
            dayHolder.setButtonView(strip);
            dayHolder.setContentView(dayContent);
            dayHolder.setButtonText(dayTakeBtnText);
            DayTask entity = dayTasks.get(i);
            Log.d("tasklog", "taskid=" + entity.getId());
            Log.d("tasklog", "taskid=" + entity.getCondition());
            // The condition string is used as the map key exactly as received.
            final TaskCondition condition = conditionMap.get(entity.getCondition());
            // Example: num 2 gives requiredDays 3, so three records are needed.
            requiredDays = condition.getNum() + 1;
            // endDate is checkTime days before today in yyyyMMdd form; e.g. checkTime 7 gives the
            // date one week back.
            int days = condition.getCheckTime();
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -days);
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            String endDate = fmt.format(cal.getTime());
            Log.d("tasklog", "endDate=" + endDate);
            // sqlEscapeString wraps each value in single quotes and doubles any inner quote, so
            // queryRecords receives quoted text, while consumeRecords later gets the raw values.
            List list = conditionDao.queryRecords(DatabaseUtils.sqlEscapeString(String.valueOf(LingGanData.loginUser.getUserId())), DatabaseUtils.sqlEscapeString(String.valueOf(condition.getItemKey())), endDate);
            if (condition != null) {
                // Progress reads name followed by count/required, e.g. 1 record of 3 gives the
                // name then 1/3; once met the count is capped at required and the row is
                // claimable.
                if (list.size() < requiredDays) {
                    dayContent.setText(condition.getName() + list.size() + "/" + requiredDays);
                    dayHolder.setCanTake(false);
                } else {
                    dayContent.setText(condition.getName() + requiredDays + "/" + requiredDays);
                    dayHolder.setCanTake(true);
                }
                // A completed row always reads full, even if its records have since been consumed.
                if (entity.getHasComplate() == 1) {
                    dayContent.setText(condition.getName() + requiredDays + "/" + requiredDays);
                }
            }
            dayHolders.add(dayHolder);
            // The label follows the same count test, go-to when short and take when met; completed
            // rows read taken regardless.
            if (entity.getHasComplate() == 0) {
                strip.setBackground(getResources().getDrawable(R.drawable.task_take_a));
                if (list.size() < requiredDays) {
                    dayTakeBtnText.setText(getResources().getString(R.string.task_goto));
                } else {
                    dayTakeBtnText.setText(getResources().getString(R.string.task_take));
                }
            } else {
                strip.setBackground(getResources().getDrawable(R.drawable.task_take_b));
                dayTakeBtnText.setText(getResources().getString(R.string.task_taked));
            }
            // The reward is found by the task's reward_array string.
            TaskReward entityReward = rewardMap.get(entity.getRewardArray());
            if (dayaddNumber != null) {
                // Shows the reward amount with a plus sign, e.g. num 20 gives +20.
                dayaddNumber.setText("+" + entityReward.getNum());
            }
            dayTakeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A completed row ignores clicks.
                    if (dayTasks.get(position).getHasComplate() == 1) {
                        return;
                    }
                    // Uses the claimability fixed when the row was built, not a fresh count.
                    if (dayHolders.get(position).isCanTake()) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Claims on the server first; local records are consumed only
                                    // when r equals 1.
                                    JSONObject jsonObject = ApiClient.getInstance().completeTask(LingGanData.loginUser.getUserId(), dayTasks.get(position).getId());
                                    if (jsonObject != null) {
                                        if (jsonObject.getInt("r") == 1) {
                                            ConditionDao conditionDao = new ConditionDao(new TaskDatabaseHelper(TaskActivity.this));
                                            // Recomputes endDate at claim time with the same
                                            // checkTime rule used for the row count.
                                            int days = condition.getCheckTime();
                                            Calendar cal = Calendar.getInstance();
                                            cal.add(Calendar.DATE, -days);
                                            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
                                            String endDate = fmt.format(cal.getTime());
                                            Log.d("tasklog", "endDate=" + endDate);
                                            // Consumes num + 1 records, the same count the row
                                            // required.
                                            conditionDao.consumeRecords(LingGanData.loginUser.getUserId(), condition.getItemKey(), endDate, condition.getNum() + 1);
                                            conditionDao.close();
                                            // takenPosition and hasComplate are set before message
                                            // 2 so both the handler and the rebuild see the claim.
                                            takenPosition = position;
                                            dayTasks.get(position).setHasComplate(1);
                                            uiHandler.sendEmptyMessage(2);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    } else {
                        // When the count is short, the button leads to the condition's task screen
                        // instead.
                        openPreview(condition);
                    }
                }
            });
            dayContainer.addView(dayItemView);
        }
        conditionDao.close();
    }

    /**
     * Only the item key "perview" has a target screen; any other key leaves intent null and
     * nothing starts.
     */
    public void openPreview(TaskCondition condition) {
        Intent intent = null;
        if("perview".equals(condition.getItemKey()))
            intent= new Intent(TaskActivity.this, PreviewActivity3.class);
        if (intent != null)
            startActivity(intent);
    }


    /**
     * Fills the strip circles from each day's reward type, picks currentPosition, and fills the
     * card with that day's condition progress and button state. The card shows the first
     * incomplete day, or the day just completed today, or the last slot when all are done.
     */
    public void initContinuityTasks() {
        Log.d("tasklog", "initContinuityTask");
        // Today as yyyy-MM-dd, to compare with completion times written by claimContinuityReward.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(new Date());
        int firstIncomplete = -1;
        boolean searching = true;
        for (int i = 0; i < continuityTasks.size(); i++) {
            ContinuityTask entity = continuityTasks.get(i);
            // firstIncomplete ends as the index of the first incomplete task, or -1 when every task
            // is complete.
            if (searching) {
                if (entity.getHasComplate() == 0) {
                    firstIncomplete = i;
                    searching = false;
                }
            }
            // Circles get a gold image for item key gold and another image for any other key; only
            // slots 0 to 6 exist, and a day whose reward is not found keeps its circle as it was.
            TaskReward taskRewardEntity = rewardMap.get(entity.getRewardArray());
            if (taskRewardEntity != null) {
                if (i == 0) {
                    if (taskRewardEntity.getItemKey().equals("gold")) {
                        continuityImage1.setBackground(getResources().getDrawable(R.drawable.task_gold));
                    } else {
                        continuityImage1.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_theme_2));
                    }
                }

                if (i == 1) {
                    if (taskRewardEntity.getItemKey().equals("gold")) {
                        continuityImage2.setBackground(getResources().getDrawable(R.drawable.task_gold));
                    } else {
                        continuityImage2.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_theme_2));
                    }
                }

                if (i == 2) {
                    if (taskRewardEntity.getItemKey().equals("gold")) {
                        continuityImage3.setBackground(getResources().getDrawable(R.drawable.task_gold));
                    } else {
                        continuityImage3.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_theme_2));
                    }
                }

                if (i == 3) {
                    if (taskRewardEntity.getItemKey().equals("gold")) {
                        continuityImage4.setBackground(getResources().getDrawable(R.drawable.task_gold));
                    } else {
                        continuityImage4.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_theme_2));
                    }
                }

                if (i == 4) {
                    if (taskRewardEntity.getItemKey().equals("gold")) {
                        continuityImage5.setBackground(getResources().getDrawable(R.drawable.task_gold));
                    } else {
                        continuityImage5.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_theme_2));
                    }
                }

                if (i == 5) {
                    if (taskRewardEntity.getItemKey().equals("gold")) {
                        continuityImage6.setBackground(getResources().getDrawable(R.drawable.task_gold));
                    } else {
                        continuityImage6.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_theme_2));
                    }
                }

                if (i == 6) {
                    if (taskRewardEntity.getItemKey().equals("gold")) {
                        continuityImage7.setBackground(getResources().getDrawable(R.drawable.task_gold));
                    } else {
                        continuityImage7.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_theme_2));
                    }
                }

            }
        }
        Log.d("tasklog", "flag=" + firstIncomplete);
        // The first day is still open, so the card shows day 0.
        if (firstIncomplete == 0) {
            currentPosition = 0;
        } else if (firstIncomplete == -1) {
            // Every day is complete, so the card shows slot 6, the seventh day; the list must then
            // have an entry at index 6.
            currentPosition = 6;
        } else {
            // If the day before the first incomplete one was completed today, that finished day
            // stays on screen instead of the next one. For example, days 0 to 2 are done and day 2
            // was done today: firstIncomplete is 3 and the position is 2. The yyyy-MM-dd format
            // must match the one written in claimContinuityReward.
            if (continuityTasks.get(firstIncomplete - 1).getComplateTime().equals(date)) {
                currentPosition = firstIncomplete - 1;
            } else
                currentPosition = firstIncomplete;
        }
        Log.d("tasklog", "pos=" + currentPosition);
        // currentPosition must be a valid index into continuityTasks here.
        final ContinuityTask entity = continuityTasks.get(currentPosition);
        // The title uses the one-based day number, e.g. position 2 shows day 3.
        takeTitle.setText("第" + (currentPosition + 1) + "天任务");
        TaskReward taskRewardEntity = rewardMap.get(entity.getRewardArray());
        if (taskRewardEntity != null) {

            Log.d("tasklog", "taskRewardEntity.getItem_key()=" + taskRewardEntity.getItemKey());
            // Only a gold reward shows an amount; other rewards leave takeAddNumber unchanged.
            if (taskRewardEntity.getItemKey().equals("gold")) {
                takeAddNumber.setText("+" + taskRewardEntity.getNum());
                takeImage.setBackground(getResources().getDrawable(R.drawable.task_gold));
            } else {
                takeImage.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_theme_2));
            }
        }
        // "&&" is checked first, so a string containing both separators is split only on "&&".
        // With "&&" every listed condition must reach its count; with "||" one of them is enough.
        boolean anyOf = false;
        if (entity.getCondition().indexOf("&&") > -1) {
            conditionIds = entity.getCondition().split("&&");
        } else if (entity.getCondition().indexOf("||") > -1) {
            // split takes a regex, so the pipes must be escaped
            conditionIds = entity.getCondition().split("\\|\\|");
            anyOf = true;
        } else {
            conditionIds = new String[]{entity.getCondition()};
        }
        ConditionDao conditionDao = new ConditionDao(new TaskDatabaseHelper(this));
        // Starting value: true for all-of and single conditions, false for any-of.
        canTake = !anyOf;
        Log.d("tasklog", "ids=" + conditionIds.length);
        String content = "";
        // Builds the card text as name then count/required per condition, comma-separated with
        // none after the last. Example: t1 (num 2) with 1 record and t2 (num 0) with 1 record on
        // an incomplete day give t1's name with 1/3, a comma, then t2's name with 1/1.
        for (int i = 0; i < conditionIds.length; i++) {
            Log.d("tasklog", "ids[x]=" + conditionIds[i]);
            // Each part is looked up whole, e.g. t3&&t4 gives keys t3 and t4.
            TaskCondition condition = conditionMap.get(conditionIds[i]);
            int days = condition.getCheckTime();
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -days);
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            String endDate = fmt.format(cal.getTime());
            Log.d("tasklog", "endDate=" + endDate);
            List list = conditionDao.queryRecords(DatabaseUtils.sqlEscapeString(String.valueOf(LingGanData.loginUser.getUserId())), DatabaseUtils.sqlEscapeString(String.valueOf(condition.getItemKey())), endDate);
            Log.d("tasklog", "list=" + list.size());
            if (i == conditionIds.length - 1) {
                // A short count shows real progress on an incomplete day and a full count on a
                // completed one.
                if (list.size() < condition.getNum() + 1) {
                    if (entity.getHasComplate() == 0) {
                        content += condition.getName() + list.size() + "/" + (condition.getNum() + 1);
                    }
                    if (entity.getHasComplate() == 1) {
                        content += condition.getName() + (condition.getNum() + 1) + "/" + (condition.getNum() + 1);
                    }
                } else {
                    content += condition.getName() + (condition.getNum() + 1) + "/" + (condition.getNum() + 1);
                }
            } else {
                if (list.size() < condition.getNum() + 1) {
                    if (entity.getHasComplate() == 0) {
                        content += condition.getName() + list.size() + "/" + (condition.getNum() + 1) + ",";
                    }
                    if (entity.getHasComplate() == 1) {
                        content += condition.getName() + (condition.getNum() + 1) + "/" + (condition.getNum() + 1) + ",";
                    }
                } else {
                    content += condition.getName() + (condition.getNum() + 1) + "/" + (condition.getNum() + 1) + ",";
                }
            }
            Log.d("tasklog", "content=" + content);
            // With "&&" one short condition blocks the claim; with "||" one met condition allows it.
            if (list.size() < condition.getNum() + 1) {
                if (!anyOf)
                    canTake = false;
            } else if (anyOf) {
                canTake = true;
            }
        }
        takeContent.setText(content);
        int position = currentPosition;
        // Incomplete day: the button reads take when canTake holds, else go-to, and only the
        // circles before this day are marked done.
        if (entity.getHasComplate() == 0) {
            takeButton.setBackground(getResources().getDrawable(R.drawable.take_btn_a));
            if (canTake) {
                takeButtonText.setText(getResources().getString(R.string.task_take));
            } else {
                takeButtonText.setText(getResources().getString(R.string.task_goto));
            }
            // Example: position 3 marks circles 1 to 3 done and leaves the card's own fourth
            // circle open.
            highlightProgress(position);
        } else {
            takeButton.setBackground(getResources().getDrawable(R.drawable.take_btn_b));
            takeButtonText.setText(getResources().getString(R.string.task_taked));
            // Completed day: its own circle is marked too, and canTake is cleared so clicks do
            // nothing.
            highlightProgress(position + 1);
            canTake = false;
        }

        // The listener reads canTake, currentPosition and conditionIds at click time, so a later
        // rebuild changes what a click claims.
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the daily rows, a continuity card that cannot be claimed just ignores the
                // click.
                if (canTake)
                    claimContinuityReward(currentPosition, conditionIds);
            }
        });
    }

    /**
     * Claims a continuity day on a worker thread: server call first, then num + 1 records consumed
     * per condition key, then the day is marked complete with today's date and message 1 redraws.
     * A null reply, r other than 1, or any exception ends the thread with no UI change.
     */
    public void claimContinuityReward(final int position, final String[] conditionIds) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = ApiClient.getInstance().completeTask(LingGanData.loginUser.getUserId(), continuityTasks.get(position).getId());
                    if (jsonObject != null) {
                        if (jsonObject.getInt("r") == 1) {
                            ConditionDao conditionDao = new ConditionDao(new TaskDatabaseHelper(TaskActivity.this));
                            // Consumes for every key in conditionIds, whether the keys were joined
                            // by && or ||.
                            for (int i = 0; i < conditionIds.length; i++) {
                                TaskCondition condition = conditionMap.get(conditionIds[i]);
                                int days = condition.getCheckTime();
                                Calendar cal = Calendar.getInstance();
                                cal.add(Calendar.DATE, -days);
                                SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
                                String endDate = fmt.format(cal.getTime());
                                Log.d("tasklog", "endDate=" + endDate);
                                conditionDao.consumeRecords(LingGanData.loginUser.getUserId(), condition.getItemKey(), endDate, condition.getNum() + 1);
                            }
                            conditionDao.close();
                            continuityTasks.get(position).setHasComplate(1);
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            String date = format.format(new Date());
                            // Stored as yyyy-MM-dd so initContinuityTasks can tell the day was
                            // completed today and keep it on the card.
                            continuityTasks.get(position).setComplateTime(date);
                            uiHandler.sendEmptyMessage(1);
                        }

                    }
                } catch (Exception e) {
                }
            }
        });
        thread.start();
    }

    /**
     * Marks the first pos circles done and colors the links between them; e.g. pos 3 marks circles
     * 1 to 3 and the two links joining them. A pos of 7 or more marks all, 0 or less marks none,
     * and it never restores styles it has already set.
     */
    public void highlightProgress(int pos) {
        if (pos > 0) {
            continuityImage1.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_ok));
        }
        if (pos > 1) {
            // rightLine1 and leftLine2 together form the link from circle 1 to circle 2, so they
            // are colored only once circle 2 is marked.
            rightLine1.setBackgroundResource(R.color.task_line2);
            leftLine2.setBackgroundResource(R.color.task_line2);
            continuityImage2.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_ok));
        }
        if (pos > 2) {
            rightLine2.setBackgroundResource(R.color.task_line2);
            leftLine3.setBackgroundResource(R.color.task_line2);
            continuityImage3.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_ok));
        }
        if (pos > 3) {
            rightLine3.setBackgroundResource(R.color.task_line2);
            leftLine4.setBackgroundResource(R.color.task_line2);
            continuityImage4.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_ok));
        }
        if (pos > 4) {
            rightLine4.setBackgroundResource(R.color.task_line2);
            leftLine5.setBackgroundResource(R.color.task_line2);
            continuityImage5.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_ok));
        }
        if (pos > 5) {
            rightLine5.setBackgroundResource(R.color.task_line2);
            leftLine6.setBackgroundResource(R.color.task_line2);
            continuityImage6.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_ok));
        }
        if (pos > 6) {
            rightLine6.setBackgroundResource(R.color.task_line2);
            leftLine7.setBackgroundResource(R.color.task_line2);
            continuityImage7.setBackground(getResources().getDrawable(R.drawable.task_continuity_img_ok));
        }
    }


    /**
     * Per-row state kept so a later message can restyle the row and the click handler can check
     * claimability without counting again.
     */
    class DayHolder {
        private View buttonView;
        private TextView contentView;
        private TextView buttonText;
        /**
         * Set from the record count when the row is built; changes only through a full rebuild.
         */
        private boolean canTake;

        public boolean isCanTake() {
            return canTake;
        }

        public void setCanTake(boolean canTake) {
            this.canTake = canTake;
        }

        public TextView getContentView() {
            return contentView;
        }

        public void setContentView(TextView contentView) {
            this.contentView = contentView;
        }

        public TextView getButtonText() {
            return buttonText;
        }

        public void setButtonText(TextView buttonText) {
            this.buttonText = buttonText;
        }

        public View getButtonView() {
            return buttonView;
        }

        public void setButtonView(View buttonView) {
            this.buttonView = buttonView;
        }
    }
}
