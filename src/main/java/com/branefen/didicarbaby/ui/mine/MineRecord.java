/*
 * Collects user feedback: text in an edit box with a live "n/250" counter, and a type picked from
 * a three-entry dropdown. On submit the trimmed text is URL-encoded, mapped to a numeric type and
 * sent to the server. Results are reported by toast, and on success the text box is cleared.
 */
package com.branefen.didicarbaby.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MineRecord extends BaseActivity implements View.OnClickListener,
		RequestResultCallBack {
	private ImageView returnView;
	private Button commit;
	private TextView titleView;
	private EditText recordEdit;
	private TextView recordTextLen;
	private AutoCompleteTextView record_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_record);
	}

	@Override
	public void setUpViews() {
		returnView = (ImageView) findViewById(R.id.returnView);
		returnView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText(R.string.my_record);
		recordEdit = (EditText) findViewById(R.id.record_edit);
		recordTextLen = (TextView) findViewById(R.id.text_size_p);
		record_type = (AutoCompleteTextView)findViewById(R.id.record_type);
		commit = (Button) findViewById(R.id.commit);
		commit.setOnClickListener(this);
		recordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the character count over 250, for example "12/250"; it only displays the
				// count and does not cut the text.
				recordTextLen.setText(new StringBuilder()
						.append(s.toString().length()).append("/250")
						.toString());
			}
		});
		initRecordTypeList();
	}
	private void initRecordTypeList(){
		String[] array = {getString(R.string.opinion),getString(R.string.opinion_1) ,getString(R.string.opinion_2)};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, array);
		record_type.setAdapter(adapter);
		// An AutoCompleteTextView normally opens its suggestions only after typing, so a tap is
		// made to open the full list at once.
		record_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AutoCompleteTextView auto = (AutoCompleteTextView)v;
				auto.showDropDown();
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnView:
			finish();
			break;
		case R.id.commit:
			commitRecordData();
			break;

		default:
			break;
		}
	}

	private void commitRecordData() {
		String content = recordEdit.getText().toString().trim();
		try {
			// If UTF-8 encoding fails, the trimmed raw text is sent as it is.
			content = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Encoding an empty string gives an empty string, so the blank check still works after
		// encoding.
		if (!Tools.isEmpty(content)) {
			HttpRequest http = new HttpRequest();
			// The type defaults to 1; text equal to opinion_1 maps to 2 and opinion_2 to 3, so the
			// first entry and any other typed text both send 1.
			int typeId =1;
			String text = record_type.getText().toString();
			if(text.equals(getString(R.string.opinion_2))){
				typeId=3;
			}else if(text.equals(getString(R.string.opinion_1))){
				typeId=2;
			}
			http.request(this,
					Params.getRecordDataParam(typeId,content),
					EntityObject.class, this);

		} else {
			doToast(R.string.mine_record_not_empty);
		}

	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		if (result.getErrorCode() == 0) {
			doToast(R.string.mine_record_sucess);
			// Clearing the text also fires the TextWatcher, which resets the counter to "0/250".
			recordEdit.setText("");
		} else {
			doToast(R.string.mine_record_failed);
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		doToast(R.string.mine_record_failed);
	}
}
