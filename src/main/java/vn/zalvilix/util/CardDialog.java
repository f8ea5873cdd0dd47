/*
 * Builds, in code, a top-up dialog where the player picks one of three card providers, types a
 * serial and a card code, and submits them to the card server. The constructor lays out every view
 * at fixed positions scaled from a 480-unit design and wires all clicks to onClick. onClick tracks
 * the chosen provider, checks the input with isValid, shows a progress dialog and runs a
 * CardRequestTask. That task's onPostExecute parses the server reply and either reports the card
 * value to the callback or shows an alert. A shared processing flag ignores clicks while a request
 * is running.
 */
package vn.zalvilix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import belvitec.jnihelper.MachineTaker;
import belvitec.jnihelper.NetworkChecker;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A Custom Dialog class for topping up with a prepaid phone card
 *
 */
public final class CardDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private int userId;
	/**
	 * Only shown in the info text as the amount for a 1k card; it does not affect the value passed
	 * to the callback, which comes from the server reply.
	 */
	private int denomination;
	private String unit;
	private PaymentCallback2 callback;
	private ImageView viettelCheck, vmsCheck, vnpCheck;
	private ImageView viettelCard, vmsCard, vnpCard;
	private ImageView cancelButton, submitButton;
	private EditText cardInput;
	private TextView infoText;
	/**
	 * Provider code sent to the server; null until a provider row is tapped, and isValid rejects
	 * that case.
	 */
	private String provider;
	/**
	 * Package-private so SerialTextWatcher can read and rewrite the serial text.
	 */
	EditText serialInput;
	private ProgressDialog progressDialog;
	/**
	 * True from submit until onPostExecute finishes; while it is set, onClick ignores every view,
	 * including cancel.
	 */
	private boolean processing = false;
	
	/**
	 * @param activity Current Activity
	 * @param callback Notified with the card value after a successful top-up
	 * @param userId Passed back to the callback
	 * @param denomination Amount shown for a 1k card
	 * @param unit Unit shown after the amount
	 */
	public CardDialog(Activity activity, PaymentCallback2 callback, int userId, int denomination, String unit) {
		super(activity);
		this.activity = activity;
		this.callback = callback;
		this.userId = userId;
		this.denomination = denomination;
		this.unit = unit;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		System.out.println("DialogCard");
		/*
		 * Create UI with dynamic autofitscreen
		 */
		Activity ctx = activity;
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		// The shorter screen side is the base for scaling, so the dialog fits in portrait and
		// landscape alike.
		float screenHeight = wm.getDefaultDisplay().getHeight();
		if (wm.getDefaultDisplay().getHeight() > wm.getDefaultDisplay().getWidth()) {
			screenHeight = wm.getDefaultDisplay().getWidth();
		}
		// Design units are pixels of a 480-high layout. On a 720x1280 portrait screen the shorter
		// side is 720, so rateX is 1.5 and the dialog becomes 703 by 460 pixels after truncation.
		float rateX = screenHeight / 480.0f;
		int dialogWidth = (int) (469 * rateX);
		int dialogHeight = (int) (307 * rateX);
		RelativeLayout rlMain = new RelativeLayout(ctx);
		// The background is decoded from assets like every other image; if loading fails the
		// drawable is null and the area has no background.
		rlMain.setBackgroundDrawable(loadDrawable(ctx, "card_table.png"));
		LayoutParams tableParam = new LayoutParams(dialogWidth, dialogHeight);		
		/*
		 * Provider check marks
		 */
		LayoutParams param = new LayoutParams((int) (30 * rateX), (int) (30 * rateX));
		param.leftMargin = (int) (3 * rateX);
		param.topMargin = (int) (53 * rateX);
		viettelCheck = new ImageView(ctx);
		viettelCheck.setImageDrawable(loadDrawable(ctx, "card_disable.png"));
		rlMain.addView(viettelCheck, param);
		param = new LayoutParams((int) (30 * rateX), (int) (30 * rateX));
		param.leftMargin = (int) (3 * rateX);
		param.topMargin = (int) (95 * rateX);
		vmsCheck = new ImageView(ctx);
		vmsCheck.setImageDrawable(loadDrawable(ctx, "card_disable.png"));
		rlMain.addView(vmsCheck, param);
		param = new LayoutParams((int) (30 * rateX), (int) (30 * rateX));
		param.leftMargin = (int) (3 * rateX);
		param.topMargin = (int) (136 * rateX);
		vnpCheck = new ImageView(ctx);
		vnpCheck.setImageDrawable(loadDrawable(ctx, "card_disable.png"));
		rlMain.addView(vnpCheck, param);
		/*
		 * Update card
		 */
		param = new LayoutParams((int) (90 * rateX), (int) (38 * rateX));
		param.leftMargin = (int) (35 * rateX);
		param.topMargin = (int) (49 * rateX);
		viettelCard = new ImageView(ctx);
		viettelCard.setImageDrawable(loadDrawable(ctx, "card_vt.png"));
		rlMain.addView(viettelCard, param);
		param = new LayoutParams((int) (90 * rateX), (int) (38 * rateX));
		param.leftMargin = (int) (35 * rateX);
		param.topMargin = (int) (91 * rateX);
		vmsCard = new ImageView(ctx);
		vmsCard.setImageDrawable(loadDrawable(ctx, "card_vms.png"));
		rlMain.addView(vmsCard, param);
		param = new LayoutParams((int) (90 * rateX), (int) (38 * rateX));
		param.leftMargin = (int) (35 * rateX);
		param.topMargin = (int) (132 * rateX);
		vnpCard = new ImageView(ctx);
		vnpCard.setImageDrawable(loadDrawable(ctx, "card_vnp.png"));
		rlMain.addView(vnpCard, param);
		/*
		 * Update button
		 */
		param = new LayoutParams((int) (115 * rateX), (int) (47 * rateX));
		param.leftMargin = (int) (62 * rateX);
		param.topMargin = (int) (252 * rateX);
		submitButton = new ImageView(ctx);
		submitButton.setImageDrawable(loadDrawable(ctx, "card_submit.png"));
		rlMain.addView(submitButton, param);
		param = new LayoutParams((int) (115 * rateX), (int) (47 * rateX));
		param.leftMargin = (int) (291 * rateX);
		param.topMargin = (int) (252 * rateX);
		cancelButton = new ImageView(ctx);
		cancelButton.setImageDrawable(loadDrawable(ctx, "card_cancel.png"));
		rlMain.addView(cancelButton, param);
		/*
		 * Update Input
		 */
		param = new LayoutParams((int) (228 * rateX), (int) (45 * rateX));
		param.leftMargin = (int) (234 * rateX);
		param.topMargin = (int) (58 * rateX);
		ImageView inputImage1 = new ImageView(ctx);
		inputImage1.setImageDrawable(loadDrawable(ctx, "card_input.png"));
		rlMain.addView(inputImage1, param);
		param = new LayoutParams((int) (228 * rateX), (int) (45 * rateX));
		param.leftMargin = (int) (234 * rateX);
		param.topMargin = (int) (110 * rateX);
		ImageView inputImage2 = new ImageView(ctx);
		inputImage2.setImageDrawable(loadDrawable(ctx, "card_input.png"));
		rlMain.addView(inputImage2, param);
		/*
		 * Update infomation text
		 */
		param = new LayoutParams((int) (460 * rateX), (int) (60 * rateX));
		param.leftMargin = (int) (10 * rateX);
		param.rightMargin  = (int) (8 * rateX);
		param.topMargin = (int) (183 * rateX);
		// Lists the bonus rate for each card size; only the 1k entry uses the constructor
		// arguments, and the rest is fixed text.
		String txtDenomination = "";
		txtDenomination += "1k: "+this.denomination+this.unit+"; ";
		txtDenomination += "10k-50k: Gấp 2 lần; ";
		txtDenomination += "100k: Gấp 2.5 lần; ";
		txtDenomination += "200k: 3 lần; ";
		txtDenomination += "300k: 3.5 lần; ";
		txtDenomination += "500k: 5 lần";
		this.infoText = new TextView(ctx);
		this.infoText.setText(txtDenomination);
		this.infoText.setTextColor(Color.WHITE);
		this.infoText.setTextSize(16);
		rlMain.addView(this.infoText, param);
		/*
		 * Input number
		 */
		param = new LayoutParams((int) (218 * rateX), (int) (45 * rateX));
		param.leftMargin = (int) (239 * rateX);
		param.topMargin = (int) (60 * rateX);
		serialInput = new EditText(ctx);
		serialInput.setHint("Nhập mã Serial");
		serialInput.setTextColor(Color.BLACK);
		serialInput.setBackgroundColor(Color.TRANSPARENT);
		serialInput.setTextSize(16);
		// The same filter array caps both inputs at 15 characters.
		InputFilter[] maxLenFilter = new InputFilter[1];
		maxLenFilter[0] = new InputFilter.LengthFilter(15);
		serialInput.setFilters(maxLenFilter);
		rlMain.addView(serialInput, param);
		param = new LayoutParams((int) (218 * rateX), (int) (45 * rateX));
		param.leftMargin = (int) (239 * rateX);
		param.topMargin = (int) (112 * rateX);
		cardInput = new EditText(ctx);
		cardInput.setHint("Nhập mã thẻ nạp");
		cardInput.setTextColor(Color.BLACK);
		cardInput.setBackgroundColor(Color.TRANSPARENT);
		cardInput.setTextSize(16);
		// The card code accepts digits only, while the serial may hold letters, which
		// SerialTextWatcher restricts to letters and digits.
		cardInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardInput.setFilters(maxLenFilter);
		rlMain.addView(cardInput, param);
		/*
		 * Update window
		 */
		setContentView(rlMain, tableParam);
		viettelCheck.setOnClickListener(this);
		vmsCheck.setOnClickListener(this);
		vnpCheck.setOnClickListener(this);
		viettelCard.setOnClickListener(this);
		vmsCard.setOnClickListener(this);
		vnpCard.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Each edit of the serial is checked by SerialTextWatcher, which trims characters that are
		// not letters or digits.
		serialInput.addTextChangedListener(new SerialTextWatcher(this));
	}
	
	/**
	 * Load encrypted image asset
	 * @param ctx
	 * @param filename
	 * @return Drawable, or null if the asset could not be read
	 */
	private static Drawable loadDrawable(Context ctx, String filename) {
		// Opens card/<filename> from assets, decodes the whole stream with
		// XorStreamDecoder.readDecrypted and the key below, then builds the drawable from the
		// decoded bytes. An IOException is printed and null is returned, so callers get a view
		// with no image rather than a crash.
		Drawable image = null;
		try {
			AssetManager mngr = ctx.getResources().getAssets();
			InputStream is = mngr.open("card/" + filename);
			final String passwd = "YOUR_ASSET_KEY";
			is = new ByteArrayInputStream(XorStreamDecoder.readDecrypted(is, passwd));
			image = Drawable.createFromStream(is, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * Dismiss progress dialog
	 */
	private void dismissProgress() {
		// Clearing the field means each submit creates a fresh progress dialog, and a second call
		// does nothing.
		if(progressDialog != null) {
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Show message in alert
	 * @param msg
	 */
	private void showAlert(String msg) {
		// Built on the host activity rather than this dialog and shown on top of it; its only
		// button and a touch outside both cancel just the alert.
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle("Thông báo!");
		ad.setMessage(msg)
		.setNegativeButton("Đồng ý", new DialogCancelListener(this));
		final AlertDialog alertDialog = ad.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}
	
	/**
	 * Check if field was filled enough require length
	 * @return Validator result
	 */
	private boolean isValid() {
		//provider
		if(this.provider == null || this.provider.length() <= 0) {
			// Checks run in the order provider, serial, card code, network. Each failure shows its
			// own alert and stops, so only the first problem is reported.
			showAlert("Xin vui lòng lựa chọn loại thẻ nhà mạng bạn muốn nạp!");
			return false;
		}
		//serial
		if(serialInput.getText().length() < 6) {
			showAlert("Mã số Serial không đúng quy định. Xin vui lòng kiểm tra lại!");
			return false;
		}
		//card
		if(cardInput.getText().length() < 12) {
			showAlert("Mã số thẻ nạp không đúng qui định. Xin vui lòng kiểm tra lại!");
			return false;
		}
		if(NetworkChecker.isOnline(activity) == false) {
			showAlert("Không thể kết nối server. Xin vui lòng bật 3G/WIFI để thực hiện giao dịch!");
			return false;
		}
		return true;
	}
	
	@Override
	public final void onClick(View v) {
		// A request in flight blocks every click, so neither a second submit nor cancel can happen
		// until onPostExecute clears the flag.
		if(processing == true) return;
		// Selecting a provider reloads and decodes the check images from assets on every tap; the
		// chosen row gets the enabled mark and the other two get the disabled one.
		if(v.equals(viettelCheck) || v.equals(viettelCard)) {
			viettelCheck.setImageDrawable(loadDrawable(activity, "card_enable.png"));
			vmsCheck.setImageDrawable(loadDrawable(activity, "card_disable.png"));
			vnpCheck.setImageDrawable(loadDrawable(activity, "card_disable.png"));
			//provider
			provider = "VIETTEL";
		}
		else if(v.equals(vmsCheck) || v.equals(vmsCard)) {
			vmsCheck.setImageDrawable(loadDrawable(activity, "card_enable.png"));
			viettelCheck.setImageDrawable(loadDrawable(activity, "card_disable.png"));
			vnpCheck.setImageDrawable(loadDrawable(activity, "card_disable.png"));
			//provider
			provider = "VMS";
		}
		else if(v.equals(vnpCheck) || v.equals(vnpCard)) {
			vnpCheck.setImageDrawable(loadDrawable(activity, "card_enable.png"));
			vmsCheck.setImageDrawable(loadDrawable(activity, "card_disable.png"));
			viettelCheck.setImageDrawable(loadDrawable(activity, "card_disable.png"));
			//provider
			provider = "VNP";
		}
		else if(v.equals(submitButton)) {
			if(this.isValid()) {
				String card_serial = this.serialInput.getText().toString().trim();
				String card_code = this.cardInput.getText().toString().trim();
				
				String strURL = HttpUtil.getCardUrl();
				System.out.println("strURL: "+strURL);
				// Form fields sent to the card server: the partner code, "a" for os, the serial,
				// the card code, the provider and the device's Android id.
				List<NameValuePair> dataPairs = new ArrayList<NameValuePair>();
				dataPairs.add(new BasicNameValuePair("code", HttpUtil.partnerCode));
				dataPairs.add(new BasicNameValuePair("os", "a"));
				dataPairs.add(new BasicNameValuePair("card_serial", card_serial));
				dataPairs.add(new BasicNameValuePair("card_code", card_code));
				dataPairs.add(new BasicNameValuePair("provider", provider));
				dataPairs.add(new BasicNameValuePair("devices", MachineTaker.getAndroidId(this.activity)));
		
				this.dismissProgress();
				this.progressDialog = new ProgressDialog(this.activity);
				// Not cancelable, so back does not hide it; SearchKeyBlocker also swallows the
				// search key while it shows.
				this.progressDialog.setCancelable(false);
				this.progressDialog.setTitle(null);
				this.progressDialog.setIndeterminate(true);
				this.progressDialog.setMessage("Đang thực hiện ...");
				this.progressDialog.setOnKeyListener(new SearchKeyBlocker(this));
				this.progressDialog.show();
				// Set only after the progress dialog is visible, and reset in the finally block
				// below on every outcome.
				processing = true;
				// An anonymous subclass, so the reply is handled on the UI thread with access to
				// this dialog's fields.
				CardRequestTask task = new CardRequestTask(strURL, dataPairs) {
					@Override
					protected final void onPostExecute(String result) {
						try {
							// get() here returns the value doInBackground already produced, the
							// same as result, since the task is finished when onPostExecute runs.
							String strCardResult = get();
							// A null reply means the HTTP call threw or returned status 300 or
							// higher.
							if (strCardResult != null) {
								strCardResult = strCardResult.trim();
							} else {
								CardDialog.this.showAlert("Hệ thống thẻ nạp gặp sự cố, xin vui lòng thử lại sau!");
								return;
							}
							System.out.println("strCardResult: "+strCardResult);
							String scoin = "";
							int coin = 0;
							// A successful result looks like "00$<value>"
							if(strCardResult.startsWith("00")) {
								// For example "00$50000" splits into "00" and "50000", giving coin
								// 50000; a bare "00" leaves scoin empty and coin at 0.
								String[] carddata = strCardResult.split("\\$");
		
								if(carddata.length >= 2)
									scoin = carddata[1].trim();
		
								// A value that is not an integer, such as "00$abc", falls back to
								// 0 and is treated as a zero-value card.
								try {
									if(scoin != null && scoin.length() > 0)
										coin = Integer.parseInt(scoin);
								} catch (Exception e) {
									coin = 0;
								}
						
								// The dialog closes only when a callback is present to receive
								// userId and the value.
								if(coin > 0) {
									if(callback != null) {
										callback.onCardAccepted(userId, coin);
										dismiss();
									}
								}
								else {
									// Fields are cleared after a rejected card so the next attempt
									// starts empty; the provider choice is kept.
									CardDialog.this.showAlert("Giá trị thẻ nạp = 0vnđ. Giao dịch thất bại!");
									CardDialog.this.cardInput.setText("");
									CardDialog.this.serialInput.setText("");
								}
							} else {
								// Any reply not starting with "00" counts as an invalid or used
								// card.
								CardDialog.this.showAlert("Giao dịch thất bại. Thẻ nạp không đúng hoặc đã được sử dụng!");
								CardDialog.this.cardInput.setText("");
								CardDialog.this.serialInput.setText("");
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							CardDialog.this.showAlert("Hệ thống thẻ nạp gặp sự cố, xin vui lòng thử lại sau!");
							return;
						} catch (ExecutionException e) {
							e.printStackTrace();
							CardDialog.this.showAlert("Hệ thống thẻ nạp gặp sự cố, xin vui lòng thử lại sau!");		
							return;
						}
						finally {
							// Runs after every branch, including the early returns, so the dialog
							// never stays locked or covered by the progress indicator.
							processing = false;
							CardDialog.this.dismissProgress();
						}
					}
				};
				task.execute();
			}
		}
		else if(v.equals(cancelButton)) {
			dismiss();
		}
	}
}
