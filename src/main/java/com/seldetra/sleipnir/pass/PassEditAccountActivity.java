/*
 * Builds a vertical form in code with an address field, prefilled from the sync client's current
 * username, a masked password field and a button. Each button press reads both fields at that
 * moment and enqueues a new AccountTask of kind 2, holding this activity through a
 * SyncActivityHolder.
 */
package com.seldetra.sleipnir.pass;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seldetra.sleipnir.R;

import app.bookmark.AccountTask;
import app.pass.sync.SyncActivityHolder;
import app.settings.BaseActivity;
import app.sync.SyncHolder;

/**
 * Changes the sync account's mail address and password (AccountTask kind 2). An empty new password
 * keeps the old one. The task finishes this activity on success.
 */
public class PassEditAccountActivity extends BaseActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.change_password);
		final LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText mail = new EditText(this);
		mail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mail.setText(SyncHolder.client.username);
		layout.addView(mail);
		final EditText password = new EditText(this);
		// The password variation masks the typed characters.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setHint(R.string.password);
		layout.addView(password);
		final Button ok = new Button(this);
		ok.setText(R.string.change_password);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is trimmed of surrounding spaces, but the password is passed exactly
				// as typed, with no length or format check here.
				new AccountTask(new SyncActivityHolder(PassEditAccountActivity.this),
						mail.getText().toString().trim(), password.getText().toString()).enqueue(2);
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
