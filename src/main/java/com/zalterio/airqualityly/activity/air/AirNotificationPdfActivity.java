/*
 * Shows one air notification fetched by the GUID passed in the intent, and lets the user download
 * its PDF or delete it. onCreate binds the views and starts loadData, which posts the guid and
 * parses the reply into model; CallBackListener then fills the title, size and upload time from
 * that model. The delete path asks for a password, compares it with the intent's password, calls
 * deleteData on a match, and finishes with a result that carries isDelete.
 */
package com.zalterio.airqualityly.activity.air;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.model.NotificationModel;
import com.zalterio.airqualityly.util.CustomDialog;
import com.zalterio.airqualityly.util.CustomToast;
import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.util.HttpDownLoadHelper;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.MapApplication;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class AirNotificationPdfActivity extends Activity implements
		View.OnClickListener {

	private Button read_button;
	private Button delete_button;
	private NotificationModel model;
	private String GUID;
	private String fileName_true = "";
	private String pageflag = "";
	private TextView notice_time_pdf;
	private TextView size_pdf;
	private TextView upload_time_pdf;
	/**
	 * Sent as the result code after a delete attempt, whether or not the delete succeeded.
	 */
	public static final int RESULT_CODE = 1;
	/**
	 * Becomes true only when the server reports more than zero deleted rows, and is returned to
	 * the caller as the "isDelete" extra.
	 */
	private boolean isDelete = false;
	private Button btn_back;
	/**
	 * Comes from the intent, and the typed password must equal it exactly before deleteData runs.
	 */
	private String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_notification_pdf);

		Intent intent = getIntent();
		password = intent.getStringExtra("password");
		GUID = intent.getStringExtra("GUID");
		pageflag = intent.getStringExtra("pageflag");
		fileName_true = intent.getStringExtra("fileName_true");
		read_button = (Button) findViewById(R.id.read_button);
		btn_back = (Button) findViewById(R.id.btn_back);

		notice_time_pdf = (TextView) findViewById(R.id.notice_time_pdf);
		size_pdf = (TextView) findViewById(R.id.size_pdf);
		upload_time_pdf = (TextView) findViewById(R.id.upload_time_pdf);
		delete_button = (Button) findViewById(R.id.delete_button);

		read_button.setOnClickListener(this);
		delete_button.setOnClickListener(this);

		btn_back.setOnClickListener(this);
		// Called last because its callback writes into the TextViews bound above.
		loadData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.read_button:
			final String path = model.C4531_PATH;// 文件路径
			// The saved file is named after the title shown on screen, so a title of "5月通知" is
			// saved as "5月通知.pdf".
			final String fileName = notice_time_pdf.getText().toString()
					+ ".pdf";

			// The server base comes from the saved "server" setting, or MapApplication.HTTPSERVER
			// if none is stored, and the model's path is added after "/upload/".
			final String server_url = MapApplication.systemSet.getString(
					"server", MapApplication.HTTPSERVER);
			HttpDownLoadHelper httpDownLoader = new HttpDownLoadHelper(this,
					server_url + "/upload/" + path, "/LYHJ/", fileName);
			httpDownLoader.showDownloadDialog();
			break;
		case R.id.delete_button:
			deleteKeyEvent();

			break;
		}

	}

	private void loadData() {
		// Dialog id 257 matches the case in onCreateDialog and the removeDialog call in
		// CallBackListener.
		showDialog(257);
		DoHttpRequest request = new DoHttpRequest(
				0,
				"/AirService/GetAirNotifacationModel",
				PostData(),
				new CallBackListener(),
				AirNotificationPdfActivity.this,
				// 数据回调
				new DoHttpRequest.OperatingDataListener() {
					@Override
					public void callOperatingData(String result) {

						Type type = new TypeToken<NotificationModel>() {
						}.getType();

						// This fills model, which CallBackListener reads, so the parse has to run
						// before that callback.
						model = JsonHelper.parseObject(result, type);
					}
				}, null);

		ThreadPoolUtils.execute(request);
	}

	/**
	 * 删除数据
	 */
	private void deleteData() {
		DoHttpRequest request = new DoHttpRequest(
				0,
				"/AirService/DeleteAirNotifacation",
				PostData(),
				new DeleteBackListener(),
				AirNotificationPdfActivity.this,
				// 数据回调
				new DoHttpRequest.OperatingDataListener() {
					@Override
					public void callOperatingData(String result) {

						// The reply is read as a count of deleted rows, and any value above zero
						// counts as success.
						int row = Integer.valueOf(result);
						if (row > 0) {
							isDelete = true;
						} else {
							// On failure isDelete stays false, and the caller still receives that
							// value through DeleteBackListener.
							CustomToast.showMessageShort(
									AirNotificationPdfActivity.this, "删除失败。");
						}

					}
				}, null);

		ThreadPoolUtils.execute(request);
	}

	/**
	 * Both the load request and the delete request send only the guid, under the key "guid".
	 */
	private List<BasicNameValuePair> PostData() {

		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("guid", GUID));

		return postData;
	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			removeDialog(257);
			// The title joins the model's C4531_MONTH with the fileName_true passed in the intent.
			notice_time_pdf.setText(model.C4531_MONTH + fileName_true);
			size_pdf.setText("文件大小：" + model.C4531_SIZE);
			final SimpleDateFormat bjSdf = new SimpleDateFormat(
					"上传时间：yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			// The Chinese label is part of the date pattern and has no pattern letters, so the
			// formatted string already starts with it.
			upload_time_pdf.setText(bjSdf.format(model.C4531_TIME));
		}
	}

	private class DeleteBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			// Runs after the delete request completes, and returns isDelete to the caller and
			// closes the screen even when the delete failed.
			Intent intent = new Intent();
			intent.putExtra("isDelete", isDelete);
			setResult(RESULT_CODE, intent);
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Shows the progress dialog as soon as it is created, and the same dialog closes when
		// removeDialog(257) is called.
		case 257:
			Dialog dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_loaddata));
			dialog.show();
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	private void deleteKeyEvent() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.custom_dialog_text, null);
		TextView message = (TextView) layout.findViewById(R.id.message);
		message.setText("需要验证密码才可删除。");
		final EditText txt_password = (EditText) layout
				.findViewById(R.id.txt_password);

		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setView(layout);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String getpassword = txt_password.getText().toString();
				// The comparison is exact and case-sensitive, and on a mismatch the user only sees
				// a toast while the record is left in place.
				if (!getpassword.equals(password)) {
					CustomToast.showMessageShort(
							AirNotificationPdfActivity.this, "密码不正确");
				} else {
					deleteData();
				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

	}
}
