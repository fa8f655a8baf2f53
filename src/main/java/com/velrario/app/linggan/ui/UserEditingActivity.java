/*
 * Lets the signed-in user edit nickname, gender, birthday, contact text and head picture, starting
 * from the UserInfo passed in the intent under "user". A new head picture goes from camera or
 * gallery through a square crop into photoFile. On Save, the cropped file is uploaded first, and
 * the upload's success posts MSG_HEAD_UPLOADED so that saveProfile runs with the returned URL.
 * Otherwise Save calls saveProfile directly, or just closes when nothing changed. The
 * contentChanged and headChanged flags, set by the text watchers, clicks, date picker and crop
 * result, choose that path. Network calls run on plain threads and report back through the
 * Handler, and a successful save copies the values into LingGanData.loginUser, persists them and
 * closes the screen.
 */
package com.velrario.app.linggan.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.R;
import com.velrario.app.base.BaseActivity;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.UserInfo;
import com.velrario.app.linggan.model.ProfileUpdateRequest;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.permission.PermissionChecker;
import com.velrario.app.linggan.util.ToastUtil;
import com.velrario.app.linggan.util.FileUploader;
import com.velrario.app.linggan.util.FileKeyUtil;
import com.velrario.app.linggan.util.PhoneAreaUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.katherine.du.customdatepicker.widget.CustomDatePicker;
import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEditingActivity extends BaseActivity implements View.OnClickListener{


    private View backButton;
    private View saveButton;
    private View birthdayButton;

    private RoundedImageView headImage;
    private ImageView boyImage;
    private ImageView girlImage;
    private TextView birthdayText;
    private EditText nameEdit;
    private EditText contactEdit;
    private View contactView;

    private boolean isMale;
    private CustomDatePicker datePicker;
    private UserInfo userInfo;

    /**
     * File the head upload sends: a fresh timestamped file in LingGanData.photoDir when camera or
     * gallery is chosen, then replaced by the crop output file once a crop succeeds.
     */
    File photoFile;

    /**
     * Set by either text watcher, a gender tap, a picked date or a successful crop; when it is the
     * only flag set, Save goes straight to saveProfile.
     */
    private boolean contentChanged = false;
    /**
     * Set only by a successful crop; when true, Save uploads photoFile before saving, whatever
     * contentChanged says.
     */
    private boolean headChanged = false;

    private View cameraView;
    private View photoView;
    private View selectImageView;

    /**
     * Value read from PhoneAreaUtil.getUploadedSize for the upload's file name, handed to the
     * uploader, then overwritten by each onProgress callback.
     */
    private long uploadId;
    public FileUploader headUploader;
    /**
     * The "d" field of a successful upload reply; once non-null, saveProfile sends it instead of
     * the login user's current head URL.
     */
    private String uploadedHeadUrl;

    /**
     * Turns results posted from worker threads into UI work on the handler's thread: continue to
     * saveProfile after an upload, or show a failure toast. Returning false also lets the
     * Handler's own handleMessage run, which here is the default one.
     */
    Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MSG_HEAD_UPLOADED:
                    saveProfile();
                    break;
                case MSG_SAVE_FAILED:
                    ToastUtil.show(UserEditingActivity.this,"保存失败");
                    break;
                case MSG_SENSITIVE_WORD:
                    ToastUtil.show(UserEditingActivity.this,"含有敏感词");
                    break;
            }
            return false;
        }
    };
    /**
     * The handler is built while the activity is constructed, so it uses that thread's Looper and
     * its callbacks run there.
     */
    Handler handler = new Handler(messageCallback);
    private static final int MSG_HEAD_UPLOADED = 0;
    private static final int MSG_SAVE_FAILED = 1;
    private static final int MSG_SENSITIVE_WORD = 2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_editing;
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.back);
        saveButton = findViewById(R.id.user_save);
        birthdayButton = findViewById(R.id.view3);
        headImage = findViewById(R.id.head);
        boyImage = findViewById(R.id.boy);
        girlImage = findViewById(R.id.girl);
        birthdayText = findViewById(R.id.tv_birthday);
        contactView = findViewById(R.id.contect_view);
        cameraView = findViewById(R.id.camera);
        photoView = findViewById(R.id.photo);
        selectImageView = findViewById(R.id.select_image_view);

        nameEdit = findViewById(R.id.nameeditview);
        contactEdit = findViewById(R.id.contect_editview);

        // Both fields ask for focus in turn, so focus ends on contactEdit, the later request.
        nameEdit.requestFocus();
        contactEdit.requestFocus();
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        birthdayButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
        boyImage.setOnClickListener(this);
        girlImage.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        selectImageView.setOnClickListener(this);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This also fires for the setText calls in fillUserInfo, which is why onCreate
                // resets the flag after filling the form.
                contentChanged = true;
                Log.d("bobowa","name改变");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Keeps the field within maxContactLines visual lines: this step picks cursorPos, the
            // index of one character to drop, and afterTextChanged removes it. Typing one
            // character at index 40 that wraps onto a sixth line (start 40, count 1) gives
            // cursorPos 40. A replacement from index 0 whose text equals lastText is the watcher's
            // own setText re-entering, so cursorPos steps back one and trimming repeats until the
            // text fits. Any other replacement from the start, such as a paste over everything,
            // drops the last character (count - 1).
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentChanged = true;
                Log.d("bobowa","contect改变");

                if (contactEdit.getLineCount() > maxContactLines) {
                    if (before > 0 && start == 0) {
                        if (s.toString().equals(lastText)) {
                            cursorPos--;
                        } else {
                            cursorPos = count - 1;
                        }
                    } else {
                        cursorPos = start + count - 1;
                    }
                }
            }

            // Text written back by the previous trim, compared in onTextChanged to recognise the
            // watcher's own re-entry.
            String lastText;
            int cursorPos;

            @Override
            public void afterTextChanged(Editable s) {
                // setText below fires this watcher again, so trimming continues one character per
                // pass while the line count still exceeds the limit.
                if (contactEdit.getLineCount() > maxContactLines) {
                    String content = s.toString();
                    lastText = content.substring(0, cursorPos) + content.substring(cursorPos + 1);
                    contactEdit.setText(lastText);
                    contactEdit.setSelection(cursorPos);
                }
            }
        });

        // Rejects the whole inserted chunk if it holds any character other than ASCII letters,
        // digits, underscore or CJK U+4E00 to U+9FA5. Returning null accepts the input as typed,
        // and "" discards it. Pasting "ab c" is dropped entirely because of the space.
        InputFilter filter = new InputFilter() {

            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                if(!matcher.find()){
                    return null;
                }else {
                    return "";
                }
            }
        };

        // The character filter runs before the length filters: the name allows at most 11
        // characters and the contact text at most 100.
        nameEdit.setFilters(new InputFilter[]{filter,new InputFilter.LengthFilter(11)});
        contactEdit.setFilters(new InputFilter[]{filter,new InputFilter.LengthFilter(100)});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "user" extra must be present, since fillUserInfo reads its fields without a null
        // check.
        userInfo = (UserInfo) getIntent().getSerializableExtra("user");
        fillUserInfo();
        contentChanged = false; // filling the form is no change

        // For non-VIP users the contact row is only hidden; saveProfile still sends whatever text
        // the field holds.
        if(!LingGanData.isVipUser()){
            contactView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies each non-empty field into the form. Gender "1" selects male and "0" female; any other
     * value leaves the layout's images and the default isMale false. Colons in the birthday become
     * dashes, so "1990:05:01" shows as "1990-05-01".
     */
    private void fillUserInfo() {
        if(!"".equals(userInfo.getNickname())){
            nameEdit.setText(userInfo.getNickname());
        }
        if("1".equals(userInfo.getGender())){
            ImageLoader.getInstance().displayImage("drawable://2131231008",boyImage, UILApplication.instance.displayOptions);
            ImageLoader.getInstance().displayImage("drawable://2131231027",girlImage, UILApplication.instance.displayOptions);
            isMale = true;
        }
        if("0".equals(userInfo.getGender())){
            ImageLoader.getInstance().displayImage("drawable://2131231007",boyImage, UILApplication.instance.displayOptions);
            ImageLoader.getInstance().displayImage("drawable://2131231028",girlImage, UILApplication.instance.displayOptions);
            isMale = false;
        }
        if(!"".equals(userInfo.getBirthday())){
            birthdayText.setText(userInfo.getBirthday().replaceAll(":","-"));
        }
        if(!"".equals(userInfo.getInfo())){
            contactEdit.setText(userInfo.getInfo());
        }
        if(!"".equals(userInfo.getHeadUrl())){
            ImageLoader.getInstance().displayImage(userInfo.getHeadUrl(),headImage, UILApplication.instance.displayOptions);
        }

        initDatePicker();
    }

    /**
     * Limits choices to the range from 1900-01-01 00:00 up to the current minute, with time
     * selection off and scrolling that wraps.
     */
    private void initDatePicker() {
        String beginTime = "1900-01-01 00:00";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String endTime = format.format(new Date());

        datePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String s) {
                // The picker result holds a date and a time separated by a space; only the date
                // part is kept, so "1995-03-12 00:00" shows as "1995-03-12".
                birthdayText.setText(s.split(" ")[0]);
                contentChanged = true;
            }
        }, beginTime, endTime);

        datePicker.showSpecificTime(false);
        datePicker.setLoop(true);
    }


    private int maxContactLines = 5;

    /**
     * Single click handler for every control registered in initListeners, routed by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finishActivity();
                break;
            case R.id.user_save:
                // A new head takes priority: the upload's success message later calls saveProfile,
                // which also sends any other edits.
                if(headChanged){
                    uploadHead(photoFile);
                }else if(contentChanged){
                    saveProfile();
                }else{
                    finishActivity();
                }
                break;
            case R.id.girl:
                // The gender taps swap both images between selected and unselected drawables and
                // count as an edit even if the choice is unchanged.
                ImageLoader.getInstance().displayImage("drawable://2131231007",boyImage, UILApplication.instance.displayOptions);
                ImageLoader.getInstance().displayImage("drawable://2131231028",girlImage, UILApplication.instance.displayOptions);
                isMale = false;
                contentChanged = true;
                break;
            case R.id.boy:
                ImageLoader.getInstance().displayImage("drawable://2131231008",boyImage, UILApplication.instance.displayOptions);
                ImageLoader.getInstance().displayImage("drawable://2131231027",girlImage, UILApplication.instance.displayOptions);
                isMale = true;
                contentChanged = true;
                break;
            case R.id.view3:
                Log.d("bobowa","diasnle");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String time = format.format(new Date());
                // The picker always opens at today's date, not at the current birthday.
                datePicker.show(time);
                break;
            case R.id.head:
                //从相册选图片或者拍照
                selectImageView.setVisibility(View.VISIBLE);
                break;
            case R.id.camera:
                PermissionChecker permissionChecker = new PermissionChecker(this);
                boolean isHasCameraPermission = permissionChecker.hasCameraPermission();
                // With no camera permission, the click only requests it and shows a hint; the user
                // must tap camera again after granting it.
                if(!isHasCameraPermission){
                    permissionChecker.requestCameraPermission();
                    ToastUtil.show(this,getResources().getString(R.string.open_camera_permission));
                    return;
                }
                // A millisecond timestamp gives each capture its own file; the path is also stored
                // in LingGanData.photoPath.
                photoFile = new File(LingGanData.photoDir, System.currentTimeMillis() + ".jpg");
                LingGanData.photoPath = photoFile.getAbsolutePath();
                selectImageView.setVisibility(View.GONE);
                startCamera();
                break;
            case R.id.photo:
                photoFile = new File(LingGanData.photoDir, System.currentTimeMillis() + ".jpg");
                LingGanData.photoPath = photoFile.getAbsolutePath();
                selectImageView.setVisibility(View.GONE);
                Crop.pickImage(UserEditingActivity.this);
                break;
            case R.id.select_image_view:
                selectImageView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Starts the camera to write the full-size image into photoFile, with request code 100, which
     * onActivityResult matches. From Android N a FileProvider content URI is required, and earlier
     * versions use a plain file URI.
     */
    private void startCamera() {
        Intent cameraIntent;
        Uri pictureUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pictureUri = FileProvider.getUriForFile(this, "com.velrario.app.linggan"+".fileprovider", photoFile);
        }else{
             cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            pictureUri = Uri.fromFile(photoFile);
        }

        Log.d("bobowa","pictureUri=" + pictureUri.toString());
        // 指定照片保存路径
        cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,pictureUri);
        startActivityForResult(cameraIntent, 100);
    }

    /**
     * Three routes: a gallery pick goes to the cropper; any crop result, including cancel or
     * error, goes to handleCropResult; a successful camera shot is recompressed, added to
     * MediaStore, and that URI is cropped if one was produced.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent result) {
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            Log.d("bobowa","result.getData()=" + result.getData());
            startCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, result);
        }else if (requestCode == 100 && resultCode == RESULT_OK) {
            saveCompressedPhoto();
            if (cropUri != null)
                startCrop(cropUri);
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    Uri cropUri;

    private void startCrop(Uri source) {
        // Every crop writes to the same "cropped" file in the cache dir, overwriting the previous
        // one, with a forced 1:1 aspect.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Log.d("bobowa","source="+source.toString());
        Log.d("bobowa","destination="+destination.toString());

        Crop.of(source, destination).withAspect(1, 1).start(this);
    }

    /**
     * Rewrites the camera image in place as JPEG at quality 60, reads it back, and inserts it into
     * MediaStore. insertImage returns the new content URI as a string, which becomes cropUri for
     * the crop step.
     */
    private void saveCompressedPhoto() {
        Bitmap photo = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
        if (photo == null) { // the camera wrote no picture: nothing to crop
            cropUri = null;
            return;
        }
        try {
            if (!photoFile.getParentFile().exists())
                photoFile.getParentFile().mkdirs();

            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(photoFile));
            photo.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(photoFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        cropUri = Uri.parse(MediaStore.Images.Media.insertImage(
                getContentResolver(), bitmap, null, null));
    }

    /**
     * On success the cropped file replaces photoFile and sets both change flags. On
     * Crop.RESULT_ERROR its message is toasted, and a cancelled crop leaves everything unchanged.
     */
    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Log.d("bobowa","Crop.getOutput(result)=" + Crop.getOutput(result));
            headImage.setImageURI(Crop.getOutput(result));
            photoFile = new File(Crop.getOutput(result).getPath());
            contentChanged = true;
            headChanged = true;
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no user is logged in. Otherwise it builds the request on a worker thread
     * from the session fields and the form: the head URL is the uploaded one or the current one,
     * an empty name keeps the current nickname, and gender is 1 for male or 0 for female. Reply
     * "r" 1 updates and persists loginUser and closes the screen, -2 posts MSG_SENSITIVE_WORD, and
     * any other reply, a null reply or any exception posts MSG_SAVE_FAILED.
     */
    public void saveProfile(){
        if(LingGanData.loginUser == null){
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    ProfileUpdateRequest update = new ProfileUpdateRequest();
                    update.setUserId(""+LingGanData.loginUser.getUserId());
                    update.setSessionId(""+LingGanData.loginUser.getSessionId());
                    update.setTicket(""+LingGanData.loginUser.getTicket());

                    if(uploadedHeadUrl!=null){
                        update.setHeadUrl(""+uploadedHeadUrl);
                    }else{
                        update.setHeadUrl(""+LingGanData.loginUser.getHeadUrl());
                    }
                    update.setNickname(nameEdit.length() > 0 ? nameEdit.getText().toString() : LingGanData.loginUser.getNickname());
                    update.setInfo(""+contactEdit.getText().toString());
                    update.setBirthday(""+birthdayText.getText().toString());

                    if(isMale){
                        update.setGender(1);
                    }else{
                        update.setGender(0);
                    }

                    JSONObject object = ApiClient.getInstance().updateProfile(update);
                    if (object != null && object.getInt("r") == 1) {
                        LingGanData.logEvent("set_profile");

                        // Only VIP users raise LingGanData.profileChanged after a successful save.
                        if (LingGanData.isVipUser()) {
                            LingGanData.profileChanged = true;
                        }

                        LingGanData.loginUser.setInfo(update.getInfo());
                        LingGanData.loginUser.setNickname(update.getNickname());
                        LingGanData.loginUser.setHeadUrl(update.getHeadUrl());
                        LingGanData.loginUser.setBirthday(update.getBirthday());
                        LingGanData.loginUser.setGender(update.getGender());
                        LingGanData.loginUser.setNickname(update.getNickname());
                        LingGanData.loginUser.setInfo(update.getInfo());
                        LingGanData.loginUser.setStatus(update.getStatus());
                        LingGanData.loginUser.setNote(LingGanData.loginUser.getNote());
                        LingGanData.loginUser.setCity(LingGanData.loginUser.getCity());
                        LingGanData.loginUser.setLevel(true);
                        LingGanData.saveUserInfo();

                        finishActivity();
                    }else if(object != null && object.getInt("r") == -2){
                        handler.sendEmptyMessage(MSG_SENSITIVE_WORD);
                    }else {
                        handler.sendEmptyMessage(MSG_SAVE_FAILED);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(MSG_SAVE_FAILED);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Clearing pending messages after finish keeps late results from showing toasts or starting a
     * save for a closed screen.
     */
    public void finishActivity() {
        finish();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Names the remote file from FileKeyUtil.create applied to the device id plus the local file
     * name, adding ".jpg". If the permission check throws, the id stays null and string
     * concatenation uses the text "null". The upload runs on its own thread, and only a reply with
     * "r" 1 continues to saveProfile through MSG_HEAD_UPLOADED.
     */
    public void uploadHead(File file) {
        Log.d("bobowa","uploadHead file="+file.getAbsolutePath());
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        String deviceId = null; // without the phone-state permission the device id can't be read
        try {
            tm.getSubscriberId();
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
        }
        String md5 = FileKeyUtil.create(deviceId + file.getName());
        String fileName = md5 + ".jpg";

        uploadId = PhoneAreaUtil.getUploadedSize(this, fileName);

        String url = "http://upload.example:8080/HeadIconUpload";
        headUploader = new FileUploader(url, file, fileName);
        headUploader.setUploadId(uploadId);
        headUploader.setListener(new FileUploader.UploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long uploadId) {
                UserEditingActivity.this.uploadId = uploadId;
            }

            @Override
            public void onNetworkError() {
                // A network error is forwarded to onError with the pause text from resources.
                onError(getResources().getText(R.string.upload_pause_on_net_error).toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.d("bobowa","repos="+response);
                try {
                    JSONObject object = new JSONObject(response);

                    if (object != null && object.getInt("r") == 1) {
                        uploadedHeadUrl = object.getString("d");

                        /* 图标发送到服务器 */
                        handler.sendEmptyMessage(MSG_HEAD_UPLOADED);
                    }

                } catch (JSONException e) {
                    // Only a reply that fails to parse as JSON reports a save failure; a parsed
                    // reply whose "r" is not 1 posts nothing.
                    handler.sendEmptyMessage(MSG_SAVE_FAILED);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                headUploader.start();
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued upload or save results so they are not handled after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }
}
