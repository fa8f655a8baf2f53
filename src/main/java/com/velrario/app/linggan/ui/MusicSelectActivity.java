/*
 * Shows a list of songs from the API, lets the user search it, downloads a picked song to a local
 * file and previews it, then hands the file path on for use. Work is split between background
 * threads, which fetch JSON or run a DownloadTask and fill the shared song lists and counters, and
 * a main-thread Handler whose message codes apply the results to the views. downloadSong sets
 * musicPath and currentSong, and the download listener then posts MSG_DOWNLOAD_OK. That message
 * opens the player panel, which plays the file through one reused MediaPlayer. onPause and
 * onResume pause and restart the download and playback, and the "use" button first checks
 * permissions.
 */
package com.velrario.app.linggan.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.api.ApiClient;
import com.velrario.app.api.model.Song;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.adapter.SongAdapter;
import com.velrario.app.base.BaseActivity;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.DownloadTask;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.status.UsageReporter;
import com.velrario.app.linggan.permission.PermissionChecker;
import com.velrario.app.linggan.permission.PermissionFlags;
import com.velrario.app.linggan.permission.PermissionHelper;
import com.velrario.app.linggan.util.DeviceUtil;
import com.velrario.app.linggan.util.JsonParser;
import com.velrario.app.linggan.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.faceunity.fulivedemo.FUDualInputToTextureExampleActivity2;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every clickable view it registers, so onClick dispatches on the
 * view id.
 */
public class MusicSelectActivity extends BaseActivity implements View.OnClickListener {

  private Song currentSong;
  /**
   * Holds the most recent DownloadTask; it stays set after that download ends, so onPause calls
   * pause on it again.
   */
  private DownloadTask downloader;
  private SongAdapter adapter;
  private MediaPlayer mediaPlayer;
  /**
   * Length of the current track in milliseconds, as returned by MediaPlayer.getDuration;
   * progressUpdater divides by it.
   */
  private int duration;
  /**
   * Filled on a background thread and read on the main thread once MSG_LOAD_DEFAULT arrives.
   */
  private List<Song> defaultSongs = new LinkedList<>();
  private List<Song> searchResults = new LinkedList<>();
  public long totalSize = 0;
  public long downloadedSize = 0;

  private View searchClear;
  private EditText searchInput;
  private ListView listView;
  private ProgressBar progressBar;
  private TextView tvSinger;
  private TextView tvName;
  private TextView tvTime;
  private RelativeLayout soundView;
  private RelativeLayout soundClose;
  private ImageView soundImg;
  private ImageView soundPlay;
  private Button useButton;

  /**
   * MSG_LOAD_DEFAULT and MSG_LOAD_SEARCH are the codes the handler callback switches on.
   */
  public final int MSG_LOAD_DEFAULT = 0;
  public final int MSG_LOAD_SEARCH = 1;

  /**
   * Shares the value 0 with MSG_LOAD_DEFAULT, so sending it runs that case and puts defaultSongs
   * back into the list.
   */
  private final int MSG_SHOW_DEFAULT = 0;
  private final int MSG_SHOW_SEARCH = 1;
  private final int MSG_USE_SONG = 2;
  private final int MSG_RESERVED_3 = 3;
  private final int MSG_PROGRESS = 4;
  private final int MSG_DOWNLOAD_OK = 5;

  public boolean downloading = false;
  /**
   * Set in onPause from the downloading flag, so that onResume starts the same song again only if
   * a download was running.
   */
  private boolean downloadPaused;
  private String keyword;
  /**
   * Local file of the song last passed to downloadSong; it is played, and passed on as the "BGM"
   * extra or through LingGanData.
   */
  private String musicPath;
  private PermissionChecker permissionHelper;

  /**
   * Hides the panel's close control, frees the player and stops the once-a-second progress
   * polling; a later tap on the panel builds a new player.
   */
  private void stopPlayback() {
    soundClose.setVisibility(View.INVISIBLE);
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    handler.removeCallbacks(progressUpdater);
  }

