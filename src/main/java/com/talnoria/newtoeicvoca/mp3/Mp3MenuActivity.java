/*
 * Lets the user pick study days from a list and plays each chosen day's words as audio clips taken
 * from the APK expansion zip, one clip at a time. setPlayList turns the selection into playLists,
 * where each word fills getSettingCount() consecutive entries: US and UK pronunciation when the
 * word option is on, then the meaning when that option is on. playMp3 plays the entry at
 * playIndex, and onCompletion advances playIndex and posts the next playMp3 until the list runs
 * out. playState gates selection changes: list clicks while not stopped, and select-all or
 * deselect-all while playing, open a dialog that pauses playback and, if confirmed, changes the
 * selection and stops. setButtonState redraws the controls from playState, playIndex and the
 * selection, and a notification mirrors the current word.
 */
package com.talnoria.newtoeicvoca.mp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.flurry.android.FlurryAgent;
import com.talnoria.apkx.APKXCheckerActivity;
import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.data.Day;
import com.talnoria.newtoeicvoca.data.Mp3;
import com.talnoria.newtoeicvoca.data.Voca;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;
import com.talnoria.newtoeicvoca.helper.sound.MultipleSoundPlayer;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The activity is its own click, item-click, sound-player and completion listener, so every
 * callback reads and writes the same fields directly.
 */
public class Mp3MenuActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, MultipleSoundPlayer.MultipleSoundPlayerListener<AssetFileDescriptor>, MediaPlayer.OnCompletionListener{

	Context _context;
	private ListView listView = null;		// 단어장
	private ListAdapter adapter = null; 	// 어댑터
	private ArrayList<Day> arrayList = new ArrayList<Day>(); //단어장 리스트
	/**
	 * Holds the same Day objects as arrayList, so membership is checked with == throughout;
	 * setPlayList sorts it in place by day number.
	 */
	private ArrayList<Day> arraySelected = new ArrayList<Day>(); //선택된 리스트
	private Boolean isSelectWord = false; //단어 옵션
	private Boolean isSelectMeaning = false; //뜻 옵션
	public static final int PLAY_STATE_PLAYING = 0;
	public static final int PLAY_STATE_PAUSE = 1;
	public static final int PLAY_STATE_STOP = 2;
	/**
	 * onCreate overwrites this with PLAY_STATE_STOP before any redraw, so the screen starts idle.
	 */
	private int playState = PLAY_STATE_PLAYING;
	/**
	 * Index into playLists. With settingCount clips per word, the word at list position k starts
	 * at entry k*settingCount; prev and next rely on that layout.
	 */
	private int playIndex = 0;
	private ArrayList<Mp3> playLists = new ArrayList<Mp3>(); //재생목록
	private ZipResourceFile expansionFile; //확장zip
	private MultipleSoundPlayer<AssetFileDescriptor> player = null;
	private Handler mHandler = new Handler();
	private ImageView btnPlay, btnPause, btnPrev, btnNext;
	private ViewGroup layoutMp3Settiing;
    private DBPool _dbPool;
    
    private NotificationManager notificationManager = null;
	private static final int PLAYER_NOTIFICATION_ID = 15884951;
	private NotificationCompat.Builder notificationBuilder = null;
	
