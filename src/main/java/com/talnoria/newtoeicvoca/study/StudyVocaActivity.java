/*
 * Runs a flashcard study session over a list of words: each card shows a front face, flips with a
 * 3D rotation to a back face, and is swiped up as known or down as not known. onCreate picks the
 * word list from the launching intent's type, and onResume builds the first card. Each swipe calls
 * next, which either swaps in the next card through the ViewFlipper or, after the last card, shows
 * a dialog offering the test or another round of only the unknown words. resultArray starts as a
 * copy of the list and loses each word swiped up, so at the end it holds the unknown ones. Word
 * audio is read from the expansion zip and is gated by flags (isPopup, isFinished, isOnSetting,
 * currentViewStatus) that the dialogs and exit paths set and clear.
 */
package com.talnoria.newtoeicvoca.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.flurry.android.FlurryAgent;
import com.talnoria.apkx.APKXCheckerActivity;
import com.talnoria.newtoeicvoca.MainActivity;
import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.data.Voca;
import com.talnoria.newtoeicvoca.helper.Rotate3dAnimation;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;
import com.talnoria.newtoeicvoca.helper.sound.MultipleSoundPlayer;
import com.talnoria.newtoeicvoca.helper.sound.SoundPlayer;
import com.talnoria.newtoeicvoca.study.view.StudyBackView;
import com.talnoria.newtoeicvoca.study.view.StudyFrontView;
import com.talnoria.newtoeicvoca.study.view.StudyViewListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as its own click listener, as the card views' listener for flips, swipes and sound
 * requests, and as the sound player's listener, which closes each descriptor when its playback
 * ends.
 */
