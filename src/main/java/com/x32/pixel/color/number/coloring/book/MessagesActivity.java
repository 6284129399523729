/*
 * Lists the in-app messages that are currently due and opens MessageActivity for the one tapped.
 * buildMessageList creates a new list from preference checks, each adding at most one item with id
 * 1, 4 or 5 and that message's stored flag. The list is built in onCreate and rebuilt on each
 * later onStart, so returning from a message screen, which clears that message's flag, refreshes
 * the adapter. An empty list replaces the list container with a placeholder.
 */
package com.x32.pixel.color.number.coloring.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.MessageAdapter;
import common.DividerDecoration;
import app.imagegen.MessageItem;
import app.prefs.AppPrefs;

import com.google.android.material.button.MaterialButton;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import java.util.ArrayList;

public class MessagesActivity extends BaseActivity {
	/**
	 * hasStarted stays false until the first onStart finishes, which skips a second build right
	 * after onCreate's build.
	 */
	private boolean hasStarted, isPro;
	private boolean isSub1, isSub2, isSub3, isCode;

	/**
	 * Replaced with a new list on each build rather than cleared, so onStart hands the new
	 * reference to the adapter with setMessages.
	 */
	private ArrayList items;
	private MessageAdapter adapter;
	private ScrollView dataContainer;
	private RelativeLayout noneContainer;

	@Override
	protected int getMenuType() {
		return 4;
	}

	private void readIntentExtras() {
		isSub1 = getIntent().getBooleanExtra("is_sub_1", false);
		isSub2 = getIntent().getBooleanExtra("is_sub_2", false);
		isSub3 = getIntent().getBooleanExtra("is_sub_3", false);
		isCode = getIntent().getBooleanExtra("is_code", false);
		// Read once at creation and passed to the eligibility check for item 5 on every rebuild.
		isPro = AppPrefs.getInstance(this).isUnlimited();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_messages;
	}

	private void initViews() {
		buildMessageList();

		hasStarted = false;

		dataContainer = (ScrollView) findViewById(R.id.dataContainer);
		noneContainer = (RelativeLayout) findViewById(R.id.noneContainer);

		// The retry button is hidden, so the empty placeholder shows only the no-messages text.
		MaterialButton btnTryAgain = (MaterialButton) findViewById(R.id.btnTryAgain);
		btnTryAgain.setVisibility(View.GONE);

		TextView errorText = (TextView) findViewById(R.id.errorText);
		errorText.setTypeface(lightTypeface);
		errorText.setText(R.string.no_email);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.line_divider_padding, getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin)));
		adapter = new MessageAdapter(this, titleTypeface, lightTypeface, items);
		recyclerView.setAdapter(adapter);
		adapter.setClickListener(new MessageAdapter.OnMessageClickListener() {
			@Override
			public void onMessageClick(int position, View v, int id) {
				Intent intent = new Intent(getApplicationContext(), MessageActivity.class);
				intent.putExtra("extra_id", id);
				intent.putExtra("is_sub_1", isSub1);
				intent.putExtra("is_sub_2", isSub2);
				intent.putExtra("is_sub_3", isSub3);
				intent.putExtra("is_code", isCode);
				startActivity(intent);
			}
		});

		// Exactly one of the two containers is visible: the list when it has items, the
		// placeholder otherwise.
		if (items.size() > 0) {
			noneContainer.setVisibility(View.GONE);
			dataContainer.setVisibility(View.VISIBLE);
		} else {
			dataContainer.setVisibility(View.GONE);
			noneContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first onStart after onCreate skips the rebuild. Later starts rebuild the list so
		// that flags cleared in MessageActivity show up.
		if (hasStarted) {
			buildMessageList();

			adapter.setMessages(items);
			adapter.notifyDataSetChanged();

			if (items.size() > 0) {
				noneContainer.setVisibility(View.GONE);
				dataContainer.setVisibility(View.VISIBLE);
			} else {
				dataContainer.setVisibility(View.GONE);
				noneContainer.setVisibility(View.VISIBLE);
			}
		}
		hasStarted = true;
	}

	private void buildMessageList() {
		// The ids 1, 4 and 5 match the switch cases in MessageActivity, and each item carries that
		// message's current preference flag.
		items = new ArrayList();
		if (AppPrefs.getInstance(this).isEligibleOneDay()) {
			items.add(new MessageItem(1, getString(R.string.rate_dialog_title), getString(R.string.rate_dialog_message), AppPrefs.getInstance(this).getFlag("PREF_IS_RATE_DIALOG")));
		}
		if (AppPrefs.getInstance(this).isSecondPromptDue()) {
			items.add(new MessageItem(4, getString(R.string.pref_notifications_new_items_title), getString(R.string.pref_notifications_not_working_message), AppPrefs.getInstance(this).getFlag("PREF_IS_PROTECTED_DIALOG")));
		}
		if (AppPrefs.getInstance(this).isUnlimitedEligible(isPro)) {
			items.add(new MessageItem(5, getString(R.string.drawer_item_pro), getString(R.string.know_more_text), AppPrefs.getInstance(this).getFlag("PREF_IS_UNLIMITED_DIALOG")));
		}
	}
}
