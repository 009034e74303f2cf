/*
 * Builds the back face of a study card for one Voca: an inflated layout with the example sentence,
 * its translation, and up to three word-relation sections (derivatives, antonyms, synonyms) of one
 * or two rows each. The constructor only inflates and wires the layout. setData must then be
 * called to fill it, because it loads the bookmark state and builds the sound file name. Play,
 * flip and vertical swipes are forwarded to a StudyViewListener set through setListener, while the
 * bookmark is toggled here directly against DBPool. The content lives in the layout returned by
 * getView, not in this View's own drawing.
 */
package com.talnoria.newtoeicvoca.study.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.data.Voca;
import com.talnoria.newtoeicvoca.helper.OnSwipeTouchListener;
import com.talnoria.newtoeicvoca.study.StudyVocaActivity;

public class StudyBackView extends View implements View.OnClickListener {

    /**
     * Inflated layout holding every widget below; it is inflated without a parent.
     */
    private View view;
    /**
     * Null until setListener runs; the swipe handlers and the play and flip clicks call it without
     * a check, so it must be set before the card can be touched.
     */
    private StudyViewListener listener;

    /**
     * Example-audio name built in setData; it is null before that runs.
     */
    private String soundFile;
    private Voca vocabulary;

    private DBPool dbPool;

    /**
     * Cached bookmark state; setData loads it from DBPool, and changeBookmark flips it and writes
     * the change back.
     */
    private boolean isSaved;

    private ImageView bgBookmark;

    private TextView txtExample;
    private TextView txtExampleKor;

    private ViewGroup derivativeLayout;
    private TextView derivativeMeaningWord1;
    private TextView derivativeMeaningValue1;
    private final TextView derivativeMeaningWord2;
    private final TextView derivativeMeaningValue2;

    private final ViewGroup antonymLayout;
    private final TextView antonymMeaningWord1;
    private final TextView antonymMeaningValue1;
    private final TextView antonymMeaningWord2;
    private final TextView antonymMeaningValue2;

    private final ViewGroup synonymLayout;
    private final TextView synonymMeaningWord1;
    private final TextView synonymMeaningValue1;
    private final TextView synonymMeaningWord2;
    private final TextView synonymMeaningValue2;

    public StudyBackView(Context context, Voca vocabulary) {
        super(context);

        this.vocabulary = vocabulary;
        this.dbPool = DBPool.getInstance(context);
        this.isSaved = false;
        this.listener = null;
        this.view = View.inflate(context, R.layout.study_back, null);

        view.setOnClickListener(this);
        // Vertical swipes anywhere on the card are forwarded to the listener.
        view.setOnTouchListener(new OnSwipeTouchListener(context) {
            @Override
            public void onSwipeUp() {
                listener.swipeUp();
            }

            @Override
            public void onSwipeDown() {
                listener.swipeDown();
            }
        });

        // image btn
        view.findViewById(R.id.btnPlay).setOnClickListener(this);
        view.findViewById(R.id.bgBookmark).setOnClickListener(this);
        view.findViewById(R.id.btnFlip).setOnClickListener(this);

        // detail
        bgBookmark = (ImageView) view.findViewById(R.id.bgBookmark);
        bgBookmark.setOnClickListener(this);

        txtExample = (TextView) view.findViewById(R.id.txtExample);
        txtExampleKor = (TextView) view.findViewById(R.id.txtExampleKor);

        derivativeLayout = (ViewGroup) view.findViewById(R.id.derivativeLayout);
        derivativeMeaningWord1 = (TextView) view.findViewById(R.id.derivativeMeaningWord1);
        derivativeMeaningValue1 = (TextView) view.findViewById(R.id.derivativeMeaningValue1);
        derivativeMeaningWord2 = (TextView) view.findViewById(R.id.derivativeMeaningWord2);
        derivativeMeaningValue2 = (TextView) view.findViewById(R.id.derivativeMeaningValue2);

        antonymLayout = (ViewGroup) view.findViewById(R.id.antonymLayout);
        antonymMeaningWord1 = (TextView) view.findViewById(R.id.antonymMeaningWord1);
        antonymMeaningValue1 = (TextView) view.findViewById(R.id.antonymMeaningValue1);
        antonymMeaningWord2 = (TextView) view.findViewById(R.id.antonymMeaningWord2);
        antonymMeaningValue2 = (TextView) view.findViewById(R.id.antonymMeaningValue2);

        synonymLayout = (ViewGroup) view.findViewById(R.id.synonymLayout);
        synonymMeaningWord1 = (TextView) view.findViewById(R.id.synonymMeaningWord1);
        synonymMeaningValue1 = (TextView) view.findViewById(R.id.synonymMeaningValue1);
        synonymMeaningWord2 = (TextView) view.findViewById(R.id.synonymMeaningWord2);
        synonymMeaningValue2 = (TextView) view.findViewById(R.id.synonymMeaningValue2);
    }

