/*
 * Builds the front face of a vocabulary study card from the study_front layout and drives its
 * timing. setData fills in the word, meanings, tip and image from a Voca and reads the touch and
 * interval settings. It then plays the word and, unless touch mode holds the meaning back,
 * schedules the meaning to appear and be spoken after a delay. Taps and vertical swipes go to a
 * StudyViewListener, which plays sounds and handles flips, swipes and accent changes, so
 * setListener must come before changeSoundType, setData or any user input. changeSoundType sets
 * the word sound file that playback uses, so it runs before setData plays.
 */
package com.talnoria.newtoeicvoca.study.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.data.Voca;
import com.talnoria.newtoeicvoca.helper.OnSwipeTouchListener;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;
import com.talnoria.newtoeicvoca.study.StudyVocaActivity;

/**
 * The card's widgets live in the inflated layout returned by getView, not in this View itself,
 * which only acts as their click listener.
 */
public class StudyFrontView extends View implements OnClickListener {

	private DBPool dbPool;
	private Context context;
	private Voca vocabulary;
	private View view;

	private Button btnUs;
	private Button btnUk;
	private ImageView bgBookmark;
	private ImageView imageTip;
	private final ImageView iconTip;
	private TextView txtWord;
	private TextView txtMeaning;
	private TextView txtTip;
	private ImageView buttonTouch;

	/**
	 * Mirrors whether the word is bookmarked in the database; loaded in setData and flipped by
	 * changeBookmark.
	 */
	private boolean isSaved;
	/**
	 * Word audio name set by changeSoundType, e.g. day 3, seq 12 with US gives 3_12_us.mp3; null
	 * until that is first called.
	 */
	private String soundFile;
	private StudyViewListener listener;