public class StudyVocaActivity extends Activity
    implements View.OnClickListener, StudyViewListener, MultipleSoundPlayer.MultipleSoundPlayerListener<AssetFileDescriptor>
{

    private Context context;

    /**
     * Face identifiers: currentViewStatus holds one of these, and playSound compares it with the
     * face that asked for audio.
     */
    public static final int FRONT_VIEW = 1;
    public static final int BACK_VIEW = 2;

    /**
     * Accent choice handed to each new front view through changeSoundType; reset to US when a
     * repeat round begins.
     */
    public static final int SOUND_TYPE_US = 1;
    public static final int SOUND_TYPE_UK = 2;

    private DBPool dbPool;
    private SoundPlayer rawSoundPlayer;
    /**
     * Opened once in onCreate; if opening throws, it stays null and playSound's catch absorbs the
     * failure, so the session runs without word audio.
     */
    private ZipResourceFile expansionFile;
    private MultipleSoundPlayer<AssetFileDescriptor> player;

    /**
     * Launch mode from the intent: 2 reads a day's list and records known state in the database, 4
     * reads a given list, and any other value loads one word by id.
     */
    private int type;
    /**
     * Assigned only when type is 2; otherwise it stays 0 and is still passed to the database day
     * queries.
     */
    private int day;

    private int totalCount;
    /**
     * Position of the shown card in vocabularyList; reaching totalCount ends the round.
     */
    private int index;
    /**
     * Sequence number of the current word; playSound drops requests with a lower seq.
     */
    private int soundIndex;
    /**
     * Set when the last card of a round is swiped and cleared only by a repeat round; it blocks
     * audio and stops setData from building cards.
     */
    private boolean isFinished;
    /**
     * When true, both back actions leave at once instead of asking through showFinishAlert.
     */
    private boolean isAlreadyFinished;
    /**
     * True while the settings screen is open; set in onClick and cleared in onResume so audio
     * resumes on return.
     */
    private boolean isOnSetting;
    private int soundType;
    private int currentViewStatus;
    private boolean isPopup;
    /**
     * The descriptor last handed to the player, kept so stopSound can close it.
     */
    private AssetFileDescriptor currentPlayFile;
    private ArrayList<Voca> vocabularyList;
    /**
     * Words not yet swiped up as known; it gives the unknown count in the end dialog and the list
     * for a repeat round.
     */
    private ArrayList<Voca> resultArray = new ArrayList<>();
    /**
     * The word on the current card; both faces are built from it.
     */
    private Voca vocabulary;

    /**
     * Gates only the swipe effect sounds; loaded in onResume, so a change made on the settings
     * screen applies on return.
     */
    private boolean mSoundOn;

    private TextView textViewIndex;
    private ViewFlipper viewFlipper;

    private StudyFrontView frontView;
    private StudyBackView backView;

    /**
     * Slide pairs used by next: the up pair after a known swipe, the down pair after a not-known
     * swipe.
     */
    private Animation animationUpIn;
    private Animation animationUpOut;
    private Animation animationDownIn;
    private Animation animationDownOut;
    /**
     * Holds whichever half of the flip is running; swapAnimation sets the first half and SwapViews
     * replaces it with the second.
     */
    private Rotate3dAnimation rotation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_study_voca);

        context = this;

        dbPool = DBPool.getInstance(this);
        rawSoundPlayer = SoundPlayer.getSharedInstance();

        try {
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(context, APKXCheckerActivity.MAIN_APKX_VERSION, -1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        player = new MultipleSoundPlayer<>(context, this);

        // type defaults to 5 when the extra is absent, which falls into the single-word branch
        // below.
        type = getIntent().getIntExtra("type", 5);
        if (type == 2) {
            day = getIntent().getIntExtra("day", 1);
            vocabularyList = getIntent().getParcelableArrayListExtra("Vocabulary");
        } else if (type == 4) {
            vocabularyList = getIntent().getParcelableArrayListExtra("Study");
        } else {
            // For any other type a one-card list is built from the word id, which defaults to 1.
            int id = getIntent().getIntExtra("study_id", 1);
            Voca voca = dbPool.getVoca(id);
            vocabularyList = new ArrayList<>();
            vocabularyList.add(voca);
        }

        // A separate list holding the same entries, so removing from resultArray later leaves
        // vocabularyList intact.
        resultArray.addAll(vocabularyList);

        index = 0;
        totalCount = vocabularyList.size();
        isFinished = false;
        soundType = SOUND_TYPE_US;
        currentViewStatus = FRONT_VIEW;
        isPopup = false;
        isAlreadyFinished = dbPool.isDayFinished(day);

        ((TextView) findViewById(R.id.textViewTitle)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.backImgBtn).setOnClickListener(this);
        findViewById(R.id.buttonSetting).setOnClickListener(this);
        textViewIndex = (TextView) findViewById(R.id.textViewIndex);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        animationUpIn = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
        animationUpOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
        animationDownIn = AnimationUtils.loadAnimation(context, R.anim.push_down_in);
        animationDownOut = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        isOnSetting = false;

        mSoundOn = SharedPreferenceHelper.loadBoolean(context, "setting_sound_key", true);
        // Both views are null on first start and after a repeat round resets them, which is how
        // the reset's onResume call builds card one of the new list; otherwise only the visible
        // face is refreshed, for example after returning from settings.
        if (frontView == null && backView == null) {
            textViewIndex.setText(String.format("%d / %d", index + 1, totalCount));
            vocabulary = vocabularyList.get(index);
            addFrontView();
        } else {
            if (currentViewStatus == FRONT_VIEW) {
                frontView.setData();
            } else {
                backView.setData();
            }
        }

        // Empty parameter map; onPause closes the event with endTimedEvent under the same name.
        HashMap<String,String> params = new HashMap<>();
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and closes any word audio so it does not keep playing while the screen is hidden.
        stopSound();
        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.backImgBtn:
                stopSound();
                // A day already marked finished leaves at once; otherwise the user confirms
                // through showFinishAlert.
                if (isAlreadyFinished) {
                    onBackPressed();
                } else {
                    showFinishAlert();
                }
                break;

            case R.id.buttonSetting:
                // Set before stopSound so any sound request arriving while the settings screen
                // opens is dropped by playSound.
                this.isOnSetting = true;
                stopSound();
                startActivity(new Intent(this, StudySettingActivity.class));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        super.onKeyDown(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            {
                stopSound();
                if (isAlreadyFinished) {
                    onBackPressed();
                } else {
                    showFinishAlert();
                }
            } break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void clickFlip()
    {
        stopSound();
        // Clears the slide animations left by the last swipe so the flip's showNext does not
        // replay a slide on top of the rotation.
        viewFlipper.setInAnimation(null);
        viewFlipper.setOutAnimation(null);
        swapAnimation();
    }

    @Override
    public void swipeUp()
    {
        // Entry for the card being swiped; removing it from resultArray counts it as known at the
        // end of the round.
        Voca v = vocabularyList.get(index);
        resultArray.remove(v);
        // Only day lists (type 2) store known state in the database.
        if (type == 2) {
            dbPool.checkVocaAsKnown(vocabulary.getId(), DBPool.VocaKnownOrNot.VocaKnown);
        }
        stopSound();
        playRawSound("study_up");
        // next(true) picks the up slide and lets the last card mark the day finished.
        next(true);
    }

    @Override
    public void swipeDown()
    {
        // resultArray is left untouched, so the word counts as unknown; next(false) uses the down
        // slide and never marks the day finished.
        if (type == 2) {
            dbPool.checkVocaAsKnown(vocabulary.getId(), DBPool.VocaKnownOrNot.VocaNotKnown);
        }
        stopSound();
        playRawSound("study_down");
        next(false);
    }

    @Override
    public void setSoundType(int soundType) {
        // Stored so front views built for later cards and flips use the same accent.
        this.soundType = soundType;
    }

    @Override
    public void soundWillBePlayed(AssetFileDescriptor soundFile)
    {

    }

    /**
     * Closes the descriptor once its playback ends.
     */
    @Override
    public void soundPlayFinished(AssetFileDescriptor soundFile)
    {
        try {
            soundFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void soundPlayFailed(AssetFileDescriptor soundFile)
    {

    }

    @Override
    public void allSoundPlaysFinished(boolean finishedSuccessfully)
    {

    }

    @Override
    public void playSound(String fileName, int view, int seq) {

        // Drops requests that arrive late or out of place. A seq below soundIndex comes from a
        // card already passed. A view other than currentViewStatus comes from the hidden face.
        // Nothing plays while a dialog is open, the study has ended or the settings screen is up.
        // soundIndex is set in setData and is 0 on a round's first card, so every seq passes there.
        if (seq<soundIndex || isPopup || isFinished || isOnSetting || currentViewStatus != view) {
            return;
        }
        try {
            // One file per request; any exception from the lookup or the player, including a null
            // expansionFile, lands in the catch and nothing plays.
            ArrayList<AssetFileDescriptor> soundFiles = new ArrayList<>();
            AssetFileDescriptor file = expansionFile.getAssetFileDescriptor(fileName);
            // Remembered before playing so a later stopSound can close it.
            currentPlayFile = file;
            soundFiles.add(file);
            player.playSounds(soundFiles, 100L, 0L, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopSound()
    {
        // Closes the descriptor first, then stops the player; the null checks cover calls made
        // before any sound has played.
        try {
            if (currentPlayFile != null)
                currentPlayFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (player != null) {
            player.stop();
        }

    }

    private void playRawSound(String fileName)
    {
        if (mSoundOn) {
            // The resource is found by name among the raw resources at call time, so the name must
            // match a raw file such as study_up.
            rawSoundPlayer.play(context, this.getResources().getIdentifier(fileName, "raw", this.getPackageName()));
        }
    }

    private void setData() {

        // Read first in onCreate and again on every card. day is assigned only for type 2, so
        // other types query day 0.
        isAlreadyFinished = dbPool.isDayFinished(day);

        // After the last card isFinished is true and no card is rebuilt.
        if (!isFinished) {
            vocabulary = vocabularyList.get(index);
            soundIndex = vocabulary.getSeq();
            textViewIndex.setText(String.format("%d / %d", index + 1, totalCount));
            // Adds the new card as a second flipper child; next then shows it and removes the old
            // one.
            addFrontView();
        }
    }

    private void addFrontView()
    {
        // A fresh front view is made for every card and every flip back to the front; the previous
        // one leaves with its flipper child.
        frontView = new StudyFrontView(context, vocabulary);
        frontView.setListener(this);
        // The accent is applied before setData so the first fill already uses it.
        frontView.changeSoundType(soundType);
        frontView.setData();
        viewFlipper.addView(frontView.getView());
    }

    private void addBackView()
    {
        backView = new StudyBackView(context, vocabulary);
        backView.setListener(this);
        backView.setData();
        viewFlipper.addView(backView.getView());
    }

    /**
     * Switches currentViewStatus first so playSound accepts only the new face's requests, then
     * adds that face and removes the old child at index 0, leaving one face in the flipper.
     */
    private void toggleWordView()
    {
        if (currentViewStatus == FRONT_VIEW)
        {
            currentViewStatus = BACK_VIEW;
            addBackView();
        } else {
            currentViewStatus = FRONT_VIEW;
            addFrontView();
        }

        viewFlipper.removeViewAt(0);
        viewFlipper.showNext();
    }

    private void next(boolean isUp)
    {
        // Example: with 10 cards, the swipe on index 9 makes index 10 equal totalCount and ends
        // the round; every earlier swipe takes the else branch.
        index++;
        if (index == totalCount) {
            isFinished = true;
            // The day is marked finished only when the round ends on an up swipe and the database
            // counts no unknown words left for that day.
            if (type == 2 && isUp) {
                int notKnowCount = dbPool.getNumNotKnownVocas(day);
                if (notKnowCount == 0) {
                    dbPool.checkDayAsFinished(day, true);
                }
            }
            stopSound();
            // An empty resultArray means every word was swiped up.
            if (resultArray.size() == 0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                // Set while the dialog is open so playSound ignores late requests; each button
                // clears it.
                isPopup = true;
                String msg = "Study가 끝났습니다.\nTest를 시작하시겠습니까?";
                dialog.setMessage(msg);
                dialog.setCancelable(false);
                dialog.setPositiveButton("네", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The test receives the current list, which after a repeat round holds
                        // only that round's words.
                        Intent intent = new Intent(StudyVocaActivity.this, TestActivity.class);
                        intent.putExtra("type", type);
                        intent.putParcelableArrayListExtra("Test", vocabularyList);
                        context.startActivity(intent);
                        finish();
                        isPopup = false;
                    }
                });
                dialog.setNegativeButton("아니오(목록가기)", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Type 5 returns to a fresh main task; other types just close this screen.
                        if (type == 5) {
                            Intent intent = new Intent(StudyVocaActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            finish();
                        }
                        isPopup = false;
                    }
                });

                AlertDialog alert = dialog.create();
                alert.show();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                isPopup = true;
                // Example: 10 words with 7 swiped up leave 3 in resultArray, giving 10 - 3 = 7
                // known and 3 unknown.
                String msg = "아는 단어 " + (vocabularyList.size()-resultArray.size()) + "개 / 모르는 단어 " + resultArray.size() + "개\n모르는 단어만 학습하시겠습니까?";
                dialog.setMessage(msg);
                dialog.setCancelable(false);
                dialog.setPositiveButton("아니요(Test 시작)", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isPopup = false;
                        Intent intent = new Intent(StudyVocaActivity.this, TestActivity.class);
                        intent.putExtra("type", type);
                        intent.putParcelableArrayListExtra("Test", vocabularyList);
                        context.startActivity(intent);
                        finish();
                    }
                });
                dialog.setNegativeButton("네", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets the round for the unknown words. removeAll with the list itself
                        // empties it before it is refilled from resultArray; resultArray keeps its
                        // entries, so words swiped up in the new round are removed from it again.
                        // Nulling both views makes onResume build card one afresh, and the cleared
                        // animations show it without a slide.
                        index = 0;
                        soundIndex = 0;
                        isFinished = false;
                        soundType = SOUND_TYPE_US;
                        currentViewStatus = FRONT_VIEW;
                        isPopup = false;
                        vocabularyList.removeAll(vocabularyList);
                        vocabularyList.addAll(resultArray);
                        totalCount = vocabularyList.size();
                        // Drops the last card's face before onResume adds the new one.
                        viewFlipper.removeViewAt(0);
                        viewFlipper.setInAnimation(null);
                        viewFlipper.setOutAnimation(null);
                        frontView = null;
                        backView = null;
                        onResume();
                    }
                });

                AlertDialog alert = dialog.create();
                alert.show();
            }
        } else {
            // A new card always starts on its front, even if the last one was swiped from its
            // back.
            currentViewStatus = FRONT_VIEW;
            setData();
            if (isUp) {
                viewFlipper.setInAnimation(animationUpIn);
                viewFlipper.setOutAnimation(animationUpOut);
            } else {
                viewFlipper.setInAnimation(animationDownIn);
                viewFlipper.setOutAnimation(animationDownOut);
            }
            // Hides the counter while the slide runs and shows it once the new card is in place.
            viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) {
                    textViewIndex.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    textViewIndex.setVisibility(View.VISIBLE);
                    // The new card always opens on its front, as set before setData, so its
                    // front-face sound requests pass even if the old card was left on its back.
                    currentViewStatus = FRONT_VIEW;
                }
            });

            // Shows the newly added card with the chosen slide, then removes the old one so only
            // the new card stays a child.
            viewFlipper.showNext();
            viewFlipper.removeViewAt(0);
        }
    }

    private void showTestAlert()
    {
        // Blocks audio while this dialog is up; only the negative button clears it.
        isPopup = true;

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        String msg;
        if (isFinished && type == 2) {
            msg = "Study가 완료되었습니다.\nTest를 시작하시겠습니까?";
        } else if (isFinished && type == 4) {
            msg = "Study가 완료되었습니다.\nTest를 시작하시겠습니까?";
        } else {
            // Example: 20 cards with 12 counted by getNumVocas give 12 known and 20 - 12 = 8
            // unknown.
            int numVocas = dbPool.getNumVocas(day);
            msg = "아는 단어 " + numVocas + "개 / 모르는 단어 " + (totalCount-numVocas) + "개\n모르는 단어만 학습하시겠습니까?";
        }
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isPopup = false;
                if (type == 5) {
                    Intent intent = new Intent(StudyVocaActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
        dialog.setPositiveButton("예", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Type 5 starts the test with the current list; every branch then reaches finish.
                if (type == 5) {
                    Intent intent = new Intent(StudyVocaActivity.this, TestActivity.class);
                    intent.putExtra("type", 5);
                    intent.putParcelableArrayListExtra("Test", vocabularyList);
                    startActivity(intent);
                    finish();
                } else if (isFinished) {

                }
                finish();
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();
    }

    private void showFinishAlert()
    {
        // The message depends on whether the round has ended and on the type.
        isPopup = true;

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        String msg;
        if (isFinished && type == 2) {
            msg = "학습이 완료되었습니다.\n다음 학습으로 이동하시겠습니까?";
        } else if (isFinished && type == 4) {
            msg = "Study가 완료되었습니다.\nTest를 시작하시겠습니까?";
        } else {
            msg = "학습이 완료되지 않았습니다.\n목록으로 이동하시겠습니까?";
        }
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel keeps the session open unless the round has already ended, in which case
                // the screen closes with RESULT_CANCELED.
                StudyVocaActivity.this.setResult(Activity.RESULT_CANCELED);
                isPopup = false;
                if (isFinished) {
                    finish();
                }
            }
        });
        dialog.setPositiveButton("예", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Type 5 first reopens the main screen as a new task; the result is OK only when
                // the round had ended, and the screen closes in every case.
                if (type == 5) {
                    Intent intent = new Intent(StudyVocaActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                if (isFinished) {
                    StudyVocaActivity.this.setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();
    }

    private void swapAnimation()
    {
        // Both halves pivot on the flipper's centre and share the same depth value and 150 ms
        // duration, so the two halves join into one turn.
        final float centerX = viewFlipper.getWidth() / 2.0f;
        final float centerY = viewFlipper.getHeight() / 2.0f;
        // The first half turns the card edge-on at 90 degrees, starting from 180 when the front is
        // showing and from 0 when the back is.
        if (currentViewStatus == FRONT_VIEW)
        {
            rotation = new Rotate3dAnimation(180.0f, 90.0f, centerX, centerY, 310.0f, false, true);
        } else {
            rotation = new Rotate3dAnimation(0.0f, 90.0f, centerX, centerY, 310.0f, false, false);
        }
        rotation.setDuration(150);
        // Keeps the card at the edge-on angle after this half ends, so the face swap is not seen.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { stopSound(); }
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                // post queues SwapViews and toggleWordView runs before it, so SwapViews already
                // sees the new face. Example: flipping from the front, toggleWordView sets
                // BACK_VIEW and SwapViews then turns from 90 to 0.
                viewFlipper.post(new SwapViews());
                toggleWordView();
            }
        });
        viewFlipper.startAnimation(rotation);
    }

    /**
     * Second half of the flip, run from the queue after toggleWordView has swapped faces: it turns
     * the new face from 90 degrees on to 180 for the front or back to 0 for the back.
     */
    private class SwapViews implements Runnable
    {
        @Override
        public void run()
        {
            final float centerX = viewFlipper.getWidth() / 2.0f;
            final float centerY = viewFlipper.getHeight() / 2.0f;

            if (currentViewStatus == FRONT_VIEW)
            {
                rotation = new Rotate3dAnimation(90.0f, 180.0f, centerX, centerY, 310.0f, false, true);
            } else {
                rotation = new Rotate3dAnimation(90.0f, 0.0f, centerX, centerY, 310.0f, false, false);
            }
            rotation.setDuration(150);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            viewFlipper.startAnimation(rotation);
        }
    }
}
