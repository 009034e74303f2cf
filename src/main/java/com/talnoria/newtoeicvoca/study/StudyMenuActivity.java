/*
 * Shows the study days as a list whose rows expand, and starts study or test sessions for a chosen
 * day. Days are read from DBPool in onCreate and again in onResume. ListAdapter reads the shared
 * arrayList and clickIndex to draw each row, and only the row at clickIndex is expanded to show
 * its study and test buttons. Those buttons let the first STUDY_FREE_MAX rows through directly;
 * later rows first need the saved login and coupon flags, or the user is sent to AuthActivity or
 * CheckContentsActivity. startStudy uses the day's progress counts to either open
 * StudyVocaActivity at once or ask through showAlert whether to resume or reset, and startTest
 * opens TestActivity.
 */
package com.talnoria.newtoeicvoca.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flurry.android.FlurryAgent;
import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.auth.AuthActivity;
import com.talnoria.newtoeicvoca.auth.CheckContentsActivity;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.data.Day;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class StudyMenuActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String TAG = "ST_COM";
    /**
     * Dialog kinds passed to showAlert; the kind picks the message text and which button actions
     * run.
     */
    private static final int ALERT_TAG_STUDY = 0;
    private static final int ALERT_TAG_TEST = 1;
    private static final int ALERT_TAG_FIRST_STUDY = 2;

    private static final int ALERT_TAG_STUDY_NOTYET = 3;
    private static final int ALERT_TAG_STUDY_NOTKNOWN = 4;
    private static final int ALERT_TAG_GUIDE = 5;
    private static final int ALERT_TAG_STUDY_INIT = 6;

    /**
     * Number of words startTest requests from DBPool for one test.
     */
    public static final int TEST_NUM_WORDS = 20;
    /**
     * Rows at positions 0 to STUDY_FREE_MAX - 1 (the first nine with the value 9) skip the login
     * and coupon checks in both row buttons.
     */
    public static int STUDY_FREE_MAX = 9;

    private Context _context;

    @Bind(R.id.listView)
    ListView listView;
    private ListAdapter adapter = null;
    private ViewGroup layoutGuide = null;
    /**
     * True once the user has confirmed the guide; it is loaded from and saved to the
     * study_guide_open preference.
     */
    private boolean isGuideOpen = false;
    /**
     * Position of the expanded row, or -1 when no row is expanded; ListAdapter.getView reads it
     * for every row.
     */
    private int clickIndex = -1;

    /**
     * Replaced from DBPool in onCreate and onResume; the adapter reads this field directly rather
     * than keeping its own copy, so replacing it only needs notifyDataSetChanged.
     */
    private ArrayList<Day> arrayList = new ArrayList<Day>();
    /**
     * Used by showAlert and the start methods; onCreate, onResume and the adapter call
     * DBPool.getInstance themselves instead.
     */
    private DBPool _dbpool = DBPool.getInstance(this);

    /**
     * Chooses the word set startStudyIntent sends: all sends every word of the day, and unknown
     * sends the not-known and not-yet words.
     */
    public enum WordType {
        all,
        unknown
    }

    @OnClick(R.id.backImgBtn)
    void clickBack() {
        onBackPressed();
    }

    @OnClick(R.id.guideImgBtn)
    void clickGuide() {
        layoutGuide.setVisibility(View.VISIBLE);
    }

    /**
     * Until the guide has been confirmed, closing it asks through the guide alert, whose positive
     * button hides the overlay and saves the flag; after that it simply hides the overlay.
     */
    @OnClick(R.id.guideCloseBtn)
    void clickCloseGuide() {
        if (!isGuideOpen) {
            // showAlert reads arrayList.get(0) even for the guide, so this path needs at least one
            // day in the list.
            showAlert(ALERT_TAG_GUIDE, false, 0);
        } else {
            layoutGuide.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_menu);
        _context = this;
        ButterKnife.bind(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        // Loaded before the adapter is created, because getCount reads arrayList as soon as the
        // adapter is set on the list.
        arrayList = DBPool.getInstance(this).getDays();
        adapter = new ListAdapter(this);
        listView.setDivider(null);
        listView.setAdapter(adapter);

        isGuideOpen = SharedPreferenceHelper.loadBoolean(_context, "study_guide_open", false);
        layoutGuide = (ViewGroup) findViewById(R.id.layoutGuide);
        layoutGuide.setVisibility(View.INVISIBLE);
        // The guide overlay appears at every launch until it has been confirmed once.
        if (!isGuideOpen) {
            layoutGuide.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the days so progress made in the study or test screens shows on return;
        // notifyDataSetChanged then redraws the rows from the new list.
        arrayList = DBPool.getInstance(this).getDays();
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Tapping the expanded row collapses it; tapping any other row expands it and collapses
        // the previous one.
        if (clickIndex == position) {
            clickIndex = -1;
        } else {
            clickIndex = position;
        }
        // Bottom edge of the expanded row, taken as the tapped view's top plus 180dp.
        int move = (int) (view.getY() + dpToPixel(180));

        // Redraws every row so only the row at clickIndex shows its bottom panel.
        adapter.notifyDataSetChanged();

        // scroll so the expanded row stays visible
        if (clickIndex != -1) {
            // When that bottom edge passes the list height, the list scrolls so the row sits index
            // rows below the top, where index is how many 60dp rows fit above a 180dp block.
            // Example: a 600px list at density 1 gives (600 - 180) / 60 = 7, so expanding row 12
            // puts row 5 at the top.
            if (move > listView.getHeight()) {
                int index = (listView.getHeight() - dpToPixel(180)) / dpToPixel(60);
                listView.setSelectionFromTop(clickIndex - index, 0);
            }
        }
    }

    /**
     * Scales dp by the display density and truncates the result to an int; for example 180dp at
     * density 2.0 gives 360px.
     */
    public int dpToPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The ArrayAdapter's own item store stays empty, and getCount and getView use the outer
     * arrayList instead.
     */
    private class ListAdapter extends ArrayAdapter<String> {
        private Context _context;

        public ListAdapter(Context context) {
            super(context, 0);
            _context = context;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Reuses a recycled row when there is one, so every view below must be reset for this
            // position.
            if (v == null) {
                LayoutInflater vi = getLayoutInflater();
                v = vi.inflate(R.layout.study_menu_row, null);
            }

            TextView txtDayNum = (TextView) v.findViewById(R.id.txtDayNum);
            TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            TextView txtCount = (TextView) v.findViewById(R.id.txtCount);
            TextView txtDetail = (TextView) v.findViewById(R.id.txtDetail);

            ImageView openImg = (ImageView) v.findViewById(R.id.openListImg);
            ImageView closeImg = (ImageView) v.findViewById(R.id.closeListImg);
            ImageView lineImg = (ImageView) v.findViewById(R.id.lineImg);

            RelativeLayout layoutBottom = (RelativeLayout) v.findViewById(R.id.layoutBottom);

            // Only the expanded row shows its bottom panel with the study and test buttons and the
            // close icon; other rows show the open icon and divider line.
            if (clickIndex == position) {
                layoutBottom.setVisibility(View.VISIBLE);
                openImg.setVisibility(View.INVISIBLE);
                closeImg.setVisibility(View.VISIBLE);
                lineImg.setVisibility(View.INVISIBLE);
            } else {
                layoutBottom.setVisibility(View.GONE);
                openImg.setVisibility(View.VISIBLE);
                closeImg.setVisibility(View.INVISIBLE);
                lineImg.setVisibility(View.VISIBLE);
            }

            final int listItemDay = arrayList.get(position).getDay();

            // %02d pads the day to two digits, so day 7 shows as 07.
            txtDayNum.setText(String.format("%02d", listItemDay));

            txtTitle.setText(arrayList.get(position).getTitle());
            String detailColor = "#F26722";
            boolean isFinishDay = DBPool.getInstance(_context).isDayFinished(listItemDay);
            int notKnownVocasCnt = DBPool.getInstance(_context).getNumNotKnownVocas(listItemDay);

            // A finished day shows 학습완료 in grey. Other days show in orange either the count of
            // not-known words or, when that count is 0, 학습 미완료.
            if (isFinishDay) {
                detailColor = "#808080";
                txtCount.setText("학습완료");
            } else {
                if (notKnownVocasCnt == 0) {
                    txtCount.setText("학습 미완료");
                } else {
                    txtCount.setText("모르는 단어 " + notKnownVocasCnt + "개");
                }
            }

            txtCount.setTextColor(Color.parseColor(detailColor));

            txtDetail.setText(arrayList.get(position).getDescription());

            ImageView btnStudy = (ImageView) v.findViewById(R.id.btnStudy);
            ImageView btnTest = (ImageView) v.findViewById(R.id.btnTest);

            // The listener is set again on every getView call, so a recycled row acts on its
            // current position.
            btnStudy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From STUDY_FREE_MAX on, login_checked is needed and then coupon_checked. If
                    // either is missing, a Flurry event is logged with position + 1 as the day,
                    // not the Day object's value, and AuthActivity or CheckContentsActivity opens
                    // instead of the study screen.
                    if (position > (STUDY_FREE_MAX - 1)) {
                        if (SharedPreferenceHelper.loadBoolean(ListAdapter.this._context, "login_checked", false)) {
                            if (SharedPreferenceHelper.loadBoolean(ListAdapter.this._context, "coupon_checked", false)) {
                                startStudy(position);
                            } else {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("day", String.valueOf(position + 1));
                                String eventName = String.format("%s-%s", StudyMenuActivity.this.getClass().getSimpleName(), "CouponNeededForStudy");
                                FlurryAgent.logEvent(eventName, params);

                                Intent intent = new Intent(ListAdapter.this._context, CheckContentsActivity.class);
                                ListAdapter.this._context.startActivity(intent);
                            }
                        } else {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("day", String.valueOf(position + 1));
                            String eventName = String.format("%s-%s", StudyMenuActivity.this.getClass().getSimpleName(), "AuthNeededForStudy");
                            FlurryAgent.logEvent(eventName, params);

                            Intent intent = new Intent(ListAdapter.this._context, AuthActivity.class);
                            ListAdapter.this._context.startActivity(intent);
                        }
                    } else {
                        startStudy(position);
                    }
                }
            });

            // Same gate as the study button, with test event names and startTest.
            btnTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position > (STUDY_FREE_MAX - 1)) {
                        if (SharedPreferenceHelper.loadBoolean(ListAdapter.this._context, "login_checked", false)) {
                            if (SharedPreferenceHelper.loadBoolean(ListAdapter.this._context, "coupon_checked", false)) {
                                startTest(position);

                            } else {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("day", String.valueOf(position + 1));
                                String eventName = String.format("%s-%s", StudyMenuActivity.this.getClass().getSimpleName(), "CouponNeededForTest");
                                FlurryAgent.logEvent(eventName, params);

                                Intent intent = new Intent(ListAdapter.this._context, CheckContentsActivity.class);
                                ListAdapter.this._context.startActivity(intent);
                            }
                        } else {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("day", String.valueOf(position + 1));
                            String eventName = String.format("%s-%s", StudyMenuActivity.this.getClass().getSimpleName(), "AuthNeededForTest");
                            FlurryAgent.logEvent(eventName, params);

                            Intent intent = new Intent(ListAdapter.this._context, AuthActivity.class);
                            ListAdapter.this._context.startActivity(intent);
                        }
                    } else {
                        startTest(position);
                    }
                }
            });

            return v;
        }
    }


    /**
     * Builds and shows a dialog for the given kind. The clickIndex parameter is a list position
     * that hides the field of the same name, and that position's counts are read before the
     * switch. isNegative adds a second button.
     */
    private void showAlert(int type, boolean isNegative, int clickIndex) {
        String alertTitle = "";
        String positiveTitle = "";
        String negativeTitle = "";

        final int day = arrayList.get(clickIndex).getDay();
        final int numNotKnownVocas = _dbpool.getNumNotKnownVocas(day);
        final int numNotYetVocas = _dbpool.getNotYetVocasForDay(day);
        final int numVocas = _dbpool.getNumVocas(day);

        switch (type) {
            case ALERT_TAG_STUDY:
                break;
            case ALERT_TAG_TEST:
                break;
            case ALERT_TAG_FIRST_STUDY:
                break;
            case ALERT_TAG_GUIDE:
                alertTitle = "아는 단어는 위로,모르는 단어는 아래로, 카드를 이동해 주세요.";
                positiveTitle = "확인";
                break;
            case ALERT_TAG_STUDY_NOTYET:
                alertTitle = String.format("이전 학습 기록이 남아있습니다.\n미확인 단어 %d개\n이어서 학습하시겠습니까?", numNotYetVocas);
                positiveTitle = "네";
                negativeTitle = "아니오";
                break;
            case ALERT_TAG_STUDY_NOTKNOWN:
                alertTitle = String.format("이전 학습 기록이 남아있습니다.\n모르는 단어 %d개 / 미확인 단어 %d개\n이어서 학습하시겠습니까?", numNotKnownVocas, numNotYetVocas);
                positiveTitle = "네";
                negativeTitle = "아니오(초기화 후 시작)";
                break;
            case ALERT_TAG_STUDY_INIT:
                alertTitle = "이전 학습 기록이 남아 있습니다.\n초기화 하시겠습니까?";
                positiveTitle = "네";
                negativeTitle = "아니오";
                break;
            default:
                break;
        }

        // Final copies so the anonymous button listeners can read them.
        final int alertType = type;
        final int alertClickIndex = clickIndex;
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setMessage(alertTitle);
        // The dialog cannot be dismissed by back or outside taps, so the user must press one of
        // its buttons.
        builder.setCancelable(false);
        if (isNegative) {
            // Only ALERT_TAG_STUDY_NOTKNOWN acts on the negative button: it deletes the day's
            // known marks, clears the finished flag and starts over with all words. Other kinds
            // just close the dialog.
            builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (alertType) {
                        case ALERT_TAG_STUDY_NOTKNOWN:
                            int day = arrayList.get(alertClickIndex).getDay();
                            _dbpool.deleteVocaKnowns(day);
                            _dbpool.checkDayAsFinished(day, false);
                            startStudyIntent(WordType.all, day);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // NOTYET and NOTKNOWN resume with the unknown word set. GUIDE saves the confirmation and
        // hides the overlay. INIT resets the day the same way as the NOTKNOWN negative button.
        builder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (alertType) {
                    case ALERT_TAG_STUDY_NOTYET:
                        int dayNotYet = arrayList.get(alertClickIndex).getDay();
                        startStudyIntent(WordType.unknown, dayNotYet);
                        break;
                    case ALERT_TAG_STUDY_NOTKNOWN:
                        int dayNotKnown = arrayList.get(alertClickIndex).getDay();
                        startStudyIntent(WordType.unknown, dayNotKnown);
                        break;
                    case ALERT_TAG_GUIDE:
                        SharedPreferenceHelper.saveBoolean(_context, "study_guide_open", true);
                        layoutGuide.setVisibility(View.INVISIBLE);
                        isGuideOpen = true;
                        break;
                    case ALERT_TAG_STUDY_INIT:
                        int day = arrayList.get(alertClickIndex).getDay();
                        _dbpool.deleteVocaKnowns(day);
                        _dbpool.checkDayAsFinished(day, false);
                        startStudyIntent(WordType.all, day);
                        break;
                    default:
                        break;

                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A finished day asks to reset. An unfinished day with no not-known words and every word still
     * not-yet starts fresh; otherwise it asks whether to continue. Example with 30 words: 0
     * not-known and 30 not-yet starts at once, 0 not-known and 12 not-yet shows the NOTYET prompt,
     * and 3 not-known shows the NOTKNOWN prompt.
     */
    private void startStudy(int positionIndex) {
        int day = arrayList.get(positionIndex).getDay();

        boolean isFinishDay = _dbpool.isDayFinished(day);

        if (isFinishDay) {
            showAlert(ALERT_TAG_STUDY_INIT, true, positionIndex);
        } else {

            int numNotKnownVocas = _dbpool.getNumNotKnownVocas(day);
            int numNotYetVocas = _dbpool.getNotYetVocasForDay(day);
            int numVocas = _dbpool.getNumVocas(day);

            if (numNotKnownVocas == 0) {
                if (numNotYetVocas == numVocas) {
                    startStudyIntent(WordType.all, day);
                } else {
                    showAlert(ALERT_TAG_STUDY_NOTYET, true, positionIndex);
                }
            } else {
                showAlert(ALERT_TAG_STUDY_NOTKNOWN, true, positionIndex);
            }
        }
    }

    /**
     * Logs a StartStudy event with the Day's value, then opens StudyVocaActivity with the day, a
     * type of 2, a title and the chosen word list as parcelables.
     */
    private void startStudyIntent(StudyMenuActivity.WordType wordType, int day) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("day", String.valueOf(day));
        String eventName = String.format("%s-%s", getClass().getSimpleName(), "StartStudy");
        FlurryAgent.logEvent(eventName, params);

        String title;
        // Pads single-digit days to match the row label, so day 5 gives the title DAY 05.
        if (day < 10) {
            title = "0" + day;
        } else {
            title = Integer.toString(day);
        }
        final Intent intent = new Intent(this, StudyVocaActivity.class);
        intent.putExtra("day", day);
        intent.putExtra("type", 2);
        intent.putExtra("title", "DAY " + title);
        if (wordType == StudyMenuActivity.WordType.all) {
            intent.putParcelableArrayListExtra("Vocabulary", _dbpool.getVocas(day));
        } else {
            intent.putParcelableArrayListExtra("Vocabulary", _dbpool.getNotKnownAndNotYetVocas(day));

        }
        _context.startActivity(intent);
    }

    /**
     * Logs StartTest with position + 1 rather than the Day's value, then opens TestActivity with a
     * type of 6 and TEST_NUM_WORDS words requested from the day with the flag set to true.
     */
    private void startTest(int positionIndex) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("day", String.valueOf(positionIndex + 1));
        String eventName = String.format("%s-%s", getClass().getSimpleName(), "StartTest");
        FlurryAgent.logEvent(eventName, params);


        int day = arrayList.get(positionIndex).getDay();
        final Intent intent = new Intent(this, TestActivity.class);
        intent.putExtra("type", 6);
        intent.putExtra("day", day);
        intent.putParcelableArrayListExtra("Test", DBPool.getInstance(this).getVocas(day, TEST_NUM_WORDS, true));
        _context.startActivity(intent);
    }

}