	// 설정
	private boolean touchOn;
	/**
	 * Seconds before the meaning is shown and spoken; read in setData with a default of 2, giving
	 * a 2000 ms delay.
	 */
	private int timeInterval;
	private String meanSoundFile;
	/** Shared by every card, so a new card's play cancels the meaning still pending from the last. */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	public StudyFrontView(Context context, Voca vocabulary) {
		super(context);

		this.context = context;
		this.vocabulary = vocabulary;
		this.dbPool = DBPool.getInstance(context);
		isSaved = false;

		listener = null;

		view = View.inflate(context, R.layout.study_front, null);
		view.setOnClickListener(this);
		// Vertical swipes on the card are passed straight to the listener set by setListener.
		view.setOnTouchListener(new OnSwipeTouchListener(context) {
			public void onSwipeUp() {
				listener.swipeUp();
			}

			public void onSwipeDown() {
				listener.swipeDown();
			}
		});

		btnUs = (Button) view.findViewById(R.id.btnUs);
		btnUs.setOnClickListener(this);
		btnUk = (Button) view.findViewById(R.id.btnUk);
		btnUk.setOnClickListener(this);
		bgBookmark = (ImageView) view.findViewById(R.id.bgBookmark);
		bgBookmark.setOnClickListener(this);
		imageTip = (ImageView) view.findViewById(R.id.imageTip);
		iconTip = (ImageView) view.findViewById(R.id.iconTip);
		view.findViewById(R.id.btnPlay).setOnClickListener(this);
		view.findViewById(R.id.btnFlip).setOnClickListener(this);
		txtWord = (TextView) view.findViewById(R.id.txtWord);
		txtMeaning = (TextView) view.findViewById(R.id.txtMeaning);
		txtTip = (TextView) view.findViewById(R.id.txtTip);
		buttonTouch = (ImageView) view.findViewById(R.id.btnTouch);
		buttonTouch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			playWord();
			break;
		// In touch mode this tap is the only way the meaning is revealed, since play posts nothing
		// while the touch button is visible.
		case R.id.btnTouch:
			showMeaning();
			playMeaning();
			break;
		case R.id.bgBookmark:
			changeBookmark();
			break;
		case R.id.btnFlip:
			listener.clickFlip();
			break;
		case R.id.btnUs:
			// The word is replayed at once in the new accent.
			changeSoundType(StudyVocaActivity.SOUND_TYPE_US);
			playWord();
			break;
		case R.id.btnUk:
			changeSoundType(StudyVocaActivity.SOUND_TYPE_UK);
			playWord();
			break;
		}
	}

	public View getView() {
		return view;
	}

	public void setListener(StudyViewListener listener) {
		this.listener = listener;
	}

	// soundType: SOUND_TYPE_US = US pronunciation, otherwise UK
	public void changeSoundType(int soundType) {
		if (soundType == StudyVocaActivity.SOUND_TYPE_US) {
			btnUs.setSelected(true);
			btnUk.setSelected(false);
			soundFile = String.format("%d_%d_us.mp3", vocabulary.getDay(),
					vocabulary.getSeq());
			listener.setSoundType(StudyVocaActivity.SOUND_TYPE_US);
		} else {
			btnUs.setSelected(false);
			btnUk.setSelected(true);
			soundFile = String.format("%d_%d_uk.mp3", vocabulary.getDay(),
					vocabulary.getSeq());
			listener.setSoundType(StudyVocaActivity.SOUND_TYPE_UK);
		}
	}

	public void setData() {
		// Re-read on each setData so the bookmark icon reflects the stored state rather than a
		// previous card's flag.
		isSaved = dbPool.isSavedVoca(vocabulary.getId());

		bgBookmark.setSelected(isSaved);
		txtWord.setText(vocabulary.getWord());
		// Builds one line per meaning, e.g. type n and value report give "n. report"; the second
		// line is added only when a second type is present.
		String meanTxt = vocabulary.getWholeMeaningType1() + ". "
				+ vocabulary.getWholeMeaningValue1();
		if (!Strings.isNullOrEmpty(vocabulary.getWholeMeaningType2())) {
			meanTxt += "\n" + vocabulary.getWholeMeaningType2() + ". "
					+ vocabulary.getWholeMeaningValue2();
		}
		txtMeaning.setText(meanTxt);
		if (!Strings.isNullOrEmpty(vocabulary.getTip())) {
			txtTip.setText(vocabulary.getTip());
		} else {
			txtTip.setText("");
		}
		// Tip text and icon stay hidden until showMeaning reveals them.
		txtTip.setVisibility(View.INVISIBLE);
		iconTip.setVisibility(View.INVISIBLE);
		if (!Strings.isNullOrEmpty(vocabulary.getImg())) {
			imageTip.setVisibility(View.VISIBLE);
			// Images are drawable resources named from day and seq, e.g. day 3, seq 12 looks up
			// d_3_12.
			String imgPath = "d_" + vocabulary.getDay() + "_"
					+ vocabulary.getSeq();
			int imageResource = context.getResources().getIdentifier(
					imgPath, "drawable", context.getPackageName());
			drawBigImage(imageTip, imageResource);
		} else {
			imageTip.setVisibility(View.GONE);
		}

		touchOn = SharedPreferenceHelper.loadBoolean(context,
				"setting_touch_key", false);
		timeInterval = SharedPreferenceHelper.loadInt(context,
				"setting_time_key", 2);

		meanSoundFile = String.format("%d_%d_m.mp3", vocabulary.getDay(),
				vocabulary.getSeq());

		// The meaning starts hidden; in touch mode hideMeaning then shows the touch button, and
		// play checks that button to decide whether to schedule the meaning.
		txtMeaning.setVisibility(View.INVISIBLE);
		buttonTouch.setVisibility(View.INVISIBLE);
		if (touchOn) {
			hideMeaning();
		}
		play();
	}
	
	private void drawBigImage(ImageView imageView, int resId) {
		try {
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// RGB_565 takes 2 bytes per pixel and a sample size of 2 halves each side, so an
			// 800x600 image decodes to 400x300, a quarter of the pixels.
			bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			bmOptions.inSampleSize = 2;
			bmOptions.inPurgeable = true;

			Bitmap src = BitmapFactory.decodeResource(
					context.getResources(), resId,
					bmOptions);
			Bitmap resize = Bitmap.createScaledBitmap(src,
					bmOptions.outWidth, bmOptions.outHeight, true);
			imageView.setImageBitmap(resize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void play() {
		playWord();
		
		mHandler.removeCallbacksAndMessages(null);
		// With touch mode on, setData has just made the touch button visible, so nothing is posted
		// and the meaning waits for a tap; otherwise it appears after timeInterval seconds.
		if (touchOn == false || buttonTouch.getVisibility() == View.INVISIBLE) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showMeaning();
					playMeaning();
				}
			}, timeInterval * 1000);
		}
	}

	private void showMeaning() {
		buttonTouch.setVisibility(View.INVISIBLE);
		txtMeaning.setVisibility(View.VISIBLE);
		
		// A card with an image keeps its space (INVISIBLE) while the meaning shows, and one
		// without stays GONE.
		if (!Strings.isNullOrEmpty(vocabulary.getImg())) {
			imageTip.setVisibility(View.INVISIBLE);
		} else {
			imageTip.setVisibility(View.GONE);
		}
		txtTip.setVisibility(View.VISIBLE);
		iconTip.setVisibility(View.VISIBLE);
	}
	
	private void hideMeaning() {
		buttonTouch.setVisibility(View.VISIBLE);
		txtMeaning.setVisibility(View.INVISIBLE);
	}

	private void playWord() {
		listener.playSound(soundFile, StudyVocaActivity.FRONT_VIEW, vocabulary.getSeq());
	}
	
	private void playMeaning() {
		listener.playSound(meanSoundFile, StudyVocaActivity.FRONT_VIEW, vocabulary.getSeq());
	}

	private void changeBookmark() {
		// The flag, the database row and then the icon are updated together, so all three stay in
		// step.
		if (isSaved == true) {
			isSaved = false;
			dbPool.deleteSavedVoca(vocabulary.getId());
		} else {
			isSaved = true;
			dbPool.saveVoca(vocabulary.getId());
		}
		bgBookmark.setSelected(isSaved);
	}
}