	public static final int ALERT_LIST_CLICK	       = 0;
	public static final int ALERT_SELECT_ALL          = 1;
	public static final int ALERT_DESELECT_ALL	      = 2;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3menu);
        
        _context = this;
        
        notificationManager = (NotificationManager)getSystemService(Activity.NOTIFICATION_SERVICE);
        // The player reports each clip back through the sound-player callbacks below, and the
        // completion listener is what drives auto-advance.
        player = new MultipleSoundPlayer<AssetFileDescriptor>(_context,this);
        player.setOnCompletionListener(this);
		
		try {
			// This asks for the main expansion version and no patch file. On IOException,
			// expansionFile stays null, and playMp3 then hands the player no file.
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile(_context,APKXCheckerActivity.MAIN_APKX_VERSION,-1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
        playState = PLAY_STATE_STOP;
        
        //초기화
        isSelectWord = SharedPreferenceHelper.loadBoolean(_context, "mp3_sound_word", true);
        isSelectMeaning = SharedPreferenceHelper.loadBoolean(_context, "mp3_sound_meaning", true);
        
        //데이터 로드
        _dbPool = DBPool.getInstance(_context);
        // Loaded once; list positions from the adapter and onItemClick index straight into this
        // list.
        arrayList = _dbPool.getDays();
        
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);
        btnPause = (ImageView) findViewById(R.id.btnPause);
        btnPause.setOnClickListener(this);
        btnPrev = (ImageView) findViewById(R.id.btnPrev);
        btnPrev.setOnClickListener(this);
        btnNext = (ImageView) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        btnPause.setVisibility(View.INVISIBLE);
        
        Button btnAll = (Button) findViewById(R.id.btnAll);
        btnAll.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        
        ImageView btnSetting = (ImageView)findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnPause.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        
        //설정
        ImageView mp3SettiingSaveBtn = (ImageView) findViewById(R.id.mp3SettiingSaveBtn);
        mp3SettiingSaveBtn.setOnClickListener(this);
        
        ImageView backImgBtn = (ImageView) findViewById(R.id.backImgBtn);
        backImgBtn.setOnClickListener(this);
        
        layoutMp3Settiing = (ViewGroup) findViewById(R.id.layoutMp3Settiing);
        layoutMp3Settiing.setOnClickListener(this);
        
        ViewGroup mp3SettiingWord = (ViewGroup) findViewById(R.id.mp3SettiingWord);
        mp3SettiingWord.setOnClickListener(this);
        ViewGroup mp3SettiingMeaning = (ViewGroup) findViewById(R.id.mp3SettiingMeaning);
        mp3SettiingMeaning.setOnClickListener(this);
        
        ImageView imgListBgSelectWord = (ImageView) findViewById(R.id.imgListBgSelectWord);
        imgListBgSelectWord.setSelected(isSelectWord);
        ImageView imgSelectWord = (ImageView) findViewById(R.id.imgSelectWord);
        imgSelectWord.setSelected(isSelectWord);
        ImageView imgListBgSelectMeaning = (ImageView) findViewById(R.id.imgListBgSelectMeaning);
        imgListBgSelectMeaning.setSelected(isSelectMeaning);
        ImageView imgSelectMeaning = (ImageView) findViewById(R.id.imgSelectMeaning);
        imgSelectMeaning.setSelected(isSelectMeaning);
        
        layoutMp3Settiing = (ViewGroup) findViewById(R.id.layoutMp3Settiing);
        // The settings panel stays hidden until the settings button opens it.
        layoutMp3Settiing.setVisibility(View.INVISIBLE);
        
        //초기화
        listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		adapter = new ListAdapter(_context); 
		listView.setDivider(new ColorDrawable(Color.YELLOW));
		listView.setAdapter(adapter); 
		
		setMp3Option();
		
		// Runs with playState already STOP and an empty selection, so play starts disabled and the
		// explanation text is shown.
		setButtonState();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
//		Analytics를 추가합니다.
        HashMap<String, String> params = new HashMap<String, String>();
        // The pause handler ends an event under this same name.
        String screenName = String.format("%s-%s", this.getClass().getSimpleName(), "Entered");
		FlurryAgent.logEvent(screenName,params);
	}
    
    @Override
	protected void onPause() {
		super.onPause();
//		Analytics를 추가합니다.
		String screenName = String.format("%s-%s", this.getClass().getSimpleName(), "Entered");
		FlurryAgent.endTimedEvent(screenName);
	}
    
    @Override
    public void finish() {
    	super.finish();
    	// Back and the back image both end up here, so leaving the screen stops the player and
    	// clears the notification.
    	playerStop();
    }
    
    /**
     * Mirrors the two option flags onto the summary icons; it is called at creation and on
     * settings save, not on each toggle.
     */
    private void setMp3Option(){
    	ImageView option1 = (ImageView) findViewById(R.id.option1);
    	option1.setSelected(isSelectWord);
    	ImageView option2 = (ImageView) findViewById(R.id.option2);
    	option2.setSelected(isSelectMeaning);
    }
    
    /**
     * Redraws the controls from playState. In the playing branch playIndex must point into a
     * non-empty playLists, because the entry is read without a range check.
     */
    private void setButtonState(){
    	TextView txtExplain1 = (TextView) findViewById(R.id.txtExplain1);
    	TextView txtExplain2 = (TextView) findViewById(R.id.txtExplain2);
    	TextView txtDay = (TextView) findViewById(R.id.txtDayMp3);
    	TextView txtWord = (TextView) findViewById(R.id.txtWordMp3);
    	
    	if(playState == PLAY_STATE_PLAYING) // 재생중일때 정지버튼 보여줌
    	{
    		btnPlay.setVisibility(View.INVISIBLE);
    		btnPause.setVisibility(View.VISIBLE);
    		
    		Mp3 mp3Data = playLists.get(playIndex);
    		int settingCount = getSettingCount();
    		
    		// Prev is disabled only inside the first word of the whole list. Example: settingCount
    		// 3, playIndex 0 to 2 on word 1 gives disabled; playIndex 3 gives enabled.
    		if(mp3Data.vocaIndex == 1 && playIndex < settingCount) //첫번째 단어 일때 이전 단어 없음
    		{
    			btnPrev.setEnabled(false);
    			btnPrev.setAlpha(127);
    		}
    		else
    		{
    			btnPrev.setEnabled(true);
    			btnPrev.setAlpha(255);
    		}
    		
    		// Next is disabled inside the last word's block. Example: 30 entries and settingCount
    		// 3 disable next for playIndex 27 to 29.
    		if(playIndex >= playLists.size()-settingCount) //마지막 단어 일때 다음 단어 없음
    		{
    			btnNext.setEnabled(false);
    			btnNext.setAlpha(127);
    		}
    		else
    		{
    			btnNext.setEnabled(true);
    			btnNext.setAlpha(255);
    		}
    		
    		txtExplain1.setVisibility(View.INVISIBLE);
    		txtExplain2.setVisibility(View.INVISIBLE);
    		txtDay.setVisibility(View.VISIBLE);
    		txtWord.setVisibility(View.VISIBLE);
    	}
    	else if(playState == PLAY_STATE_PAUSE) // 멈춤일때 재생버튼 보여줌
    	{
    		btnPlay.setVisibility(View.VISIBLE);
    		btnPause.setVisibility(View.INVISIBLE);
    		btnPrev.setEnabled(false);
			btnPrev.setAlpha(127);
			btnNext.setEnabled(false);
			btnNext.setAlpha(127);
    	}
    	else
    	{
    		// Stopped with nothing selected: play is disabled and the explanation replaces the day
    		// and word labels; with a selection the labels are left as they are.
    		if(arraySelected.size() == 0)
    		{
    			btnPlay.setEnabled(false);
    			btnPlay.setAlpha(127);
    			txtExplain1.setVisibility(View.VISIBLE);
        		txtExplain2.setVisibility(View.VISIBLE);
        		txtDay.setVisibility(View.INVISIBLE);
        		txtWord.setVisibility(View.INVISIBLE);
    		}
    		else
    		{
    			btnPlay.setEnabled(true);
    			btnPlay.setAlpha(255);
    		}
    		btnPlay.setVisibility(View.VISIBLE);
    		btnPause.setVisibility(View.INVISIBLE);
    		btnPrev.setEnabled(false);
			btnPrev.setAlpha(127);
			btnNext.setEnabled(false);
			btnNext.setAlpha(127);
    	}
    }
    
    /**
     * The word option adds two clips (US and UK) and meaning adds one, giving 1, 2 or 3. The
     * toggle handlers never save both options as off.
     */
    private int getSettingCount()
    {
    	int settingCount = 0;
    	if(isSelectWord) settingCount = 2; //미국 + 영국
    	if(isSelectMeaning) settingCount++;
    	return settingCount;
    }
    
    private void setPlayList(){
    	// An empty selection leaves playLists and playIndex as they were.
    	if(arraySelected.size() > 0)
    	{
    		Comparator<Day> sort = new Comparator<Day>(){ 
        		public int compare(Day day1, Day day2) { 
        			
        			return day1.getDay() < day2.getDay() ? -1 : day1.getDay() > day2.getDay() ? 1:0; 
        		} 
        	};
    		
    		// Sorting makes playback follow day order whatever order the days were clicked in.
    		Collections.sort(arraySelected, sort);
    		
    		playIndex = 0;
    		int totalplayIndex = 0;
    		playLists = new ArrayList<Mp3>();
    		for(int i=0; i< arraySelected.size(); i++)
    		{
    			Day day = arraySelected.get(i);
    			int numVocaForDay = _dbPool.getNumVocas(day.day);
    			for(int j=0; j< numVocaForDay; j++)
    			{
    				if(isSelectWord) {
    					// Entry names are looked up in the expansion zip and use 1-based word
    					// numbers. Example: day 3, word 5, both options give 3_5_us.mp3,
    					// 3_5_uk.mp3 and 3_5_m.mp3 at consecutive indices; the first Mp3 argument
    					// equals the entry's position in the list.
    					playLists.add(new Mp3(totalplayIndex, day.day, j+1, day.day + "_" + (j+1) + "_us.mp3" ));
    					totalplayIndex++;
    					playLists.add(new Mp3(totalplayIndex, day.day, j+1,day.day + "_" + (j+1) + "_uk.mp3"));
    					totalplayIndex++;
    				}
    				if(isSelectMeaning) {
    					playLists.add(new Mp3(totalplayIndex, day.day, j+1,day.day + "_" + (j+1) + "_m.mp3"));
    					totalplayIndex++;
    				}
    			}
    		}
    	}
    }
    
    //DAY, WordTitle, (단어index/단어전체수) 
    private void setDayAndWordTitle(){
    	if(playIndex < playLists.size())
    	{
    		TextView txtDay = (TextView) findViewById(R.id.txtDayMp3); 
        	TextView txtWord = (TextView) findViewById(R.id.txtWordMp3); 
        	
        	Mp3 mp3Data = playLists.get(playIndex);
        	Day day = _dbPool.getDay(mp3Data.day);
        	
        	if(day != null){
        		// Example: day 3 with 40 words, on word 5, shows "DAY 03 <title> (5/40)".
        		txtDay.setText("DAY " + new DecimalFormat("00").format(mp3Data.day) + " " + day.title + " (" + mp3Data.vocaIndex + "/" + _dbPool.getNumVocas(mp3Data.day) + ")");
        	}
        	
        	// The word is looked up by the day number from the database record and the entry's
        	// word number.
        	Voca voca = _dbPool.getVoca(day.day,mp3Data.vocaIndex);
        	if(voca != null){
        		txtWord.setText(""+voca.word);
        	}
    	}
    }
    
    private void playMp3(){
    	if(playIndex < playLists.size())
    	{
    		Mp3 mp3 = playLists.get(playIndex);
			
    		Day day = _dbPool.getDay(mp3.day);
    		
    		// Same day, position and word as the on-screen label, built with %02d for the day.
    		String msg = String.format("DAY %02d (%d/%d) %s", day.day, mp3.vocaIndex, _dbPool.getNumVocas(day.day), (_dbPool.getVoca(day.day,mp3.vocaIndex).word));
    		
    		showNotification(msg);
    		
    		setDayAndWordTitle();
    		
    		ArrayList<AssetFileDescriptor> soundFiles = new ArrayList<AssetFileDescriptor>();
    		
    		String filePath = mp3.url;
			// A new descriptor is opened for each entry. It is closed in soundPlayFinished or
			// soundPlayFailed.
			// Without the expansion zip there is no descriptor; the player then reports the failure.
			AssetFileDescriptor afd = expansionFile == null ? null : expansionFile.getAssetFileDescriptor(filePath);
    		
			// The list holds one descriptor, so each playSounds call plays a single clip; moving
			// to the next entry is left to onCompletion.
			soundFiles.add(afd);
			
			// Set before setButtonState so the redraw shows pause and judges prev and next against
			// this entry.
			playState = PLAY_STATE_PLAYING;
			
			player.playSounds(soundFiles, 1000L, 1000L, true);
			
			setButtonState();
    	}
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Day day = arrayList.get(position);
		
		boolean isExist = false;
		
		// Only a stopped player lets a click toggle the day directly; while playing or paused the
		// dialog handles it.
		if(playState == PLAY_STATE_STOP)
		{
			for (Day _day : arraySelected) {
				if(_day == day)
					isExist = true;
			}
			if(isExist)
				arraySelected.remove(day);
			else
				arraySelected.add(day);
			
			setButtonState();
			// Redraws the rows so each row's selected state reflects the new membership.
			adapter.notifyDataSetChanged();
		}else{ // 재생중일때 
			showAlert(ALERT_LIST_CLICK,true,position);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.backImgBtn:{
			// Activity's default back handling calls finish, which is overridden above to stop
			// playback.
			super.onBackPressed();
			break;
		}
		case R.id.btnAll:{
			selectAllAction();
			break;
		}
		case R.id.btnCancel:{
			deselectAllAction();
			break;
		}
		case R.id.btnSetting:{
			layoutMp3Settiing.setVisibility(View.VISIBLE);
			// Opening settings while playing goes through the pause branch, so playback waits
			// while options change.
			if(playState == PLAY_STATE_PLAYING)
				onClick(btnPause);
			break;
		}
		case R.id.btnPlay:{ //재생버튼
			// From pause the same clip resumes; from stop the playlist is rebuilt from the current
			// selection and playback starts at entry 0.
			if(playState == PLAY_STATE_PAUSE) //멈춤 상태이면 이어서 재생
				playerResume();
			else{
				playState = PLAY_STATE_PLAYING;
				setPlayList();
				playMp3();
			}
			break;
		}
		case R.id.btnPause:{ //멈춤버튼
			if(playState == PLAY_STATE_PLAYING)
				playerPause();
			break;
		}
		case R.id.btnPrev:{ //이전버튼 //현재 index를 건너뜀
			// Jumps to the first clip of the previous word. Example: settingCount 3, playIndex 7
			// is word 2 (7/3), so playIndex becomes (2-1)*3 = 3. The guard keeps this off the
			// first word.
			if(playIndex >= getSettingCount())
			{
				int settingCount = getSettingCount();
				int wordIndex = playIndex / settingCount;
				playIndex = (wordIndex-1) * settingCount;
				
				// Stopping first halts the current clip and clears the notification; playMp3 then
				// sets PLAYING again and posts a fresh notification.
				playerStop();
				playMp3();
			}
			break;
		}
		case R.id.btnNext:{ // 다음버튼
			// Jumps to the first clip of the next word, but only if that word exists. Example:
			// settingCount 3, playIndex 4 is word 1, so playIndex becomes 6 when at least 7
			// entries are present.
			if(playIndex + getSettingCount() < playLists.size())
			{
				int settingCount = getSettingCount();
				int wordIndex = playIndex / settingCount;
				playIndex = (wordIndex+1) * settingCount;
				
				playerStop();
				playMp3();
			}
			break;
		}
		case R.id.mp3SettiingSaveBtn:{
			layoutMp3Settiing.setVisibility(View.INVISIBLE);
			setMp3Option();
		
			// The playlist is rebuilt only when the play button is enabled.
			if(btnPlay.isEnabled())
			{
				int preIndex = 0;
				try{
					// Keeps the current word's position in the whole list: its number within its day
					// plus the words of the selected days before it. If the list is still empty, get
					// throws, and preIndex stays 0.
					Mp3 mp3Data = playLists.get(playIndex);
					preIndex = mp3Data.vocaIndex-1;
					for (Day day : arraySelected)
						if (day.day < mp3Data.day) preIndex += _dbPool.getNumVocas(day.day);
				} catch (Exception e) {
					e.printStackTrace();
				}
				setPlayList();
				
				// Points at the first clip of the same word under the new settings. Example:
				// selected days 1 (40 words) and 2, current entry day 2 word 5 gives preIndex 4+40
				// = 44; with settingCount 1 this gives 44.
				playIndex = getSettingCount() * preIndex;
					
				// The next-button path then moves on one word and restarts playback there (45, day
				// 2 word 6 in the example). On the last word its guard fails, nothing plays and
				// playIndex keeps the value above.
				onClick(btnNext);
			}
			break;
		}
		case R.id.mp3SettiingWord:{
			isSelectWord = !isSelectWord;
			// Turning off the only remaining option flips it back on and skips the redraw and
			// save, so at least one option always stays on. The playlist itself changes only on
			// save.
			if(!isSelectWord && !isSelectMeaning)
				isSelectWord = true;
			else{
				ImageView imgListBgSelectWord = (ImageView) findViewById(R.id.imgListBgSelectWord);
				imgListBgSelectWord.setSelected(isSelectWord);
				ImageView imgSelectWord = (ImageView) findViewById(R.id.imgSelectWord);
				imgSelectWord.setSelected(isSelectWord);
				
				SharedPreferenceHelper.saveBoolean(_context, "mp3_sound_word", isSelectWord);
			}
			break;
		}
		case R.id.mp3SettiingMeaning:{
			isSelectMeaning = !isSelectMeaning;
			if(!isSelectWord && !isSelectMeaning)
				isSelectMeaning = true;
			else{
				ImageView imgListBgSelectMeaning = (ImageView) findViewById(R.id.imgListBgSelectMeaning);
				imgListBgSelectMeaning.setSelected(isSelectMeaning);
				ImageView imgSelectMeaning = (ImageView) findViewById(R.id.imgSelectMeaning);
				imgSelectMeaning.setSelected(isSelectMeaning);
				
				SharedPreferenceHelper.saveBoolean(_context, "mp3_sound_meaning", isSelectMeaning);
			}
			break;
		}
		default:
			break;
		}
	}
	
	
	private void playerPause(){
		// Each of these three sets playState before setButtonState, since the redraw reads it.
		playState = PLAY_STATE_PAUSE;
		player.pause();
		setButtonState();
	}
	
	private void playerResume(){
		playState = PLAY_STATE_PLAYING;
		player.resume();
		setButtonState();
	}
	
	private void playerStop(){
		playState = PLAY_STATE_STOP;
		player.stop();
		setButtonState();
		
		clearNotification();
	}
	
	private void selectAllAction(){
		// Only the playing state asks first; when paused the selection changes at once.
		if(playState == PLAY_STATE_PLAYING)
		{
			showAlert(ALERT_SELECT_ALL, true,0);
		}else{
			// Empties the selection in place and refills it with the very objects in arrayList,
			// which keeps the identity checks working.
			arraySelected.removeAll(arraySelected);
			arraySelected.addAll(arrayList);
			setButtonState();
			adapter.notifyDataSetChanged();
    	}
	}
	
	private void deselectAllAction(){
		if(playState == PLAY_STATE_PLAYING)
		{
			showAlert(ALERT_DESELECT_ALL, true,0);
    	}else{
			arraySelected.removeAll(arraySelected);
			setButtonState();
			adapter.notifyDataSetChanged();
    	}
	}
	
	private void showAlert(int type, boolean isNegative, int clickIndex){

		String title = "";
		String negativetitle = "";
		String positivetitle = "";
		final int alertType = type;
		// Captured before the pause below, so "no" resumes playback only if it was playing when
		// the dialog opened.
		final int preplayState = playState;
		final int alertClickIndex = clickIndex;
		
		switch (type) {
		case ALERT_LIST_CLICK:
		case ALERT_SELECT_ALL:
		case ALERT_DESELECT_ALL:
			title = "선택/변경은 정지 후에 가능합니다.\n음원 재생을 멈추시겠습니까?";
			negativetitle = "아니오";
			positivetitle = "네";
			break;

		default:
			break;
		}
    	// Playback is paused while the dialog is up.
    	if(preplayState == PLAY_STATE_PLAYING)
			playerPause();
    	
    	AlertDialog.Builder builder=new AlertDialog.Builder(_context);
		builder.setMessage(title);
		// The dialog cannot be dismissed without a button, so one of the two handlers below always
		// runs. Every caller here passes true for isNegative.
		builder.setCancelable(false);
		if(isNegative){
			builder.setNegativeButton(negativetitle, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					if(preplayState == PLAY_STATE_PLAYING)
						playerResume();
				}
			});
		}
		
		builder.setPositiveButton(positivetitle, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				switch (alertType) {
				case ALERT_LIST_CLICK:
				{
					boolean isExist = false;
					// alertClickIndex is the list position captured when the row was tapped.
					Day day = arrayList.get(alertClickIndex);
					for (Day _day : arraySelected) {
						if(_day == day)
							isExist = true;
					}

					if(isExist)
						arraySelected.remove(day);
					else
						arraySelected.add(day);
					adapter.notifyDataSetChanged();
					
					playerStop();
					break;
				}
				case ALERT_SELECT_ALL:
				{
					// The state is PAUSE by now, so selectAllAction changes the selection directly
					// instead of opening another dialog; stopping afterwards redraws for the new
					// selection.
					selectAllAction();
					playerStop();
					setButtonState();
					break;
				}
				case ALERT_DESELECT_ALL:{
					deselectAllAction();
					playerStop();
					setButtonState();
					break;
				}
				default:
					break;
				}
			}
		});
	        
		builder.create().show();
		
	}
	
	
	@Override
	public void soundWillBePlayed(AssetFileDescriptor file) {
		// Redraws as each clip is about to start.
		setButtonState();
	}

	@Override
	public void soundPlayFinished(AssetFileDescriptor file) {
		try {
			// Closes the descriptor that playMp3 opened for this entry.
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void soundPlayFailed(AssetFileDescriptor file) {
		try {
			if (file != null) file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Nothing can play this entry, so the screen shows playback as stopped.
		playerStop();
	}
	
	/**
	 * Left empty; advancing to the next entry is driven by onCompletion instead.
	 */
	@Override
	public void allSoundPlaysFinished(boolean finishedSuccessfully) {
		
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only a playing state advances, so a clip that ends while paused or stopped leaves
		// playIndex where it is.
		if(playState == PLAY_STATE_PLAYING) 
		{
			playIndex++;
			// Posting runs playMp3 on the handler's thread after this callback returns, rather
			// than starting the next clip from inside the player's completion.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					playMp3();
				}
			});
		}
		
		// Example: 6 entries, entry 5 completes, so playIndex becomes 6; the posted playMp3 finds
		// it out of range and does nothing, and the state drops to STOP.
		if(playIndex >= playLists.size()){ //모든 재생 완료되면
			playState = PLAY_STATE_STOP;
			
			clearNotification();
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					setButtonState();
				}
			});
		}
	}
	
	
	
	/**
	 * Holds no items of its own: getCount and getView read arrayList and arraySelected from the
	 * activity, so notifyDataSetChanged is enough after either changes.
	 */
	private class ListAdapter extends ArrayAdapter<String> {
	    
		public ListAdapter(Context context) {
			super(context, 0);
		}
	    @Override
	    public int getCount(){
	        return arrayList.size();
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        // Rows are recycled, so every view field is set again below, including the selected
	        // state.
	        if (v == null)        {
	            LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.mp3_row, null);
	        }
	        ImageView imgSelect = (ImageView) v.findViewById(R.id.imgSelect);

	        TextView txtDay = (TextView) v.findViewById(R.id.txtDay);
	        txtDay.setText("Day " + String.format("%02d", arrayList.get(position).getDay()));
	        TextView txtWord = (TextView) v.findViewById(R.id.txtWord);
			Day day = arrayList.get(position);
			txtWord.setText(day.getTitle());
			
			boolean isExist = false;
	        // A row shows as selected when its Day object is present in the selection, compared by
	        // identity.
	        for (Day _day : arraySelected) {
	        	if(_day == day)
	        		isExist = true;
			}
			imgSelect.setSelected(isExist);
			
			ImageView imgListBgSelect = (ImageView) v.findViewById(R.id.imgListBgSelect);
			imgListBgSelect.setSelected(isExist);
	        return v;
	    }
	}
	
	//notification
	private synchronized void showNotification(String message) {
		// Reuses the intent that launched this activity with SINGLE_TOP, so tapping the
		// notification brings back the running instance when it is on top.
		Intent notificationIntent = getIntent();
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        		
        // The builder is made once and afterwards only its text changes; notifying with the same
        // id replaces the shown notification.
        if ( notificationBuilder == null ) {
        	
        	notificationBuilder = new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.study_btn_play_small)
            .setContentTitle(getResources().getString(R.string.app_name) + " - MP3 학습 중")
            .setContentText(message);
	        notificationBuilder.setContentIntent(intent);
	        
        }else{
        	
        	notificationBuilder.setContentText(message);
        }
        
        notificationManager.notify(PLAYER_NOTIFICATION_ID, notificationBuilder.build());
	}
	private synchronized void clearNotification() {
		// cancelAll removes every notification this app has posted, not only the player one.
		notificationManager.cancelAll();
	}

}
