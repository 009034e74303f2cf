/*
 * Shows the user's saved words as a multi-select list and runs study, test or deletion on the
 * chosen ones. onResume reloads vocabularyList from DBPool and empties selectedList. ListAdapter
 * draws each row from vocabularyList and marks a row as selected when its object is in
 * selectedList. Row taps and the select-all and deselect-all buttons change selectedList and then
 * refresh the adapter. Study and test pass selectedList as a parcelable list extra, and deletion
 * removes the selected words from the database before reloading.
 */
package com.talnoria.newtoeicvoca.myword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.data.Voca;
import com.talnoria.newtoeicvoca.study.StudyVocaActivity;
import com.talnoria.newtoeicvoca.study.TestActivity;

import java.util.ArrayList;

public class MyWordActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String TAG = "ST_COM";
	
	/**
	 * Both request codes are sent with startActivityForResult, but onActivityResult does not check
	 * them.
	 */
	private static final int STUDY_REQUEST = 1;
	private static final int TEST_REQUEST = 2;

	private Context context;
	private DBPool dbPool;
	private ListAdapter adapter;

	@Bind(R.id.listView)
	ListView listView;

	/**
	 * setData and changeSelected replace these lists rather than clearing them. Selection is
	 * matched by reference, so selectedList must hold the same objects as vocabularyList.
	 */
	private ArrayList<Voca> vocabularyList = new ArrayList<Voca>();
	private ArrayList<Voca> selectedList = new ArrayList<Voca>();

	@OnClick(R.id.backImgBtn)
	void clickBack() {
		onBackPressed();
	}

	@OnClick(R.id.btnSelectAll)
	void clickSelectAll() {
		changeSelected(true);
	}

	@OnClick(R.id.btnDeselectAll)
	void clickDeselectAll() {
		changeSelected(false);
	}

	@OnClick(R.id.btnStudy)
	void clickStudy() {
		startStudy();
	}

	@OnClick(R.id.btnTest)
	void clickTest() {
		startTest();
	}

	@OnClick(R.id.btnDelete)
	void clickDelete() {
		delete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_word);

		// The activity itself is kept as the context for the dialogs and the row inflater.
		context = this;
		dbPool = DBPool.getInstance(context);

		// This bind has to run before listView is used on the next lines, because it is what
		// assigns the field.
		ButterKnife.bind(this);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads on every return to the screen, which also empties the selection.
		setData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When the list is empty there are no rows, so this guard returns without doing anything.
		if (vocabularyList.size() != 0) {
			boolean isExist = false;
			Voca vocabulary = vocabularyList.get(position);
			// Toggles the tapped word by object identity. A word already in selectedList is
			// removed and any other word is appended, so tapping one row twice leaves it
			// unselected.
			for (Voca vc : selectedList) {
				if (vc == vocabulary) {
					isExist = true;
				}
			}

			if (isExist) {
				selectedList.remove(vocabulary);
			} else {
				selectedList.add(vocabulary);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK leads to a test, whether it came from study or from a test. The call runs
		// before onResume, so selectedList still holds the previous selection when startTest reads
		// it.
		if (resultCode == RESULT_OK) {
			startTest();
		}
	}

	private void setData() {
		// The selection starts empty after every reload.
		selectedList = new ArrayList<Voca>();
		vocabularyList = dbPool.getSavedVocas();

		// The adapter stores no items of its own; getCount and getView read vocabularyList
		// directly.
		adapter = new ListAdapter(context);
		adapter.notifyDataSetChanged();

		// INVISIBLE hides the empty-list message but keeps its space in the layout.
		findViewById(R.id.txtEmpty).setVisibility(vocabularyList.size() == 0 ? View.VISIBLE : View.INVISIBLE);

		listView.setAdapter(adapter);
	}

	private void changeSelected(boolean isSelect) {
		if (vocabularyList.size() != 0) {
			// A fresh list is built, and select-all copies every loaded word into it, so the same
			// objects match in getView.
			selectedList = new ArrayList<Voca>();
			if (isSelect) {
				selectedList.addAll(vocabularyList);
			}

			adapter.notifyDataSetChanged();
		}
	}

	private void delete() {
		if (selectedList.size() == 0) {
			alertNoSelected();
		} else {
			alertDelete();
		}
	}

	private void startStudy() {
		if (selectedList.size() == 0) {
			alertNoSelected();
		} else {
			Intent intent = new Intent(this, StudyVocaActivity.class);
			// The test intent carries the same selection, type and title, differing only in the
			// list's extra key.
			intent.putParcelableArrayListExtra("Study", selectedList);
			intent.putExtra("type", 4);
			intent.putExtra("title", this.getResources().getString(R.string.title_activity_my_word));
			startActivityForResult(intent, STUDY_REQUEST);
		}
	}

	private void startTest() {
		if (selectedList.size() == 0) {
			alertNoSelected();
		} else {
			Intent intent = new Intent(this, TestActivity.class);
			intent.putExtra("type", 4);
			intent.putExtra("title", this.getResources().getString(R.string.title_activity_my_word));
			intent.putParcelableArrayListExtra("Test", selectedList);
			startActivityForResult(intent, TEST_REQUEST);
		}
	}

	private void alertNoSelected() {
		AlertDialog.Builder builder_s = new AlertDialog.Builder(context);
		builder_s.setMessage("선택된 단어가 없습니다.");
		builder_s.setCancelable(false);
		// The listener is empty, so pressing the button only closes the dialog.
		builder_s.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder_s.create().show();
	}

	private void alertDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("나만의 단어장에서 선택하신 단어를 삭제하시겠습니까?");
		builder.setCancelable(false);
		builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each selected word is removed by id. setData then reloads the remaining words
				// and clears the selection.
				for (Voca vocabulary : selectedList) {
					dbPool.deleteSavedVoca(vocabulary.getId());
				}
				setData();
			}
		});
		builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	private class ListAdapter extends ArrayAdapter<String> {

		public ListAdapter(Context context) {
			// Resource 0 is never inflated, because getView builds rows itself and getCount is
			// overridden.
			super(context, 0);
		}

		@Override
		public int getCount() {
			return vocabularyList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.myword_row, null);
			}

			Voca vocabulary = vocabularyList.get(position);

			TextView txtWord = (TextView) v.findViewById(R.id.txtWord);
			txtWord.setText(vocabulary.getWord());

			TextView txtMeaning = (TextView) v.findViewById(R.id.txtMeaning);
			txtMeaning.setText(vocabulary.getWholeMeaningValue1());

			// The loop stops at the first reference match.
			boolean isExist = false;
			for (Voca vc : selectedList) {
				if (vc == vocabulary) {
					isExist = true;
					break;
				}
			}
			ImageView imgSelect = (ImageView) v.findViewById(R.id.imgSelect);
			// Both images get the same selected state, so their drawables can show the row as
			// chosen.
			imgSelect.setSelected(isExist);

			ImageView imgListBgSelect = (ImageView) v.findViewById(R.id.imgListBgSelect);
			imgListBgSelect.setSelected(isExist);

			listView.setEnabled(true);
			listView.setClickable(true);

			return v;
		}
	}
}