    /**
     * Play, bookmark and flip are acted on; any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPlay:
                // The listener receives the example file, the BACK_VIEW marker and the word's seq.
                this.listener.playSound(soundFile, StudyVocaActivity.BACK_VIEW, vocabulary.getSeq());
                break;
            case R.id.bgBookmark:
                changeBookmark();
                break;
            case R.id.btnFlip:
                this.listener.clickFlip();
                break;
        }
    }

    /**
     * Returns the inflated card layout, which carries all the widgets and handlers set up in the
     * constructor.
     */
    public View getView() {
        return view;
    }

    public void setListener(StudyViewListener listener) {
        this.listener = listener;
    }

    /**
     * Each call re-reads the bookmark state from DBPool and sets every section's visibility
     * explicitly, so calling it again fully redraws the card.
     */
    public void setData() {
        isSaved = dbPool.isSavedVoca(vocabulary.getId());
        bgBookmark.setSelected(isSaved);

        // Named by the word's id, so id 42 gives "42_example.mp3".
        soundFile = String.format("%d_example.mp3", vocabulary.getId());

        txtExample.setText(vocabulary.getExample());
        txtExampleKor.setText(vocabulary.getExampleKor());

        // A section is hidden as a whole when its first word is null or empty, and its other
        // fields are not read.
        if (Strings.isNullOrEmpty(vocabulary.getDerivativeMeaningWord1())) {
            derivativeLayout.setVisibility(View.GONE);
        } else {
            derivativeLayout.setVisibility(View.VISIBLE);

            derivativeMeaningWord1.setText(vocabulary.getDerivativeMeaningWord1());
            // A nonempty type goes before the value with a dot, so type "n" and value "growth"
            // show "n. growth"; an empty type shows the value alone.
            if (Strings.isNullOrEmpty(vocabulary.getDerivativeMeaningType1())) {
                derivativeMeaningValue1.setText(vocabulary.getDerivativeMeaningValue1());
            } else {
                derivativeMeaningValue1.setText(vocabulary.getDerivativeMeaningType1() + ". "
                        + vocabulary.getDerivativeMeaningValue1());
            }
            // The second row appears only when its type is nonempty; an empty type hides both its
            // word and its value even if a second word is present.
            if (Strings.isNullOrEmpty(vocabulary.getDerivativeMeaningType2())) {
                derivativeMeaningWord2.setVisibility(View.GONE);
                derivativeMeaningValue2.setVisibility(View.GONE);
            } else {
                derivativeMeaningWord2.setVisibility(View.VISIBLE);
                derivativeMeaningValue2.setVisibility(View.VISIBLE);

                derivativeMeaningWord2.setText(vocabulary.getDerivativeMeaningWord2());
                derivativeMeaningValue2.setText(vocabulary.getDerivativeMeaningType2() + ". "
                        + vocabulary.getDerivativeMeaningValue2());
                if (Strings.isNullOrEmpty(vocabulary.getDerivativeMeaningType2())) {
                    derivativeMeaningValue2.setText(vocabulary.getDerivativeMeaningValue2());
                } else {
                    derivativeMeaningValue2.setText(vocabulary.getDerivativeMeaningType2() + ". "
                            + vocabulary.getDerivativeMeaningValue2());
                }

            }
        }

        // Antonyms follow the same rules as derivatives: hidden when the first word is empty, a
        // type prefix when one is present, and a second row keyed on the second type.
        if (Strings.isNullOrEmpty(vocabulary.getAntonymMeaningWord1())) {
            antonymLayout.setVisibility(View.GONE);
        } else {
            antonymLayout.setVisibility(View.VISIBLE);

            antonymMeaningWord1.setText(vocabulary.getAntonymMeaningWord1());
            if (Strings.isNullOrEmpty(vocabulary.getAntonymMeaningType1())) {
                antonymMeaningValue1.setText(vocabulary.getAntonymMeaningValue1());
            } else {
                antonymMeaningValue1.setText(vocabulary.getAntonymMeaningType1() + ". "
                        + vocabulary.getAntonymMeaningValue1());
            }
            if (Strings.isNullOrEmpty(vocabulary.getAntonymMeaningType2())) {
                antonymMeaningWord2.setVisibility(View.GONE);
                antonymMeaningValue2.setVisibility(View.GONE);

            } else {
                antonymMeaningWord2.setVisibility(View.VISIBLE);
                antonymMeaningValue2.setVisibility(View.VISIBLE);

                antonymMeaningWord2.setText(vocabulary.getAntonymMeaningWord2());
                if (Strings.isNullOrEmpty(vocabulary.getAntonymMeaningType2())) {
                    antonymMeaningValue2.setText(vocabulary.getAntonymMeaningValue2());
                } else {
                    antonymMeaningValue2.setText(vocabulary.getAntonymMeaningType2() + ". "
                            + vocabulary.getAntonymMeaningValue2());
                }
            }
        }

        // Synonyms use the same visibility and prefix rules as the two sections above.
        if (Strings.isNullOrEmpty(vocabulary.getSynonymMeaningWord1())) {
            synonymLayout.setVisibility(View.GONE);
        } else {
            synonymLayout.setVisibility(View.VISIBLE);

            synonymMeaningWord1.setText(vocabulary.getSynonymMeaningWord1());
            if (Strings.isNullOrEmpty(vocabulary.getSynonymMeaningType1())) {
                synonymMeaningValue1.setText(vocabulary.getSynonymMeaningValue1());
            } else {
                synonymMeaningValue1.setText(vocabulary.getSynonymMeaningType1() + ". "
                        + vocabulary.getSynonymMeaningValue1());
            }
            if (Strings.isNullOrEmpty(vocabulary.getSynonymMeaningType2())) {
                synonymMeaningWord2.setVisibility(View.GONE);
                synonymMeaningValue2.setVisibility(View.GONE);

            } else {
                synonymMeaningWord2.setVisibility(View.VISIBLE);
                synonymMeaningValue2.setVisibility(View.VISIBLE);

                synonymMeaningWord2.setText(vocabulary.getSynonymMeaningWord2());
                if (Strings.isNullOrEmpty(vocabulary.getSynonymMeaningType2())) {
                    synonymMeaningValue2.setText(vocabulary.getSynonymMeaningValue2());
                } else {
                    synonymMeaningValue2.setText(vocabulary.getSynonymMeaningType2() + ". "
                            + vocabulary.getSynonymMeaningValue2());
                }
            }
        }
    }
    /**
     * Toggles the bookmark by saving or deleting the word's id in DBPool, then redraws the icon
     * from the new state; it relies on setData having loaded isSaved first.
     */
    private void changeBookmark() {
        if (isSaved) {
            isSaved = false;
            dbPool.deleteSavedVoca(vocabulary.getId());
        } else {
            isSaved = true;
            dbPool.saveVoca(vocabulary.getId());
        }

        bgBookmark.setSelected(isSaved);
    }
}