  @Override public void onClick(View v) {
    switch (v.getId()){
      case R.id.back:
        finish();
        break;

      case R.id.sound_close:
        stopPlayback();
        break;

      case R.id.use:
        // Without the needed permissions the tap only asks for them; the user has to tap again
        // once they are granted.
        if (!permissionHelper.hasPermissions()) {
          permissionHelper.requestPermissions();
          return;
        }
        // The message is queued, so the player below is stopped and released before MSG_USE_SONG
        // runs and leaves the screen.
        handler.sendEmptyMessage(MSG_USE_SONG);
        if(currentSong!=null){
          UsageReporter.report(""+currentSong.getId());
        }
        LingGanData.recordChoice("diy");
        soundClose.setVisibility(View.INVISIBLE);
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
          mediaPlayer.stop();
          mediaPlayer.release();
          mediaPlayer = null;
        }
        break;

      case R.id.sound_view:
        // A null player means playback was closed or reached its end (the completion listener
        // nulls it), so the tap replays musicPath from the start.
        if(mediaPlayer!=null){
          if (mediaPlayer.isPlaying()) {
            soundPlay.setImageResource(R.drawable.v4_icon_play);
            mediaPlayer.pause();
          } else {
            soundPlay.setImageResource(R.drawable.v4_icon_pause);
            mediaPlayer.start();
          }
        }else{
          startPlayback();
        }
        break;

      case R.id.search_area:
        String input = searchInput.getText().toString();
        // An empty box starts no search.
        if (!"".equals(input)) {
          keyword = input;
          searchSongs();
        }
        break;

      case R.id.search_clear:
        searchInput.setText("");
        searchClear.setVisibility(View.INVISIBLE);
        handler.sendEmptyMessage(MSG_SHOW_DEFAULT);
        break;
    }
  }

  @Override public int getLayoutId() {
    return R.layout.app_music_select;
  }

  @Override public void initViews() {
    searchClear = findViewById(R.id.search_clear);
    searchInput = (EditText) findViewById(R.id.search_keywords);
    listView = (ListView) findViewById(R.id.listview);
    progressBar = (ProgressBar) findViewById(R.id.pro);
    tvSinger = (TextView) findViewById(R.id.tv_singer);
    tvName = (TextView) findViewById(R.id.tv_name);
    tvTime = (TextView) findViewById(R.id.tv_time);
    soundView = (RelativeLayout) findViewById(R.id.sound_view);
    soundClose = (RelativeLayout) findViewById(R.id.sound_close);
    soundImg = (ImageView) findViewById(R.id.sound_img);
    soundPlay = (ImageView) findViewById(R.id.sound_play);
    useButton = (Button) findViewById(R.id.use);
  }

  @Override public void initListeners() {
    soundClose.setOnClickListener(this);
    useButton.setOnClickListener(this);
    soundView.setOnClickListener(this);
    searchClear.setOnClickListener(this);
    searchInput.setOnClickListener(this);

    findViewById(R.id.search_area).setOnClickListener(this);
    findViewById(R.id.back).setOnClickListener(this);
    // Searches on the IME send action or an Enter key event; returning true consumes it, so an
    // empty box gives only the toast.
    searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          if (v.getText().length() == 0) {
            Toast.makeText(MusicSelectActivity.this, R.string.no_keywords_tips, Toast.LENGTH_LONG).show();
          } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("搜索大家在搜内容",searchInput.getText().toString());
            keyword = v.getText().toString();
            searchSongs();
          }
          return true;
        }
        return false;
      }
    });

    searchInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Clearing the text by any means, not only with the clear button, hides that button and puts
      // the default list back.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.length()>0){
          searchClear.setVisibility(View.VISIBLE);
        }else{
          searchClear.setVisibility(View.INVISIBLE);
          handler.sendEmptyMessage(MSG_SHOW_DEFAULT);
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the soft keyboard from opening over the list when the screen appears.
    getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    new Thread(new Runnable() {
      @Override public void run() {
        String res = ApiClient.getInstance().getDefaultSongs();
        JsonParser parser = new JsonParser(res);
        JSONObject jObject = parser.parse();
        if (jObject != null) {
          try {
            // A reply counts only when "r" is 1. Each entry of the array "d" maps its keys "a" to
            // "i" onto the Song fields in order.
            if (jObject.getInt("r") == 1) {
              JSONArray jArray = (JSONArray) jObject.get("d");
              for (int i = 0; i < jArray.length(); i++) {
                Song song = new Song();
                JSONObject item = (JSONObject) jArray.get(i);
                song.setId(item.getString("a"));
                song.setName(item.getString("b"));
                song.setSinger(item.getString("c"));
                song.setImage(item.getString("d"));
                song.setUrl(item.getString("e"));
                song.setSize(item.getString("f"));
                song.setDuration(item.getString("g"));
                song.setExtra1(item.getString("h"));
                song.setExtra2(item.getString("i"));
                defaultSongs.add(song);
              }
            }
          } catch (JSONException e) {
            // A bad entry ends the loop, but songs already added stay in the list and the message
            // below is still sent.
            e.printStackTrace();
          }
        }
        handler.sendEmptyMessage(MSG_LOAD_DEFAULT);
      }
    }).start();

    // The adapter is created after the thread starts, but this is in time: the main thread handles
    // MSG_LOAD_DEFAULT only after onCreate returns.
    adapter = new SongAdapter();
    permissionHelper = new PermissionChecker(this);
  }

  Handler.Callback handlerCallback = new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_LOAD_DEFAULT:
          // Each load hands the chosen list to the same adapter and sets it on the list view
          // again.
          adapter.setItems(MusicSelectActivity.this, defaultSongs);
          listView.setAdapter(adapter);
          break;
        case MSG_LOAD_SEARCH:
          adapter.setItems(MusicSelectActivity.this, searchResults);
          listView.setAdapter(adapter);
          hideKeyboard();
          break;
        case MSG_PROGRESS:
          // Progress messages can arrive after a stop or failure clears the flag; those refresh
          // nothing.
          if (downloading) {
            adapter.notifyDataSetChanged();
          }
          break;
        case MSG_DOWNLOAD_OK:
          Log.d("dbgtag", "DOWNLOAD_OK");
          // Clears the downloading row mark before the refresh, then opens the player for
          // currentSong.
          adapter.selectedPosition = -1;
          downloading = false;
          adapter.notifyDataSetChanged();
          showPlayer();
          break;

        case MSG_USE_SONG:
          // Mode 0 starts FUDualInputToTextureExampleActivity2 with the file as the "BGM" extra,
          // mode 1 stores the path in LingGanData, and both then close this screen. Any other mode
          // does nothing.
          if (LingGanData.mode == 0) {
            Intent intent = new Intent(MusicSelectActivity.this, FUDualInputToTextureExampleActivity2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("BGM", musicPath);
            startActivity(intent);
            finish();
          }
          if (LingGanData.mode == 1) {
            LingGanData.setMusicPath(musicPath);
            finish();
          }
          break;
      }
      // Returning false lets the Handler run its own handleMessage too, which here has no
      // override.
      return false;
    }
  };

  /**
   * Built on the main thread with this activity, so background threads use it to pass results to
   * the UI.
   */
  Handler handler = new Handler(handlerCallback);

  /**
   * Needs currentSong and musicPath already set by downloadSong. It fills the panel and then plays
   * from the start.
   */
  public void showPlayer() {
    Log.d("dbgtag", "sound() ");
    soundClose.setVisibility(View.VISIBLE);
    ImageLoader.getInstance().displayImage(currentSong.getImage(), soundImg, UILApplication.instance.displayOptions);
    soundPlay.setImageResource(R.drawable.v4_icon_pause);
    // Shows the duration string as the API gave it, followed by the localized seconds unit.
    tvTime.setText(currentSong.getDuration() + getResources().getString(R.string.sec));
    tvSinger.setText(currentSong.getSinger());
    tvName.setText(currentSong.getName());
    progressBar.setSecondaryProgress(100);
    startPlayback();
  }

  /**
   * Re-posts itself each second while a player exists. For example, 15000 ms into a 60000 ms track
   * gives 15000 * 100 / 60000 = 25 percent. Once the player is gone it fills the bar and stops.
   */
  Runnable progressUpdater = new Runnable() {
    @Override public void run() {
      if(mediaPlayer!=null){
        if(duration!=0){
          progressBar.setProgress(mediaPlayer.getCurrentPosition() * 100 / duration);
        }
        handler.postDelayed(progressUpdater, 1000);
      }else{
        progressBar.setProgress(100);
      }
    }
  };

  private void startPlayback() {
    // The first play creates the player and sets the completion listener. Later plays reset and
    // reuse it, so only one player is alive.
    if(mediaPlayer==null){
      mediaPlayer = new MediaPlayer();
      try {
        mediaPlayer.setDataSource(musicPath);
        // prepare() is synchronous, so getDuration is valid right after it. If an IOException
        // occurs, the trace is printed and polling still begins below.
        mediaPlayer.prepare();
        mediaPlayer.start();
        duration = mediaPlayer.getDuration();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            soundPlay.setImageResource(R.drawable.v4_icon_play);
            mediaPlayer.release();
            mediaPlayer = null;
          }
        });
      } catch (IOException e) {
        e.printStackTrace();
      }
    }else{
      try {
        mediaPlayer.reset();
        mediaPlayer.setDataSource(musicPath);
        mediaPlayer.prepare();
        mediaPlayer.start();
        duration = mediaPlayer.getDuration();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    handler.post(progressUpdater);
  }

  //下载歌曲到本地路径,文件已存在且大小一致时直接播放
  public void downloadSong(final String path, final Song song, final int position) {
    Log.d("dbgtag", "download");
    musicPath = path;
    currentSong = song;
    // A file of the expected size is treated as complete and played with no network use. For
    // example, a size of "2048" and a file length of 2048 skip the download, while 1500 bytes are
    // deleted and the song is fetched again. The size text has to parse as an integer here.
    if (new File(path).exists()) {
      if(new File(path).length() == Integer.parseInt(song.getSize())) {
        handler.sendEmptyMessage(MSG_DOWNLOAD_OK);
        return;
      }else{
        new File(path).delete();
      }
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Makes sure the music folder exists before the task writes into it.
        if(!new File(LingGanData.musicDir).exists()){
          new File(LingGanData.musicDir).mkdirs();
        }
        if (path != null) {
          downloader = new DownloadTask(path, song.getUrl());
          //总文件大小
          totalSize = (long) Float.parseFloat(song.getSize());
          downloader.setListener(downloadListener);
          try {
            // The row index is stored on the background thread; the adapter shows it on the next
            // MSG_PROGRESS refresh.
            adapter.selectedPosition = position;
            downloader.download();
          } catch (MalformedURLException e) {
            e.printStackTrace();
          }
        }
      }
    }).start();
  }

  /**
   * These callbacks update shared state without posting to the UI; only progress and completion
   * reach the handler.
   */
  DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {
    @Override public void onProgress(long progress) {
      downloadedSize = progress;
      handler.sendEmptyMessage(MSG_PROGRESS);
    }

    @Override public void onDownloadStart() {
      downloading = true;
    }

    @Override public void onComplete() {
      handler.sendEmptyMessage(MSG_DOWNLOAD_OK);
    }

    @Override public void onDownloadStop() {
      downloading = false;
    }

    @Override public void onFailed() {
      downloading = false;
    }
  };

  private void searchSongs() {
    // The old results are cleared on the main thread before the fetch refills them on a worker
    // thread.
    searchResults.clear();
    new Thread(new Runnable() {
      @Override public void run() {
        JSONObject jObject = ApiClient.getInstance().search(keyword);
        if (jObject != null) {
          try {
            if (jObject.getInt("r") == 1) {
              JSONArray jArray = (JSONArray) jObject.get("d");
              for (int i = 0; i < jArray.length(); i++) {
                Song song = new Song();
                JSONObject item = (JSONObject) jArray.get(i);
                song.setId(item.getString("a"));
                song.setName(item.getString("b"));
                song.setSinger(item.getString("c"));
                song.setImage(item.getString("d"));
                song.setUrl(item.getString("e"));
                song.setSize(item.getString("f"));
                song.setDuration(item.getString("g"));
                song.setExtra1(item.getString("h"));
                song.setExtra2(item.getString("i"));
                searchResults.add(song);
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        // Sent even when the request or parse fails, so the list then shows whatever results were
        // gathered, possibly none.
        handler.sendEmptyMessage(MSG_LOAD_SEARCH);
      }
    }).start();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Drops queued messages and the progress poll, so no handler code touches views after
    // destruction.
    handler.removeCallbacksAndMessages(null);
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  @Override protected void onPause() {
    super.onPause();
    if (downloader != null) {
      // A download still running is paused here and taken up again in onResume.
      downloadPaused = downloading;
      downloader.pause();
      // Also drops any queued progress, completion or use message from the download.
      handler.removeCallbacksAndMessages(null);
    }

    if (mediaPlayer != null) {
      // The player is kept prepared in the paused state, so onResume can continue it from the same
      // point.
      mediaPlayer.pause();
      soundPlay.setImageResource(R.drawable.v4_icon_play);
      handler.removeCallbacks(progressUpdater);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // A download paused in onPause goes on from its temp file, as a tap on its row would.
    if (downloadPaused) {
      downloadPaused = false;
      // Reuses the saved path, song and row. If the file is already complete by then, this only
      // opens the player.
      downloadSong(musicPath, currentSong, adapter.selectedPosition);
    }
    if(mediaPlayer!=null){
      mediaPlayer.start();
      soundPlay.setImageResource(R.drawable.v4_icon_pause);
      handler.post(progressUpdater);
    }
  }

  /**
   * 隐藏键盘。
   */
  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

    // Does nothing when no input method is active or no focused view has a window.
    if (imm.isActive() && getCurrentFocus() != null) {
      if (getCurrentFocus().getWindowToken() != null) {
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }


  @RequiresApi(api = Build.VERSION_CODES.M) @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only acts on this screen's own permission request. Each denied permission is looked at by
    // name.
    if (requestCode == PermissionChecker.REQUEST_CODE && grantResults.length > 0) {
      for (int i = 0; i < grantResults.length; i++) {
        Log.d("dbgtag", "grantResults.length=" + grantResults.length);
        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
          Log.d("dbgtag", "拒绝");
          String permission = permissions[i];
          Log.d("dbgtag", " sss=====" + permission);
          if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            // A false rationale after a denial is taken to mean "don't ask again", so the user is
            // sent to system settings to grant it.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
            if (!showRationale) {//禁止并不再提示
              Log.d("dbgtag", "跳转 通话设置");
              ToastUtil.show(this, "设置中开启 录音");
              openPermissionSettings();
            }
          }
          if (permission.equals(Manifest.permission.CAMERA)) {
            //永久拒绝
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            if (!showRationale) {//禁止并不再提示
              Log.d("dbgtag", "跳转 联系人设置");
              ToastUtil.show(this, "设置中开启 照相");
              openPermissionSettings();
            }
          }
        } else {
          String permission = permissions[i];
          Log.d("dbgtag", "成功");
        }
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS);
        Log.d("dbgtag", "短信   回调shoulde==" + showRationale);
      }
    }
  }

  private void openPermissionSettings() {
    // Looks up a settings key by manufacturer in the PermissionFlags map. A manufacturer that
    // matches no branch opens nothing.
    String brand = DeviceUtil.getManufacturer();
    Map<String, String> map = PermissionFlags.getSettingsMap();

    if (brand.equals("xiaomi")) {  //小米
      PermissionHelper.openSettings(map.get("xiaomi_background"), this);
    } else if (brand.equals("vivo")) {
      PermissionHelper.openSettings(map.get("vivo_background"), this);
    } else if (brand.equals("oppo")) {
    } else if (brand.equals("huawei")) {
      PermissionHelper.openSettings(map.get("huawei_sms"), this);
    }
  }

}
