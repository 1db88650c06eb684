/*
 * Runs a checkout screen. It checks the launch extras, asks the server for the payable amount, the
 * payment channels and the user's coupons, and builds a channel list and a coupon popup from the
 * answer. The pay button submits an order, and submitOrderHandler sends the user to a web pay
 * screen or an external URL. Results arrive through onActivityResult, the broadcast receiver or
 * delayed order queries. Each path goes through sendCallbackMessage into mHandler, which reports
 * to YdPay. The static ctx, dialog, dialogHandler and queryHandler are set in onCreate before the
 * first request, and onDestroy clears the dialog ones.
 */
package com.bravitor.account.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitor.account.YDAccount;
import com.bravitor.account.net.ErrorCode;
import com.bravitor.account.net.HttpResponseHandler;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.ui.InfoDialog;
import com.bravitor.account.ui.TipsDialog;
import com.bravitor.account.ui.WebViewJsFunction;
import com.bravitor.account.util.AmountUtils;
import com.bravitor.account.util.DimenUtils;
import com.bravitor.account.util.PayResult;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面类，展示支付表单，发起支付请求<br>
 */
public class YdCheckoutActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Handles the SDK_PAY_FLAG messages posted by sendCallbackMessage, so every result report runs
	 * on the main thread in the order it was posted. It forwards the numeric status and the result
	 * JSON to YdPay, and it finishes the activity only when the status is "9000".
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG:
					// The unchecked cast holds because sendCallbackMessage is the only sender of
					// SDK_PAY_FLAG, and it always puts a Map of String to String in obj.
					PayResult payResult = new PayResult((Map<String,String>) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// parseInt needs a numeric status. Every caller of sendCallbackMessage passes
					// "9000", "7000" or "6001".
					YdPay.getInstance().onPayResult(Integer.parseInt(resultStatus), payResult.getResult());
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						finish();
					} else if (TextUtils.equals(resultStatus, "6001")) {

					}
					break;
				default:
					break;
			}
		};
	};


    /**
     * This is a Handler message id, so it does not clash with the request code of the same value
     * below.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * These request codes go to startActivityForResult and are read back in onActivityResult.
     * codeToPayWayName names only REQ_PAY_ZFB, WX, QQ and CUP, so the other codes map to "".
     */
    private static final int REQ_AGREE = 1;
	private static final int REQ_PAY_ZFB = 2;
	private static final int REQ_PAY_WX = 4;
	private static final int REQ_PAY_QQ = 8;
	private static final int REQ_PAY_CUP = 16;
    private static final int REQ_PAY_WX_NATIVE_ACTIVITY = 32;
	private static final int REQ_PAY_WX_GL = 64;

	private TextView titleTv;
	private Button payButton;
	private TextView orderNameTv;
	private TextView priceTv;
    private TextView yd_pay_discount;
	/**
	 * The fields from here to userpara are filled from the launch intent by checkExtra and are
	 * sent again with submitOrder.
	 */
	private String orderId;
	private String orderName;
	private String userId;
	private String productNo;
	private String channel;
	private String userpara;
	private TextView noticeTv;

	/**
	 * Holds the statusCode of the last channel query. The dismiss listener in noticeDialog reads
	 * it to decide whether to open the real-name flow.
	 */
	private int code;

	private ListView paylist;
	private MyAdapter adapter;
	private ListView listview;
	/**
	 * Holds the channel code currently selected. The MyAdapter constructor sets it first, and each
	 * list item click replaces it. The pay button sends it and saves it as "pay_pcode".
	 */
	private String pcode;
	private PopupWindow popupWindow;
	/**
	 * Server coupons. initView appends a "不使用券" entry with couponAmount 0, so that entry is always
	 * last.
	 */
	private JSONArray userCoupons;
	private TextView yd_pay_coupon;
	private LinearLayout yd_pay_coupon_pop;
    private LinearLayout yd_pay_coupon_linearLayout;
	private TextView yd_pay_dis;
	/**
	 * Starts as the intent's "price" extra (0 when missing). A successful channel query then
	 * replaces it with the server's "amount".
	 */
	private int price = 0; // unit cent
    /**
     * Holds the selected coupon's JSON text, or "" when no coupon or the zero-amount entry is
     * chosen. It is sent as is with submitOrder.
     */
    private String coupon = "";

    /**
     * These fields are static, so a new instance's onCreate overwrites them. onDestroy nulls
     * dialog and dialogHandler.
     */
    private static ProgressDialog dialog;
    private static Handler dialogHandler;

	private static Handler queryHandler;

	/**
	 * Set in onCreate. dialogHandler casts it to Activity to check isFinishing before it touches
	 * the dialog.
	 */
	private static Context ctx;
	private long lastClickTime = 0L;
	/**
	 * Turns the "PAY_RESULT" extra into callback statuses: WX_OK becomes 9000, WX_FAIL becomes
	 * 7000 and WX_CANCEL becomes 6001. Any other value is ignored. onCreate registers the receiver
	 * and onDestroy unregisters it.
	 */
	private BroadcastReceiver payResultBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(YdPay.PAY_RESULT_ACTION)) {
				String info = intent.getStringExtra("PAY_RESULT");
				if (info.equals("WX_OK")) {
					sendCallbackMessage("9000", codeToPayWayName(REQ_PAY_WX));
				} else if (info.equals("WX_FAIL")) {
					sendCallbackMessage("7000", codeToPayWayName(REQ_PAY_WX));
				} else if (info.equals("WX_CANCEL")) {
                    sendCallbackMessage("6001", codeToPayWayName(REQ_PAY_WX));
                }
			}
		}
	};


	/**
	 * Handles the channel query started in onCreate. onStart shows the progress dialog through
	 * dialogHandler, and onSuccess always dismisses it in finally.
	 */
	HttpResponseHandler getAllChannelListener = new HttpResponseHandler(Looper.getMainLooper()) {
        @Override
        public void onStart() {
            if (dialogHandler != null) {
                Message msg = dialogHandler.obtainMessage();
                // what = 1 tells dialogHandler to set the message from the "dialogMsg" bundle key
                // and show the dialog.
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("dialogMsg", getString(ResUtils.getString("ydpay_checkout_launching_notice")));
                msg.setData(bundle);
                dialogHandler.sendMessage(msg);
            }
		};

        @Override
        public void onSuccess(String response) {
			try {
                JSONObject obj = new JSONObject(response);
                code = obj.getInt("statusCode");
                if (code == ErrorCode.SUCCESS_CODE) {
                    // optInt gives 0 when "amount" is missing. Only a positive amount stores the
                    // channels and coupons and builds the view with initView.
                    price = obj.optInt("amount");
                    if (price > 0) {
                        channel = obj.getString("content");
                        if (obj.has("userCoupons")) {
                            userCoupons = obj.getJSONArray("userCoupons");
                            Log.e("hz","userCoupons : "+userCoupons.toString());
                        }
                        initView();
                    }
                } else {
                    // A non-success status shows statusInfo in noticeDialog. Dismissing that
                    // dialog finishes the activity.
                    String statusInfo = obj.getString("statusInfo");
                    if (!TextUtils.isEmpty(statusInfo)) {
                        noticeDialog(statusInfo);
                    }
                }
			} catch (Exception e) {
				// Any parse or view error is routed to onFailure, which shows a toast and
				// finishes. The finally block still sends its own dismiss, and the handler checks
				// isShowing before it dismisses.
				onFailure(0);
			} finally {
                if (dialogHandler != null) {
                    dialogHandler.sendEmptyMessage(0);
                }
            }
		}

		@Override
		public void onFailure(int errorCode) {
            Toast.makeText(ctx, ResUtils.getString("ydpay_launch_checkout_failure_notice"), Toast.LENGTH_SHORT).show();
            if (dialogHandler != null) {
                dialogHandler.sendEmptyMessage(0);
            }
            finish();
		}
	};
	/**
	 * Handles the order result query sent by queryHandler. Only the first entry of "orders" goes
	 * to dealWithPayResult. On a non-success status, an error or a failure it only logs, so no
	 * further query is scheduled.
	 */
	final HttpResponseHandler glWXHandler = new HttpResponseHandler(Looper.getMainLooper()) {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(String response) {
			Log.e("hz", "glWXHandler response : "+response);
			try {
				JSONObject obj = new JSONObject(response);
				if (obj.getInt("statusCode") == ErrorCode.SUCCESS_CODE) {
					JSONArray jArray = obj.getJSONArray("orders");
					if (jArray.length() > 0) {
						JSONObject jsonData = jArray.getJSONObject(0);
						dealWithPayResult(jsonData);
					}
				} else {
					Log.e("hz", "GL WX Query Pay Result Failure!");
				}
			} catch (Exception e) {
				Log.e("hz", "GL WX Query Pay Result Failure! e:"+e);
			}
		}

		@Override
		public void onFailure(int errorCode) {
			Log.e("hz", "glWXHandler onFailure errorCode:"+errorCode);
		}

	};
	/**
	 * Routes the submit response on "wapOrApp" and "payWay". APP with Z passes reqParam to
	 * doAliPayV2. WAP with Z or B opens YdWebPayActivity. WXWAP opens the URL directly or through
	 * YdWebPayActivity. A non-success status shows a toast with the code and statusInfo.
	 */
	final HttpResponseHandler submitOrderHandler = new HttpResponseHandler(Looper.getMainLooper()) {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(String response) {
			try {
				JSONObject obj = new JSONObject(response);
				int statusCode = obj.getInt("statusCode");
				if (statusCode == ErrorCode.SUCCESS_CODE) {
					String payChannel = obj.getString("pay_channel");
					String payWay = obj.getString("payWay");
					String wapOrApp = obj.getString("wapOrApp");
					if (wapOrApp.equalsIgnoreCase("APP")) {
						if (payWay.equalsIgnoreCase("Z")) {
							String reqParam = obj.getString("reqParam");
							doAliPayV2(reqParam);
						} else if (payWay.equalsIgnoreCase("W")){
						}
					} else if (wapOrApp.equalsIgnoreCase("WAP")) {
						// Both Z and B use REQ_PAY_ZFB, so onActivityResult gives both the name
						// mapped to that code.
						if (payWay.equalsIgnoreCase("Z") || payWay.equalsIgnoreCase("B")) {
							String form = obj.getString("url");
							Intent i = new Intent(YdCheckoutActivity.this, YdWebPayActivity.class);
							i.putExtra("url", form);
							i.putExtra("payWay", payWay);
							i.putExtra("action", "pay");
							startActivityForResult(i, REQ_PAY_ZFB);
						}
					} else if (wapOrApp.equalsIgnoreCase("QR")) {
						if (payWay.equalsIgnoreCase("Z") || payWay.equalsIgnoreCase("W")) {
						} else if (payWay.equalsIgnoreCase("Q")) {
						}
					} else if (wapOrApp.equalsIgnoreCase("WXAPP")) {
					} else if (wapOrApp.equalsIgnoreCase("WXWAP")) {
						String form = obj.getString("url");
						// A URL with this prefix is handed to whatever app handles it through
						// ACTION_VIEW. If no activity can take it, the exception is caught and a
						// toast is shown.
						if (form.startsWith("weixin://wap/pay")) {
							try {

								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(form));
								startActivityForResult(intent, REQ_PAY_WX);
							} catch(Exception e) {
								Toast.makeText(YdCheckoutActivity.this, ResUtils.getString("ydpay_goto_pay_failure_notice"), Toast.LENGTH_SHORT).show();

							}
						} else {
							Intent i = new Intent(YdCheckoutActivity.this, YdWebPayActivity.class);
							i.putExtra("url", form);
							i.putExtra("payWay", payWay);
							i.putExtra("action", "pay");
							// GLWX uses REQ_PAY_WX_GL. For that code onActivityResult finishes at
							// once and leaves the outcome to the order queries.
							if (payChannel.equals("GLWX")) {
								startActivityForResult(i, REQ_PAY_WX_GL);
							}else {
								startActivityForResult(i, REQ_PAY_WX);
							}
						}
					}
				} else {
					String statusInfo = obj.getString("statusInfo");
					if (!TextUtils.isEmpty(statusInfo)) {
						Toast.makeText(YdCheckoutActivity.this, "错误码:"+statusCode+"  "+statusInfo, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(YdCheckoutActivity.this, ResUtils.getString("ydpay_goto_pay_failure_notice"), Toast.LENGTH_SHORT).show();
            }
		}

		@Override
		public void onFailure(int errorCode) {
		}
	};
	/**
	 * Builds the static main-looper handler that shows or dismisses the shared ProgressDialog.
	 * what 0 dismisses a dialog that is showing. what 1 sets the message and shows the dialog.
	 * Both check that ctx is not finishing, and any exception is only logged.
	 */
	private static void initDialogHandler() {
		dialogHandler = new Handler(Looper.getMainLooper()) {

			@Override

			public void handleMessage(Message msg) {
				try {
					if (msg.what == 0) {//dismiss dialog
						if (ctx != null && !((Activity)ctx).isFinishing() && dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} else if (msg.what == 1) { // show dialog and setMessage
						if (dialog != null) {
							Bundle bundle = msg.getData();
							if (bundle != null) {
								String dialogMsg = bundle.getString("dialogMsg");
								if (ctx != null && !((Activity) ctx).isFinishing() && dialog != null) {
									dialog.setMessage(dialogMsg);
									dialog.show();
								}
							}
						}
					}
				} catch (Exception e) {
					Log.e("hz", "dialogHandler showDialog or dismissDialog is failure!");
				}
			}

		};
	}
	/**
	 * Each message carries an order id string in obj. The handler sends the query to the server,
	 * and glWXHandler receives the response. The static field is replaced on each onCreate.
	 */
	private void initResultQueryHandler() {
		queryHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String orderIdInfo = (String) msg.obj;
				try {
					Log.e("hz", "Start Query :"+orderIdInfo);
					YdPayHttpUsage.orderResultQuery(YdPay.APPID, YdPay.DEVELOPER_KEY, orderIdInfo, glWXHandler);
				} catch (Exception e) {
					Log.e("hz", "orderResultQuery error:"+e);
				}

			}

		};
	}
	/**
	 * Turns one queried order into a callback and, while it is pending, continues the polling
	 * chain. The per-order counts live in the "pay_order" preference JSON. onActivityResult stores
	 * 1 and queries after 10 s. If the order is pending, count 1 becomes 2 and the next query
	 * comes after 30 s. Count 2 becomes 3 and the next query comes after 120 s. At count 3 nothing
	 * more is sent. A missing key makes getInt throw, and the exception is only logged.
	 */
	public void dealWithPayResult(JSONObject jsonData) {
		int status = jsonData.optInt("status");
		String outTradeNo = jsonData.optString("outTradeNo");
		int needCallBall = jsonData.optInt("needCallBall");
		int amount = jsonData.optInt("amount");
		if (status == 0) {//待支付
			// Each pending answer also reports "6001", so the caller may get several 6001 reports
			// before a final status.
			sendCallbackMessage("6001", codeToPayWayName(REQ_PAY_WX));
			String payOrderInfo = PreferenceUtils.getPrefString("pay_order", "{}");
			try {
				JSONObject orderInfo = new JSONObject(payOrderInfo);
				int orderTimes = orderInfo.getInt(outTradeNo);
				Message msg = new Message();
				msg.obj = outTradeNo;
				if (orderTimes == 1) {
					orderTimes++;
					PreferenceUtils.setPrefJson("pay_order", outTradeNo, orderTimes);
					queryHandler.sendMessageDelayed(msg, 30000);
					Log.e("hz", "Query sendMessageDelayed 30000 :" + outTradeNo);

				} else if (orderTimes == 2) {
					orderTimes++;
					PreferenceUtils.setPrefJson("pay_order", outTradeNo, orderTimes);
					queryHandler.sendMessageDelayed(msg, 120000);
					Log.e("hz", "Query sendMessageDelayed 120000 :" + outTradeNo);
				}

			} catch (Exception e) {
				Log.e("hz", "dealWithPayResult error :" + e);
            }
		} else if (status == 1) {//已支付
			sendCallbackMessage("9000", codeToPayWayName(REQ_PAY_WX));
			if (needCallBall == 1) {
				try {
					MediaInterface.mediaPay(amount);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("hz", "Tracking.setPayment price = "+ (float) (amount * 0.01));
			}
			deleteOrder(outTradeNo);

		} else if (status == 2) {
			sendCallbackMessage("7000", codeToPayWayName(REQ_PAY_WX));
		}

	}

	/**
	 * Removes the order's counter from the "pay_order" JSON, so a later dealWithPayResult lookup
	 * for it throws and stops the polling.
	 */
	public void deleteOrder(String outTradeNo) {
		PreferenceUtils.removeJsonKey("pay_order", outTradeNo);
	}

	/**
	 * The order of setup matters. ResUtils needs the package name before any resource lookup, and
	 * ctx and PreferenceUtils must be set before the checks use them. finish() only schedules the
	 * close, so the rest of onCreate still runs after a failed check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
        ResUtils.setPkgName(this, getPackageName());
		ctx = this;
        PreferenceUtils.initPreferenceUtils(ctx);
        boolean isInit = YdPay.checkSdkInit();
		if (!isInit) {
            Toast.makeText(YdCheckoutActivity.this, ResUtils.getString("ydpay_launch_checkout_failure_init_notice"), Toast.LENGTH_SHORT).show();
            finish();
		}
		boolean checked = checkExtra();
		if (!checked) {
            Toast.makeText(YdCheckoutActivity.this, ResUtils.getString("ydpay_launch_checkout_failure_param_notice"), Toast.LENGTH_SHORT).show();
            finish();
		}
		// The dialog and both handlers are created before the request, so the listener's onStart
		// can show progress and later answers find the handlers.
		dialog = new ProgressDialog(ctx);
		initDialogHandler();
		initResultQueryHandler();
		Log.e("hz", "getAllPayWay");
		try {
			// At this point price is still the intent's cent value. The server's answer replaces
			// it.
			YdPayHttpUsage.getAllPayWay(YdPay.APPID, productNo, price, YdPay.DEVELOPER_KEY, getAllChannelListener);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(YdPay.PAY_RESULT_ACTION);
        // From API 33 the receiver is registered as not exported, so it only gets broadcasts sent
        // from inside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultBroadcastReceiver, intentFilter);
        }
	}

	/**
     * 设置全屏
     */
    private void setFullScreen() {
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

	/**
	 * Shows the server message in a centered InfoDialog with a transparent background. Every
	 * dismissal, by the button or by touching outside, finishes the activity. When the last
	 * statusCode is 805 it also starts the real-name flow. The tip link opens showTipDialog.
	 */
	public void  noticeDialog(String info) {
		final InfoDialog myDialog = new InfoDialog(ctx);
		Window localWindow = myDialog.getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
		localWindow.setGravity(Gravity.CENTER);
		localWindow.setAttributes(localLayoutParams);
		localWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		myDialog.setMessage(info);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setYesOnclickListener("确  认", new InfoDialog.onYesOnclickListener() {
			@Override
			public void onYesOnclick() {
				myDialog.dismiss();
			}
		});
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
				// 805: account needs real-name verification
				if (code == 805) {
					YDAccount.getInstance().goRealName(null);
				}
			}
		});
		myDialog.setTipOnclickListener(new InfoDialog.onTipOnclickListener() {
			@Override
			public void onTipOnclick() {
				showTipDialog(ctx.getResources().getString(ResUtils.getString("yd_realname_notice")));
			}
		});
		myDialog.show();
	}

	/**
	 * Shows a centered TipsDialog. Its no button dismisses the dialog.
	 */
	public  void  showTipDialog(String info){
		final TipsDialog myDialog = new TipsDialog(ctx);
		Window localWindow = myDialog.getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
		localWindow.setGravity(Gravity.CENTER);
		localWindow.setAttributes(localLayoutParams);
		localWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		myDialog.setMessage(info);
		myDialog.setNoOnclickListener(new TipsDialog.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				myDialog.dismiss();
			}
		});

		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				myDialog.dismiss();
			}
		});

		myDialog.show();
	}

	/**
	 * Runs only after a channel query with a positive amount. It inflates the layout, shows the
	 * cent amount through AmountUtils, and fills the channel list. It sets up the coupon popup
	 * only when coupons exist, then wires the pay button.
	 */
	private void initView() {
        setContentView(ResUtils.getLayout("yd_pay"));
		titleTv = findViewById(ResUtils.getId("yd_pay_title"));
		payButton = findViewById(ResUtils.getId("yd_pay_button"));
		priceTv = findViewById(ResUtils.getId("yd_pay_order_price"));
		yd_pay_discount = findViewById(ResUtils.getId("yd_pay_discount"));
		try {
			String priceStr = AmountUtils.changeF2Y(Long.valueOf(price));
			priceTv.setText(priceStr + getString(ResUtils.getString("ydpay_rmb_unit")));
		} catch (Exception e1) {
			priceTv.setText(ResUtils.getString("ydpay_rmb_exception_notice"));
		}
		orderNameTv = findViewById(ResUtils.getId("yd_pay_order_name"));
		orderNameTv.setText("" + orderName);

		noticeTv = findViewById(ResUtils.getId("yd_pay_agreement_info"));
		noticeTv.setOnClickListener(this);

		JSONArray data = buildData();
		paylist = findViewById(ResUtils.getId("yd_pay_list"));
		adapter = new MyAdapter(YdCheckoutActivity.this, data);
		paylist.setAdapter(adapter);

		paylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Clears every flag and then checks the tapped row, so exactly one row is checked.
				// pcode is taken from the row's "pcode".
				for (int i = 0; i < adapter.stateCheckedMap.size(); i++) {
					adapter.stateCheckedMap.append(i, false);
				}
				adapter.stateCheckedMap.append(position,true);
				try {
					JSONObject obj = adapter.adata.getJSONObject(position);
					pcode = obj.getString("pcode");
				} catch (Exception e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();

			}
		});

		// CouponAdapter reads the outer userCoupons field, so the placeholder appended below also
		// appears in the popup.
		final CouponAdapter couponAdapter = new CouponAdapter(YdCheckoutActivity.this, userCoupons);
	    listview = (ListView) LayoutInflater.from(this).inflate(ResUtils.getLayout("yd_pop_view"), null);
		yd_pay_coupon = findViewById(ResUtils.getId("yd_pay_coupon"));
		yd_pay_dis = findViewById(ResUtils.getId("yd_pay_dis"));
		yd_pay_coupon_pop = findViewById(ResUtils.getId("yd_pay_coupon_pop"));
        yd_pay_coupon_linearLayout = findViewById(ResUtils.getId("yd_pay_coupon_linearLayout"));
		// The placeholder goes at the end, so index 0 is still the first server coupon and is
		// applied by default. For example, price 1000 with couponAmount 200 shows the amount for
		// 800 cents.
		if(userCoupons != null && userCoupons.length() > 0) {
			JSONObject emptycoupon = new JSONObject();
			try {
				emptycoupon.put("couponName","不使用券");
				emptycoupon.put("couponAmount",0);
				emptycoupon.put("couponShow","");
				emptycoupon.put("uidKey","");
				userCoupons.put(emptycoupon);
			} catch(Exception e) {
				priceTv.setText(ResUtils.getString("ydpay_rmb_exception_notice"));
			}

			yd_pay_dis.setText("可用优惠");
			try {
				yd_pay_coupon.setText(userCoupons.getJSONObject(0).getString("couponName"));
                yd_pay_discount.setText(userCoupons.getJSONObject(0).getString("couponShow"));
				// coupon is set here, so pressing pay without opening the popup still submits the
				// first coupon.
				coupon = userCoupons.getJSONObject(0).toString();
				String priceStr = AmountUtils.changeF2Y(Long.valueOf(price - userCoupons.getJSONObject(0).getInt("couponAmount")));
				priceTv.setText(priceStr + getString(ResUtils.getString("ydpay_rmb_unit")));
			} catch(Exception e) {
				priceTv.setText(ResUtils.getString("ydpay_rmb_exception_notice"));
			}
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					Log.e("hz","setOnItemLongClickListener : "+position);
					Log.e("hz","setOnItemLongClickListener x: "+view.getX());
					Log.e("hz","setOnItemLongClickListener y: "+view.getY());
					view.getX();
					return false;
				}
			});
			// Picking the zero-amount entry clears coupon, and any other entry stores its JSON.
			// Only the shown price is reduced. submitOrder still sends the full price together
			// with the coupon text.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.e("hz","setOnItemClickListener : "+position);
					String couponName = listview.getAdapter().getItem(position).toString();
					if(userCoupons != null && userCoupons.length() > 0) {
						try {
							if (userCoupons.getJSONObject(position).getInt("couponAmount") == 0){
								coupon = "";
							} else {
								coupon = userCoupons.getJSONObject(position).toString();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					yd_pay_coupon.setText(couponName);
					try {
						String priceStr = AmountUtils.changeF2Y(Long.valueOf(price - userCoupons.getJSONObject(position).getInt("couponAmount")));
						priceTv.setText(priceStr + getString(ResUtils.getString("ydpay_rmb_unit")));
						yd_pay_discount.setText(userCoupons.getJSONObject(position).getString("couponShow"));
					} catch(Exception e) {
						priceTv.setText(ResUtils.getString("ydpay_rmb_exception_notice"));
					}
					popupWindow.dismiss();
				}
			});

			// A second tap dismisses an open popup. Otherwise a new PopupWindow is built as wide
			// as the coupon row and 100 dp high, and it drops down below the row.
			yd_pay_coupon_pop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listview.setAdapter(couponAdapter);
					listview.setBackgroundColor(Color.TRANSPARENT);
					listview.setVisibility(View.VISIBLE);
					listview.setSelector(ResUtils.getColor("yd_gray"));
					listview.setDivider(null);
					listview.setVerticalScrollBarEnabled(true);
					listview.setPadding(1, 1, 1, 1);

					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						popupWindow = new PopupWindow(YdCheckoutActivity.this);
						popupWindow.setWidth(yd_pay_coupon_linearLayout.getWidth());// 设置宽度
						popupWindow.setHeight(DimenUtils.dp2px(WebViewJsFunction.mContext, 100));// 设置高度
						popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtils.getDrawable("yd_leftlist_bg")));
						popupWindow.setContentView(listview);
						popupWindow.setOutsideTouchable(true);// 设置点击外部，PopupWindow可以消失
						popupWindow.update();
						popupWindow.setTouchable(true);// 设置PopupWindow可触摸
						popupWindow.setFocusable(true);
						popupWindow.showAsDropDown(yd_pay_coupon_linearLayout, 0, 0);
					}
				}
			});
		}

		// Sends the order with the current pcode, the cent price as text, and the coupon. The
		// pcode is saved only after the request call returns without an exception, and the next
		// MyAdapter preselects it.
		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					YdPayHttpUsage.submitOrder(YdPay.APPID, YdPay.DEVELOPER_KEY, orderId, userId, productNo, orderName,
							"" + price, pcode, userpara, coupon, submitOrderHandler);
					PreferenceUtils.setPrefString("pay_pcode", pcode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void doAliPayV2(String orderInfo) {
	}

    /**
     * Maps a channel letter to its drawable id. An unknown letter gives -1, which getView treats
     * as an error.
     */
    private int selectImage(String pcode) {
		int imgRes = -1;
		if (pcode.equalsIgnoreCase("Z")) {
			imgRes = ResUtils.getDrawable("ydpay_alipay");
		} else if (pcode.equalsIgnoreCase("W")) {
			imgRes = ResUtils.getDrawable("ydpay_wechatpay");
		} else if (pcode.equalsIgnoreCase("U")) {
			imgRes = ResUtils.getDrawable("ydpay_app");
		} else if (pcode.equalsIgnoreCase("B")) {
			imgRes = ResUtils.getDrawable("ydpay_bankpay");
		} else if (pcode.equalsIgnoreCase("Q")) {
			imgRes = ResUtils.getDrawable("ydpay_qqpay");
		} else if (pcode.equalsIgnoreCase("C")) {
			imgRes = ResUtils.getDrawable("ydpay_czkpay");
		}
		return imgRes;
	}

	/**
	 * Parses the "content" string from the channel query. A parse error is printed and null is
	 * returned.
	 */
	private JSONArray buildData() {
		JSONArray array = null;
		try {
			array = new JSONArray(channel);
		} catch(Exception e) {
			e.printStackTrace();

		}
		return array;

	}

	/**
	 * 检查传入参数的有效性
	 * 
	 * @return boolean
	 */
	private boolean checkExtra() {
		Intent i = getIntent();
		orderId = i.getStringExtra("orderId");
		if (TextUtils.isEmpty(orderId)) {
			return false;
		}
		orderName = i.getStringExtra("orderName");
		if (TextUtils.isEmpty(orderName)) {
			return false;
		}
		userId = i.getStringExtra("userId");
		if (TextUtils.isEmpty(userId)) {
			return false;
		}
		productNo = i.getStringExtra("productNo");
		if (TextUtils.isEmpty(productNo)) {
			return false;
		}
		price = i.getIntExtra("price", 0);
		if (price < 0) {
			return false;
		}
		userpara = i.getStringExtra("userpara");
		return true;
	}

	/**
	 * Only the agreement text is routed here. Its result code REQ_AGREE makes onActivityResult
	 * return early.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResUtils.getId("yd_pay_agreement_info")) {
			Intent i = new Intent(this, YdWebPayActivity.class);
			i.putExtra("action", "agreement");
			i.putExtra("url", "https://user.paysdk.example/help/payment-agreement.html");
			startActivityForResult(i, REQ_AGREE);
		}
	}

	/**
	 * Gives a localized name for the four pay request codes. Every other code, such as
	 * REQ_PAY_WX_GL, returns "".
	 */
	private String codeToPayWayName(int requestCode) {
		String payWay = "";
		if (requestCode == REQ_PAY_ZFB) {
			return getApplicationContext().getResources().getString(ResUtils.getString("ydpay_sdk_checkout_activity_zhifubao"));
		} else if (requestCode == REQ_PAY_WX) {
			return getApplicationContext().getResources().getString(ResUtils.getString("ydpay_sdk_checkout_activity_weixin"));
		} else if (requestCode == REQ_PAY_QQ) {
			return getApplicationContext().getResources().getString(ResUtils.getString("ydpay_sdk_checkout_activity_qqphone"));
		} else if (requestCode == REQ_PAY_CUP) {
			return getApplicationContext().getResources().getString(ResUtils.getString("ydpay_sdk_checkout_activity_yinlian"));
		}
		return payWay;
	}

	/**
	 * Builds the result map: "resultStatus" plus a "result" JSON string with price, productNo,
	 * orderId, userId and payWay. It posts the map to mHandler. A JSON error is only logged, and
	 * the fields added up to that point remain.
	 */
	private void sendCallbackMessage(String resultStatus, String payWay) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", resultStatus);
		JSONObject rstJson = new JSONObject();
		try {
			rstJson.put("price", price);
			rstJson.put("productNo", productNo);
			rstJson.put("orderId", orderId);
			rstJson.put("userId", userId);
			rstJson.put("payWay", payWay);
		} catch (JSONException e) {
			Log.e("hz", "YdCheckoutActivity onActivityResult JSONObject Failure!");
		}
		result.put("result", rstJson.toString());
		Message msg = new Message();
		msg.what = SDK_PAY_FLAG;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	/**
	 * Every return except the agreement stores count 1 for orderId and queries that order after 10
	 * s, which starts the polling chain in dealWithPayResult. The activity then finishes. Before
	 * that, RESULT_PAY_FINISH on the four named codes reports 9000, and non-null data reports 9000
	 * for a "success" resultCode and 6001 otherwise. When data is null and the result is not
	 * finished, no callback is sent here.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_AGREE) return;
		String payWay = codeToPayWayName(requestCode);
		PreferenceUtils.setPrefJson("pay_order", orderId, 1);

		Message msg = new Message();
		msg.obj = orderId;
		queryHandler.sendMessageDelayed(msg, 10000);
		Log.e("hz", "Query sendMessageDelayed :10000" + orderId);
		if (requestCode == REQ_PAY_WX_GL) {
			finish();
		} else {
			if (requestCode == REQ_PAY_ZFB || requestCode == REQ_PAY_WX
					|| requestCode == REQ_PAY_QQ || requestCode == REQ_PAY_CUP) {
				if (resultCode == YdWebPayActivity.RESULT_PAY_FINISH) {
					sendCallbackMessage("9000", payWay);
				}
			}
			if (data == null || resultCode == YdWebPayActivity.RESULT_PAY_FINISH) {
				finish();
			} else {
				String respCode = data.getExtras().getString("resultCode");
				if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
					sendCallbackMessage("9000", payWay);
				} else {
					sendCallbackMessage("6001", payWay);
				}
				finish();
			}
		}
	}

	/**
	 * super finishes the activity first, and the back press is then reported as "6001" with an
	 * empty pay way.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		sendCallbackMessage("6001", "");
	}

	/**
	 * Dismisses the shared dialog and drops pending dialogHandler messages, so nothing shows a
	 * dialog for this destroyed activity. It also unregisters the receiver registered in onCreate.
	 */
	@Override
    public void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		if (dialogHandler != null) {
			dialogHandler.removeCallbacksAndMessages(null);
			dialogHandler = null;
		}
        unregisterReceiver(payResultBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Shows the server channels with one checkbox each. stateCheckedMap holds the checked flag by
	 * row position. The constructor checks the row whose pcode equals the saved "pay_pcode", or
	 * row 0 when nothing is saved. If the saved code matches no row, no row is checked and pcode
	 * is not set here.
	 */
	public class MyAdapter extends BaseAdapter{
		JSONArray adata = null;
		private Context mContext;
		private boolean isShowCheckBox = false;
		private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
		/**
		 * One holder field is shared and reassigned on each getView call.
		 */
		ViewHolder holder;

		public MyAdapter(Context context, JSONArray pdata) {
			adata = pdata;
			mContext = context;
			for (int i = 0; i < adata.length(); i ++) {
				try {
					String ppcode = adata.getJSONObject(i).getString("pcode");
					String oldpcode = PreferenceUtils.getPrefString("pay_pcode","");
					if (!TextUtils.isEmpty(oldpcode)) {
						if (oldpcode.equals(ppcode)) {
							pcode = ppcode;
							stateCheckedMap.append(i,true);
						} else {
							stateCheckedMap.append(i,false);
						}
					} else {
						if (i == 0) {
							pcode = ppcode;
							stateCheckedMap.append(i,true);
						} else {
							stateCheckedMap.append(i,false);
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public int getCount() {
			return adata.length();
		}

		/**
		 * Returns null. The click listener reads adata directly instead.
		 */
		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses the convertView's tagged holder, but looks the views up again on each call. The
		 * checkbox follows stateCheckedMap. An unknown channel code throws before the icon and
		 * name are set, so that row keeps what the inflated or recycled view showed.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, ResUtils.getLayout("ydpay_item_checkout_channel"), null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.imgTv = convertView.findViewById(ResUtils.getId("yd_pay_channel_item_icon"));
			holder.nameTv = convertView.findViewById(ResUtils.getId("yd_pay_channel_item_name"));
			holder.checkBox = convertView.findViewById(ResUtils.getId("yd_pay_right_checkbox"));
			if (stateCheckedMap.get(position)){
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			int imgRes = 0;
			try {
				JSONObject obj = adata.getJSONObject(position);
				holder.payNum = obj.getString("pcode");
				imgRes = selectImage(holder.payNum);
				if (imgRes == -1) {
					throw new Exception(getString(ResUtils.getString("ydpay_launch_checkout_failure_pic")));
				}
				holder.imgTv.setBackgroundResource(imgRes);
				holder.nameTv.setText(obj.getString("name"));
				holder.nameTv.setTextColor(Color.BLACK);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
		public class ViewHolder {
			public CheckBox checkBox;
			public ImageView imgTv;
			public TextView nameTv;
			public String payNum;
		}
	}
	/**
	 * Lists the outer userCoupons. getItem returns the coupon name, or "" on error, and the popup
	 * click uses it as the label. The constructor stores only the context.
	 */
	public class CouponAdapter extends BaseAdapter {
		private Context mContext;
		@Override
		public int getCount() {
			return userCoupons.length();
		}
		@Override
		public Object getItem(int i) {
			String s = "";
			try {
				s = userCoupons.getJSONObject(i).getString("couponName");
			} catch(JSONException je) {
				s = "";
			}
			return s;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public CouponAdapter(Context context, JSONArray pcoupons) {
			mContext = context;

		}
		/**
		 * Inflates a fresh row on every call. Text size and padding come from DimenUtils.dp2px on
		 * WebViewJsFunction.mContext.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View newView = View.inflate(mContext, ResUtils.getLayout("yd_coupon_payitem"), null);

			TextView yd_coupon_item_des = newView.findViewById(ResUtils.getId("yd_coupon_item_des"));
			TextView yd_coupon_item_discount = newView.findViewById(ResUtils.getId("yd_coupon_item_discount"));
            yd_coupon_item_des.setTextSize(DimenUtils.dp2px(WebViewJsFunction.mContext, 5));
            yd_coupon_item_discount.setTextSize(DimenUtils.dp2px(WebViewJsFunction.mContext, 5));
            yd_coupon_item_des.setTextColor(Color.GRAY);
            yd_coupon_item_discount.setTextColor(Color.GRAY);
			try {
				yd_coupon_item_des.setText(userCoupons.getJSONObject(position).getString("couponName"));
				yd_coupon_item_discount.setText(userCoupons.getJSONObject(position).getString("couponShow"));
			} catch (JSONException je) {
				Log.e("hz", je.getMessage() + "");
			}
			yd_coupon_item_des.setPadding(DimenUtils.dp2px(WebViewJsFunction.mContext, 15),0,0,DimenUtils.dp2px(WebViewJsFunction.mContext, 5));
			return newView;
		}
	}
}
