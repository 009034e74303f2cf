/*
 * Runs a multiple-choice vocabulary test over the word list passed in the launching intent, one
 * word at a time with four answer buttons. setData loads a word and its candidates from DBPool,
 * and a button click sets clickVocaIndex so checkCorrect can compare it with currentAnswer. A
 * wrong pick flashes a mark and lets the user retry after one second. A right pick plays the
 * word's audio from the expansion zip, and the end of that audio, or its failure, drives
 * onCompletionTest to the next word or to the finish. The isRun flag is the shared gate that
 * blocks answer clicks while feedback or audio is in progress.
 */
package com.talnoria.newtoeicvoca.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.talnoria.apkx.APKXCheckerActivity;
import com.talnoria.newtoeicvoca.MainActivity;
import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.data.Voca;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;
import com.talnoria.newtoeicvoca.helper.sound.MultipleSoundPlayer;
import com.talnoria.newtoeicvoca.helper.sound.SoundPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class TestActivity extends Activity implements View.OnClickListener,
        MultipleSoundPlayer.MultipleSoundPlayerListener<AssetFileDescriptor>, MediaPlayer.OnCompletionListener {

    public static final int TEST_NUM_WORDS = 20;

    /**
     * Position in vocaArray of the word on screen; initData starts it at 0 and only
     * onCompletionTest moves it forward.
     */
    private int currentIndex = -1;
    private int currentId = -1;
    /**
     * Zero-based index (0 to 3) of the right answer in problemsArray and the four buttons, taken
     * from the "correctIndex" entry that DBPool returns.
     */
    private int currentAnswer = -1;
    private int currentDay = -1;
    private int currentSeq = -1;
    private String currentWord = "";
    /**
     * Button index (0 to 3) of the user's last pick, compared with currentAnswer in checkCorrect.
     */
    private int clickVocaIndex = -1;

    /**
     * Launch mode from the "type" extra, 6 when the extra is absent; only the value 5 changes
     * behaviour, sending the user to MainActivity at the end instead of showing a dialog.
     */
    private int type;

    private ArrayList<Voca> vocaArray = new ArrayList<Voca>();
    /**
     * The four answer texts for the current word, in button order.
     */
    private ArrayList<String> problemsArray = new ArrayList<String>();

    Context _context;

    TextView txtTitle;
    TextView txtVoca;
    TextView txtIndex;

    ImageView correctImage;
    ImageView incorrectImage;

    private MultipleSoundPlayer<AssetFileDescriptor> player = null;

    /**
     * Stays null when the expansion zip cannot be opened, and playSound then passes a null
     * descriptor.
     */
    private ZipResourceFile expansionFile;

    // Problem buttons
    Button answerBtn1;
    Button answerBtn2;
    Button answerBtn3;
    Button answerBtn4;

    /**
     * True while an answer is being judged, feedback is shown or the word's audio plays; onClick
     * ignores answer buttons while it is set, and setData, the wrong-answer timer and
     * onCompletionTest clear it.
     */
    private Boolean isRun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        _context = this;

        // back
        findViewById(R.id.backImgBtn).setOnClickListener(this);

        txtTitle = (TextView) findViewById(R.id.titleTxt);
        txtVoca = (TextView) findViewById(R.id.txtVoca);
        txtIndex = (TextView) findViewById(R.id.txtIndex);

        correctImage = (ImageView) findViewById(R.id.correctImage);
        incorrectImage = (ImageView) findViewById(R.id.incorrectImage);

        // Problem
        answerBtn1 = (Button) findViewById(R.id.answerBtn1);
        answerBtn2 = (Button) findViewById(R.id.answerBtn2);
        answerBtn3 = (Button) findViewById(R.id.answerBtn3);
        answerBtn4 = (Button) findViewById(R.id.answerBtn4);

        answerBtn1.setOnClickListener(this);
        answerBtn2.setOnClickListener(this);
        answerBtn3.setOnClickListener(this);
        answerBtn4.setOnClickListener(this);

        // The activity is both the list listener, which closes each descriptor after it plays, and
        // the completion listener that advances the test.
        player = new MultipleSoundPlayer<AssetFileDescriptor>(_context, this);
        player.setOnCompletionListener(this);

        try {
            // Opens the expansion zip with the main version and patch version -1, meaning no patch
            // file.
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(_context, APKXCheckerActivity.MAIN_APKX_VERSION, -1);
        } catch (IOException e1) {
        }

        // initData must run first because setData reads vocaArray and currentIndex.
        initData();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initData() {
        currentIndex = 0;
        currentId = 0;
        currentWord = "";

        type = getIntent().getIntExtra("type", 6);

        // setData reads this list at index 0 straight away, so it must hold at least one word.
        vocaArray = getIntent().getParcelableArrayListExtra("Test");
    }

    private void setData() {

        Voca voca = vocaArray.get(currentIndex);
        currentId = voca._id;
        problemsArray = null;
        // The result is a map with "correctIndex" as an Integer and "answers" as a list that is
        // read at indexes 0 to 3, so it must hold at least four strings.
        HashMap<String, Object> candidates = DBPool.getInstance(this).getAnswerCandidates(currentId);
        currentAnswer = (Integer) candidates.get("correctIndex");

        currentDay = voca.day;
        currentSeq = voca.seq;
        currentWord = voca.word;
        problemsArray = (ArrayList<String>) candidates.get("answers");

        txtVoca.setText(voca.word);
        // Shows a one-based position, so currentIndex 2 of a 20-word list reads "3 / 20".
        txtIndex.setText((currentIndex + 1) + " / " + vocaArray.size());
        answerBtn1.setText(problemsArray.get(0));
        answerBtn2.setText(problemsArray.get(1));
        answerBtn3.setText(problemsArray.get(2));
        answerBtn4.setText(problemsArray.get(3));

        // Passing -1 matches no button, so any selection left from the previous word is cleared.
        selectBtn(-1);

        // Reopens the answer buttons only after the new word and its choices are on screen.
        isRun = false;
    }

    /**
     * Marks the button at selectIndex (0 to 3) as selected and clears the other three; any other
     * value clears all four.
     */
    private void selectBtn(int selectIndex) {
        if (selectIndex == 0) {
            answerBtn1.setSelected(true);
        } else {
            answerBtn1.setSelected(false);
        }
        if (selectIndex == 1) {
            answerBtn2.setSelected(true);
        } else {
            answerBtn2.setSelected(false);
        }
        if (selectIndex == 2) {
            answerBtn3.setSelected(true);
        } else {
            answerBtn3.setSelected(false);
        }
        if (selectIndex == 3) {
            answerBtn4.setSelected(true);
        } else {
            answerBtn4.setSelected(false);
        }
    }

    private void selectBtnInit() {
        answerBtn1.setSelected(false);
        answerBtn2.setSelected(false);
        answerBtn3.setSelected(false);
        answerBtn4.setSelected(false);
    }

    private void checkCorrect() {

        // Sets the gate before any feedback starts, so a second tap during the check is dropped.
        if (!isRun) {
            isRun = true;
            if (clickVocaIndex == currentAnswer) {

                correctImage.setVisibility(View.VISIBLE);
                incorrectImage.setVisibility(View.INVISIBLE);

                // The effect sound plays only when the "setting_sound_key" preference is true,
                // which is also its default; the word audio that follows plays either way.
                if(SharedPreferenceHelper.loadBoolean(_context, "setting_sound_key", true)) {
                    // 정답일땐!
                    SoundPlayer.getSharedInstance().play(TestActivity.this,
                            getResources().getIdentifier("correct", "raw", getPackageName()));
                }

                // Advancing is left to the audio callbacks, so the next word appears only once the
                // word's sound ends or fails.
                playSound();

            } else {

                if(SharedPreferenceHelper.loadBoolean(_context, "setting_sound_key", true)) {
                    // 오답일땐!
                    SoundPlayer.getSharedInstance().play(TestActivity.this,
                            getResources().getIdentifier("incorrect", "raw", getPackageName()));
                }

                correctImage.setVisibility(View.INVISIBLE);
                incorrectImage.setVisibility(View.VISIBLE);

                // After one second the marks and selection are cleared and the gate reopens on the
                // same word, so a wrong answer never advances the test.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        correctImage.setVisibility(View.INVISIBLE);
                        incorrectImage.setVisibility(View.INVISIBLE);
                        selectBtnInit();
                        isRun = false;
                    }
                }, 1000);

            }
        }
    }

    private void playSound() {
        // Keeps the gate closed until onCompletion or soundPlayFailed runs onCompletionTest.
        isRun = true;

        // Audio entries are named by day and sequence, so day 3, seq 7 gives "3_7_us.mp3".
        String currentSoundFile = String.format("%d_%d_us.mp3", currentDay, currentSeq);

        // Without the expansion zip there is no descriptor; the player then reports the failure.
        AssetFileDescriptor afd = expansionFile == null ? null : expansionFile.getAssetFileDescriptor(currentSoundFile);

        ArrayList<AssetFileDescriptor> soundFiles = new ArrayList<AssetFileDescriptor>();
        soundFiles.add(afd);
        // Plays a one-item list; the descriptor opened here is closed in soundPlayFinished once it
        // has played.
        player.playSounds(soundFiles, 100, 0, true);
    }

    /**
     * Asks for confirmation before leaving an unfinished test; only the positive button finishes
     * the activity, and setCancelable(false) stops the dialog from being dismissed without a
     * choice.
     */
    public void showFinishAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setCancelable(false);
        builder.setMessage("테스트가 완료되지 않았습니다.\n그래도 테스트를 종료하시겠습니까?");
        builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("예", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        // Every back key press opens the exit confirmation instead of leaving directly.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.showFinishAlert();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Log.e("ST_COM", "onClick" + v.getId());
        switch (v.getId()) {
            case R.id.backImgBtn:
                showFinishAlert();
                return;
            case R.id.answerBtn1:
                // Each answer case records its index only while the gate is open and returns
                // otherwise, so taps during feedback or audio change nothing.
                if (!isRun) {
                    clickVocaIndex = 0;
                } else {
                    return;
                }
                break;
            case R.id.answerBtn2:
                if (!isRun) {
                    clickVocaIndex = 1;
                } else {
                    return;
                }
                break;
            case R.id.answerBtn3:
                if (!isRun) {
                    clickVocaIndex = 2;
                } else {
                    return;
                }
                break;
            case R.id.answerBtn4:
                if (!isRun) {
                    clickVocaIndex = 3;
                } else {
                    return;
                }
                break;
        }

        Log.e("ST_COM", "onClick" + clickVocaIndex);

        // The selection is drawn before checkCorrect, so the picked button stays highlighted while
        // its feedback shows.
        selectBtn(clickVocaIndex);
        checkCorrect();
    }

    @Override
    public void soundWillBePlayed(AssetFileDescriptor file) {

    }

    @Override
    public void soundPlayFinished(AssetFileDescriptor file) {
        try {
            // Closes the descriptor once its sound ends, releasing the zip entry opened by
            // playSound.
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void allSoundPlaysFinished(boolean finishedSuccessfully) {
    }

    @Override
    public void soundPlayFailed(AssetFileDescriptor file) {
        // The word cannot be heard, so the test advances as if its audio had completed.
        onCompletionTest();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onCompletionTest();
    }

    /**
     * Shared end point of both the completion callback and the failure callback.
     */
    public void onCompletionTest() {
        isRun = false;

        correctImage.setVisibility(View.INVISIBLE);
        incorrectImage.setVisibility(View.INVISIBLE);

        // With 20 words, currentIndex 19 is the last one, since 19 + 1 is not below 20, so the
        // test ends there.
        if (currentIndex + 1 < vocaArray.size()) {
            currentIndex += 1;
            // Holds the gate closed while setData swaps in the next word; setData reopens it at
            // its end.
            isRun = true;
            setData();
        } else {
            if (type == 5) {
                Intent intent = new Intent(this, MainActivity.class);
                // The two flags together clear the task's back stack, so back from MainActivity
                // does not return to this test.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(TestActivity.this);
                alert.setPositiveButton("확인",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                alert.setMessage("축하합니다!\nTest가 완료 되었습니다.");
                // The dialog can be closed only through its button, which also finishes the
                // activity.
                alert.setCancelable(false);
                alert.show();
            }
        }
    }
}
