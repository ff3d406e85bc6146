package com.example.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Xml;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.Bean.OrderInfo;
import com.example.ads.ActivityHelper;
import com.example.ads.PrefsUtil;
import com.example.ads.WxPayHelper;
import com.example.ads.HttpClient;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yingsoft.ksbao.jianzhu.R;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class MainActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener, SensorEventListener {

	private static int payType;
	public static final int REQUEST_CODE = 800;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final int PREPAY_PAY_TYPE = 3333;
	public static final String KEY_MESSAGE = "message";
	public static boolean isFixed = false;
	private FrameLayout frameLayout;
	private int questionId;
	private int allTestId;
	private int childTableId;
	private ProgressDialog progressDialog;
	//发送给统一下单接口的xml内容
	private String apiKey;
	private IWXAPI wxApi;
	private WxPayHelper payHelper = new WxPayHelper(this);
	private List<String> stringList;
	@SuppressLint("HandlerLeak")
	private Handler handler;

	class HeadEditBridge {
		public HeadEditBridge(Context ctx) {}

		@JavascriptInterface
		public void editHeadOnAndroid(String avater_path,String cover_path){
			if (!StringUtils.isEmpty(avater_path)&&!StringUtils.isEmpty(cover_path)){
				coverPath = cover_path;
				avatarPath = avater_path;
			}
			ActivityHelper.open(MainActivity.this,1);
		}
	}

	public class ForJsInterface {

		private PayReq payReq;
		private LinkedList<NameValuePair> params;

		@JavascriptInterface
		public void remindUserForRefresh(String info) {
			LogUtils.e("refresh"+info);
			MainActivity.this.handler.sendEmptyMessageAtTime(2010, 0);
		}

		private StringBuilder builder = new StringBuilder();
		private OrderInfo orderInfo;//javascript传递过来的对象
		private String orderId;//订单号码
		private int price;//价格：元
		private String body;//商品描述


		public ForJsInterface(Context ctx) {
		}

		@JavascriptInterface
		public void getWXParams(String json){
			LogUtils.e("getjson===="+json);
			wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WX_APP_ID",true);
			wxApi.registerApp("YOUR_WX_APP_ID");

			/**
			 * 解析js传逻辑
			 */
			orderInfo = new com.c.a.f().a(json, OrderInfo.class);

			LogUtils.e("前端调用；；；"+orderInfo);
			if (EmptyUtils.isNotEmpty(orderInfo)){
				payType = orderInfo.wxPayType;
				//区分请求微信的参数-补差价
				switch (payType) {
					case 0 :
					case 2222 :
						try {
							body = orderInfo.appName;
							body = new String(body.getBytes(), "utf-8");
							body = body.replace(" ", "");//去空格
							orderId = orderInfo.orderID;
							price = orderInfo.price;//前端传递的单位是元就要*100
							if (payHelper.isWxSupported(MainActivity.this, wxApi)) {
								requestPrepay();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					case 1111 :
						//ask提问
						body = "Ask";
						orderId = orderInfo.orderID;
						price = 1;

						questionId = orderInfo.questionID;
						allTestId = orderInfo.allTestID;
						childTableId = orderInfo.childTableID;

						if (payHelper.isWxSupported(MainActivity.this, wxApi)) {
							requestPrepay();
						}
						break;
					case PREPAY_PAY_TYPE :
						//补差价
						prepayId = orderInfo.prepayId;
						if (payHelper.isWxSupported(MainActivity.this, wxApi)) {
							payWithPrepayId(prepayId, payType);
						}

						break;
					default:
						break;
				}



			}

		}

		Handler signHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				LogUtils.e("mseeage::" + msg.what);
				if (msg.what == 200) {//返回的标志200是成功。。。
					sign = msg.obj.toString();//msg.obj表示的是签名

					params.add(new BasicNameValuePair("sign", sign));

					String xmlBuilder = WxPayHelper.toXml(params);
					try {
						apiKey = new String(xmlBuilder.toString().getBytes(), "utf-8");
						new PrepayTask(payType).execute();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.getting_prepayid_sign_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		private Bitmap bitmap;

		private void requestPrepay() {
			String nonce = WxPayHelper.createRandomNonce();
			//将必要的内容添加到需要发送的List集合中
			params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
			params.add(new BasicNameValuePair("body", body));
			params.add(new BasicNameValuePair("mch_id", "YOUR_WX_MCH_ID"));
			params.add(new BasicNameValuePair("nonce_str", nonce));

			if(payType == 1111){
				params.add(new BasicNameValuePair("notify_url","https://activity.example/api/questions/payQuestionResult"));
			}else {
				params.add(new BasicNameValuePair("notify_url", "https://pay.example:8878/WxNotify.aspx"));
			}

			params.add(new BasicNameValuePair("out_trade_no", orderId+"App"));//商户订单号
			params.add(new BasicNameValuePair("spbill_create_ip", payHelper.getLocalIp()));
			params.add(new BasicNameValuePair("total_fee", price*100 + ""));//总金额
			params.add(new BasicNameValuePair("trade_type", "APP"));
			progressDialog = ProgressDialog.show(MainActivity.this, null, "正在获取相关数据，请稍后...");

			payHelper.requestWxSign(signHandler, params, progressDialog,payType);

		}


		private String sign;
		private String prepayId;

		private Handler payReqHandler;

		private void payWithResult(Map<String, String> prepayResult, int payType) {
			PrefsUtil.put(MainActivity.this,"WXPayType",MainActivity.payType);

			payReq = new PayReq();
			payReq.partnerId = "YOUR_WX_MCH_ID";
			payReq.appId = "YOUR_WX_APP_ID";
			payReq.prepayId = prepayResult.get("prepay_id");
			payReq.packageValue = "Sign=WXPay";
			payReq.nonceStr = WxPayHelper.createRandomNonce();
			payReq.timeStamp = String.valueOf(currentTimeSeconds());
			List<NameValuePair> signParameters = new LinkedList<NameValuePair>();
			signParameters.add(new BasicNameValuePair("appid", payReq.appId));
			signParameters.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
			signParameters.add(new BasicNameValuePair("package", payReq.packageValue));
			signParameters.add(new BasicNameValuePair("partnerid", payReq.partnerId));
			signParameters.add(new BasicNameValuePair("prepayid", payReq.prepayId));
			signParameters.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
			LogUtils.e("微信支付：：：req.partnerId:" + payReq.partnerId + ";req.appId:" + payReq.appId
					+ ";req.prepayId:" + payReq.prepayId + ";req.packageValue:" + payReq.packageValue+
					";req.nonceStr:" + payReq.nonceStr + ";req.timeStamp:" + payReq.timeStamp);

			payReqHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 200) {
						String sign = msg.obj.toString();
						payReq.sign = sign;
						wxApi.sendReq(payReq);
						Toast.makeText(MainActivity.this, R.string.jump_to_wx,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"获取appSign失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			payHelper.requestWxSign(payReqHandler , signParameters, progressDialog,payType);
		}
		private void payWithPrepayId(String prepayid, int payType) {
			PrefsUtil.put(MainActivity.this,"WXPayType",MainActivity.payType);

			payReq = new PayReq();
			payReq.partnerId = "YOUR_WX_MCH_ID";
			payReq.appId = "YOUR_WX_APP_ID";
			payReq.prepayId = prepayid;
			payReq.packageValue = "Sign=WXPay";
			payReq.nonceStr = WxPayHelper.createRandomNonce();
			payReq.timeStamp = String.valueOf(currentTimeSeconds());
			List<NameValuePair> signParameters = new LinkedList<NameValuePair>();
			signParameters.add(new BasicNameValuePair("appid", payReq.appId));
			signParameters.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
			signParameters.add(new BasicNameValuePair("package", payReq.packageValue));
			signParameters.add(new BasicNameValuePair("partnerid", payReq.partnerId));
			signParameters.add(new BasicNameValuePair("prepayid", payReq.prepayId));
			signParameters.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
			LogUtils.e("补差价支付："+payReq.toString());

			payReqHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 200) {
						String sign = msg.obj.toString();
						payReq.sign = sign;
						wxApi.sendReq(payReq);
						Toast.makeText(MainActivity.this, R.string.jump_to_wx,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"获取appSign失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			payHelper.requestWxSign(payReqHandler , signParameters, progressDialog,payType);
		}

		private long currentTimeSeconds() {
			long currentTimeMillis = System.currentTimeMillis();
			long floor = currentTimeMillis / 1000;
			return floor;
		}

		private Map<String, String> parseXmlToMap(String xml) {
			Map<String, String> map = null;
			try {
				map = new HashMap<String, String>();
				XmlPullParser pullParser = Xml.newPullParser();
				pullParser.setInput(new StringReader(xml));
				int event = pullParser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {

					switch (event) {
						case XmlPullParser.START_DOCUMENT:

							break;
						case XmlPullParser.START_TAG:
							String tagName = pullParser.getName();
							if (tagName.equals("xml") != true) {//避免xml这个标签
								map.put(tagName, pullParser.nextText());
							}
							break;
						case XmlPullParser.END_TAG:
							break;
					}
					event = pullParser.next();
				}
			} catch (Exception e) {
				Log.e("orion", e.toString());
			}
			return map;
		}


		//wetchat支付
		private class PrepayTask extends AsyncTask<Void, Void, Map<String, String>> {
			private ProgressDialog dialog;
			private int payType;
			private Map<String, String> prepayResult;

			public PrepayTask(int payType) {
				this.payType = payType;
			}

			@Override
			protected void onPreExecute() {
				dialog = ProgressDialog.show(
						MainActivity.this,
						getString(R.string.app_tip),
						getString(R.string.getting_prepayid));
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result.get("prepay_id") == null
						|| result.get("prepay_id").equals("")) {
					LogUtils.e(result);
				} else {
					prepayResult = result;
					payWithResult(prepayResult, payType);

				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected Map<String, String> doInBackground(Void... params) {
				String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
				Log.i("Map","doInBackground");
				byte[] buf = HttpClient.post(url,apiKey);
				String content = new String(buf);
				Map<String, String> xml = parseXmlToMap(content);
				LogUtils.e(xml);
				return xml;
			}
		}

	}

}
