/*
 * Lists the stored study reminders and lets the user open, add or swipe-delete them.
 * NotificationListAdapter keeps its own list of all reminders from DBPool, reloaded in onResume so
 * that changes saved in PushNotiAddActivity appear on return. Tapping a row opens the editor with
 * that row's id. The add button opens the editor with -1, unless ten reminders are already stored.
 * Swiping a row away cancels its alarm and deletes it from the database and the list.
 */
package com.talnoria.newtoeicvoca.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.newtoeicvoca.NewToeicVocaApplication;
import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.data.Notification;
import com.talnoria.newtoeicvoca.helper.SwipeDismissListViewTouchListener;

import java.util.ArrayList;

public class PushNotiSettingActivity extends Activity implements View.OnClickListener {
    private Context context ;
    private ListView listView;
    private NotificationListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_noti_setting);
        context = this;
        listView = (ListView) findViewById(R.id.listView);
        // The constructor already loads every reminder, and onResume loads them again.
        adapter = new NotificationListAdapter(this, R.layout.push_list_row);
        listView.setAdapter(adapter);
        // The swipe listener handles touches, and its paired scroll listener must be installed
        // too, so both come from the same instance.
        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(
                        listView,
                        new SwipeDismissListViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped away.
                                return true;
                            }
                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                // The positions come in descending order, so each removal leaves
                                // the lower positions still to be removed in place. For example,
                                // with [5, 2], row 5 goes first and index 2 still points at the
                                // right row.
                                for (int position : reverseSortedPositions) {
                                    adapter.delete(position);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
        listView.setOnTouchListener(touchListener);
        listView.setOnScrollListener(touchListener.makeScrollListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PushNotiSettingActivity.this , PushNotiAddActivity.class);
                // The editor treats a positive id as an existing reminder and loads it.
                intent.putExtra("noti_id", adapter.get(position).get_id());
                startActivity(intent);
            }
        });

        findViewById(R.id.btnPushAdd).setOnClickListener(this);
        findViewById(R.id.backImgBtn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImgBtn:
                onBackPressed();
                break;
            case R.id.btnPushAdd:
                // The limit is checked against a fresh database count rather than the adapter.
                // With 10 stored the alert shows, and with 9 the editor opens.
                ArrayList<Notification> notificationArrayList = DBPool.getInstance(context).getAllNotifications() ;
                if(notificationArrayList.size() >= 10) {
                    showAddAlert();
                } else {
                    Intent intent = new Intent(this, PushNotiAddActivity.class);
                    intent.putExtra("noti_id", -1);
                    startActivity(intent);
                }
                break;
        }
    }

    public void showAddAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false) ;
        builder.setMessage("학습 알림 추가는 최대 10개까지 가능합니다.") ;
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        } );
        builder.create().show();
    }

    private class NotificationListAdapter extends ArrayAdapter<Notification> {
        /**
         * This list is the only source of rows, because getCount and get read it and
         * ArrayAdapter's own storage stays empty.
         */
        private ArrayList<Notification> notificationArrayList = new ArrayList<Notification>() ;
        private Context context ;

        public NotificationListAdapter(Context context, int textViewResourceId) {
            // The resource id goes to the superclass, but getView inflates push_list_row itself.
            super(context, textViewResourceId);
            this.context = context ;
            notificationArrayList = DBPool.getInstance(context).getAllNotifications() ;
        }

        @Override
        public int getCount() {
            return notificationArrayList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.push_list_row, null);
            }
            ((TextView) v.findViewById(R.id.notification_list_title)).setText(String.format("알림 %d", position + 1));

            // adapter is this same instance, assigned in onCreate.
            Notification notification = adapter.get(position) ;
            int dow = notification.getDaysOfWeek();
            int hour = notification.getHour();
            int minute = notification.getMinute();

            StringBuffer timeBuffer = new StringBuffer();
            // Uses the same 12-hour rule as the editor: hour 13 shows 오후 01 and hour 12 shows 오후
            // 12.
            timeBuffer.append((hour >= 12) ? "오후" : "오전");
            timeBuffer.append(" ");
            timeBuffer.append(String.format("%02d:%02d",
                            (hour > 12) ? hour - 12 : hour,
                            minute));
            String time = timeBuffer.toString();

            StringBuffer daysBuffer = new StringBuffer();
            ArrayList<String> daysStrs = new ArrayList<String>();
            // Bits 0x01 to 0x40 map to Sunday through Saturday in order, matching the editor's
            // Calendar-based default. For example, dow 0x22 lists 월, 금 and shows "월, 금요일".
            if ((dow & 0x01) > 0) daysStrs.add("일");
            if ((dow & 0x02) > 0) daysStrs.add("월");
            if ((dow & 0x04) > 0) daysStrs.add("화");
            if ((dow & 0x08) > 0) daysStrs.add("수");
            if ((dow & 0x10) > 0) daysStrs.add("목");
            if ((dow & 0x20) > 0) daysStrs.add("금");
            if ((dow & 0x40) > 0) daysStrs.add("토");

            if (daysStrs.size() > 0) {
                daysBuffer.append(TextUtils.join(", ", daysStrs));
                daysBuffer.append("요일");
            } else {
                // A mask with no bits set shows 없음 in place of a day list.
                daysBuffer.append("없음");
            }
            String days = daysBuffer.toString();

            ((TextView) v.findViewById(R.id.notification_list_daytime)).setText(
                    String.format("%s / %s", time, days));
            ((ImageView) v.findViewById(R.id.notification_list_enabled)).
                    setImageResource(notification.isOn() ? R.drawable.noti_ic_on : R.drawable.noti_ic_off);
            return v;
        }

        public void reload() {
            notificationArrayList = DBPool.getInstance(context).getAllNotifications() ;
            notifyDataSetChanged();
        }

        public void delete(int position) {
            // remove returns the reminder, so its alarm can be cancelled and its database row
            // deleted by id afterward.
            Notification selected = notificationArrayList.remove(position);
            NewToeicVocaApplication app = (NewToeicVocaApplication) getApplication();
            app.cancelNotification(selected);
            DBPool.getInstance(context).deleteNotification(selected.get_id());
            notifyDataSetChanged();
        }

        /**
         * Reads the adapter's own list, so the position must be below getCount.
         */
        public Notification get(int position) {
            return notificationArrayList.get(position) ;
        }
    }
}
