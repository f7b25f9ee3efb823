/*
 * Runs a bottom-anchored payment dialog through two steps, a payment summary and a password entry,
 * driven by an IStepManager. The summary shows the shop, the amount, the default red packet and
 * the amount after its deduction, and can swap in a red-packet list built from PrePayInfo. Either
 * the summary (one-step pay) or the password view sends a PayTask, and handler reads the response
 * and closes the dialog or reports failure. Every screen replaces the children of
 * content_view_layout and rebinds the shared back button. startPay must run first, since it
 * creates the dialog, views and steps.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.PasswordView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Utils;
import com.garravio.youthmedia_a12.bugu_pay.Utils.loadding.DialogUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.PayTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.PayFailedActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.WebActivity;
import com.garravio.youthmedia_a12.bugu_pay.domain.hongbao.Hongbao;
import com.garravio.youthmedia_a12.bugu_pay.domain.hongbao.HongbaoPacket;
import com.garravio.youthmedia_a12.bugu_pay.domain.hongbao.NormalHongbao;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.Step;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.step.IStepManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupPayManager {

	/**
	 * Step names passed to IStepManager; their order matches the order of the steps list built in
	 * startPay.
	 */
	private String[] tags = { "SHOW_PAY_INFO", "INPUT_PASSWORD" };
	private IStepManager stepManager;
	private AlertDialog dialog;
	private Dialog loadingDialog;
	private ArrayList<Step> steps;

	private Context context;
	private PrePayInfo prePayInfo;
	private PayShopInfo shopInfo;
	private PasswordView passwordView;

	private View mainView;
	private ShowPayInfoStep show;
	private ArrayList<Hongbao> hongbaos;

	private TextView back;
	private TextView centerTitle;
	private View right_click;
	private HongbaoAdapter hongbaoAdapter;
	/**
	 * Message code that handler treats as "red-packet list changed": it redraws the list and
	 * returns to the summary.
	 */
	public static final int REFLESH_ALL = 1;

	/**
	 * Stays null unless setPaySuccess is called, in which case a successful payment only closes
	 * the dialog.
	 */
	private OnPaySuccess paySuccess = null;

	public PopupPayManager(Context context, PrePayInfo prePayInfo,
			PayShopInfo shopInfo) {
		super();
		this.context = context;
		this.prePayInfo = prePayInfo;
		this.shopInfo = shopInfo;
	}

	public void setPaySuccess(OnPaySuccess paySuccess) {
		this.paySuccess = paySuccess;
	}

	/**
	 * Builds the dialog and both steps, then asks the step manager for the first step. Any
	 * exception is only printed, which leaves the later fields null.
	 */
	public void startPay() {
		try {

			mainView = View.inflate(context, R.layout.dialog_pay, null);
			right_click = mainView.findViewById(R.id.right_click);
			// The top-right link opens a WebActivity with a fixed article address;
			// InputPasswordStep disables it and the summary step enables it again.
			right_click.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("URL_PASS",
							"https://www.pay.example/app/info/article/read?id=f8988e205658a8a2015692a4f391007e");
					context.startActivity(intent);
				}
			});
			back = (TextView) mainView.findViewById(R.id.click_back);
			dialog = new AlertDialog.Builder(context, R.style.dialog).setView(
					mainView).create();
			Window window = dialog.getWindow();
			centerTitle = (TextView) mainView.findViewById(R.id.user_center_title);
			// Anchors the window to the bottom of the screen and makes it span the full width.
			window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
			window.setWindowAnimations(R.style.mystyle);
			dialog.show();

			// 创建
			steps = new ArrayList<Step>();

			show = new ShowPayInfoStep();

			// Insertion order matters: it must line up with tags, so the summary comes first and
			// the password entry second.
			steps.add(show);
			steps.add(new InputPasswordStep());
			// 管理
			stepManager = new IStepManager(context, tags, steps, "POPUP_STEPS");
			stepManager.nextStep();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Summary screen. It owns both the summary view and the red-packet list view, and handler
	 * reaches into its fields to switch between them.
	 */
	private class ShowPayInfoStep implements Step {
		private View contentView;
		private TextView pay_info_right_00;
		private TextView pay_info_right_01;
		private TextView pay_info_right_02;
		private TextView pay_info_right_03;
		private Button button;

		private View hongbaoView;

		public ShowPayInfoStep() {
			contentView = View.inflate(context, R.layout.view_show_pay_info,
					null);
			hongbaoView = View.inflate(context, R.layout.view_hongbao_list,
					null);

			hongbaoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));

			button = (Button) contentView.findViewById(R.id.login_btn_next_step);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// One-step payments send the request right away with an empty password;
					// otherwise the summary slides out and the manager moves on to
					// InputPasswordStep once the animation ends.
					if (prePayInfo.isOnstepPay()) {

						// Stays "" when there is no default red packet, because the null from
						// getDefaultHongbao makes optString throw and the exception is caught.
						String reId = "";
						try {
							reId = prePayInfo.getDefaultHongbao().optString(
									"id");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Arguments in order: order amount, the shop's undiscounted amount,
						// password, shop id and red-packet id.
						PayTask payTask = new PayTask(prePayInfo.getMoney(),
								shopInfo.jsonObject
										.optString("withoutDiscountMomey"),
								"", shopInfo.getId(), reId);

						// handler later reads the response from MemoryCache under
						// "NET_PAY_SUCCESS", so this key and the message code must match what
						// handler expects.
						NetTaskManager manager = new NetTaskManager(context,
								handler, Final.NET_PAY_SUCCESS,
								"NET_PAY_SUCCESS");
						manager.setTask(payTask);
						manager.DoNetRequest();
						loadingDialog = DialogUtil.createLoadingDialog(context,
								"请稍候");
					} else {
						Animation pad_out = AnimationUtils.loadAnimation(
								context, R.anim.pad_out);
						contentView.startAnimation(pad_out);
						pad_out.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								stepManager.nextStep();
							}
						});
					}
				}
			});

			RelativeLayout hongbaoLayout = (RelativeLayout) contentView
					.findViewById(R.id.select_hongbao_layout);
			hongbaoLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The list only opens when a default red packet exists; otherwise the tap does
					// nothing.
					if (prePayInfo.getDefaultHongbao() != null) {

						Animation pad_out = AnimationUtils.loadAnimation(
								context, R.anim.pad_out);
						contentView.startAnimation(pad_out);
						pad_out.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								try {
									LinearLayout layout = (LinearLayout) mainView
											.findViewById(R.id.content_view_layout);
									layout.removeAllViews();
									layout.addView(hongbaoView);

									// The list is rebuilt on each opening in a fixed order: the
									// rebate packet if present, then the usable packets, then the
									// disabled ones. Each item gets handler so that it can report
									// changes.
									hongbaos = new ArrayList<Hongbao>();
									JSONObject rebateRedPacket = prePayInfo
											.getRebateRedPacket();
									// 让利红包
									if (rebateRedPacket != null) {
										HongbaoPacket rebateHongbao = new HongbaoPacket(
												context,
												rebateRedPacket.toString(),
												null, prePayInfo, handler);
										hongbaos.add(rebateHongbao);
									}
									// 可用红包
									JSONArray reArray = prePayInfo
											.getUsableHongbao();
									if (reArray != null) {
										for (int i = 0; i < reArray.length(); i++) {
											NormalHongbao tmp = new NormalHongbao(
													context,
													reArray.optString(i), null,
													prePayInfo, handler);
											hongbaos.add(tmp);
										}
									}
									// 不可用红包
									JSONArray disArray = prePayInfo
											.getDisableHongbao();
									if (disArray != null) {
										for (int i = 0; i < disArray.length(); i++) {
											NormalHongbao tmp = new NormalHongbao(
													context,
													disArray.optString(i), null,
													prePayInfo, handler);
											hongbaos.add(tmp);
										}
									}
									ListView listView = (ListView) hongbaoView
											.findViewById(R.id.hongbao_list);
									listView.requestFocus();
									hongbaoAdapter = new HongbaoAdapter(
											context, hongbaos);
									listView.setAdapter(hongbaoAdapter);
									listView.setDivider(null);

									centerTitle.setText("选择红包");
									// Back now leaves the list: it slides the list out, restores
									// the summary, recomputes the amounts and then rebinds back to
									// dismiss the dialog again.
									back.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Animation pad_out = AnimationUtils
													.loadAnimation(context,
															R.anim.pad_right_gone);
											hongbaoView
													.startAnimation(pad_out);
											pad_out.setAnimationListener(new AnimationListener() {

												@Override
												public void onAnimationStart(
														Animation animation) {
												}

												@Override
												public void onAnimationRepeat(
														Animation animation) {
												}

												@Override
												public void onAnimationEnd(
														Animation animation) {
													LinearLayout layout = (LinearLayout) mainView
															.findViewById(R.id.content_view_layout);
													layout.removeAllViews();
													layout.addView(contentView);
													reflesh();

													back.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(View v) {
															dialog.dismiss();
														}
													});
												}
											});
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			});

			pay_info_right_00 = (TextView) contentView
					.findViewById(R.id.pay_info_right_00);
			pay_info_right_01 = (TextView) contentView
					.findViewById(R.id.pay_info_right_01);
			pay_info_right_02 = (TextView) contentView
					.findViewById(R.id.pay_info_right_02);
			pay_info_right_03 = (TextView) contentView
					.findViewById(R.id.pay_info_right_03);
		}

		/**
		 * Puts the summary back into the shared container, makes back close the dialog, recomputes
		 * the amounts, and shows and enables the top-right link.
		 */
		@Override
		public void onStepStart() {
			LinearLayout layout = (LinearLayout) mainView
					.findViewById(R.id.content_view_layout);
			layout.removeAllViews();
			layout.addView(contentView);

			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			reflesh();
			mainView.findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
			right_click.setClickable(true);
		}

		@Override
		public void onStepStop() {
		}

		@Override
		public void onStepParse() {
		}

		@Override
		public void onStepResume() {
		}

		/**
		 * Fills the red-packet row and the amount rows from PrePayInfo. Each block catches its own
		 * exceptions, so a failure in one still lets the other update its rows.
		 */
		public void reflesh() {
			// 初始化红包
			try {
				String momeyStr = prePayInfo.getMoney();
				// For amounts above 1 the deduction is capped at amount minus 1: amount 5 with a
				// denomination of 10 is shown as −4. At or below 1 the row shows a fixed "none"
				// text.
				if (Double.parseDouble(momeyStr) > 1) {
					String denomination = prePayInfo.getDefaultHongbao()
							.optString("denomination");
					if (Double.parseDouble(denomination) > Double
							.parseDouble(prePayInfo.getMoney()) - 1) {
						denomination = (Double.parseDouble(prePayInfo
								.getMoney()) - 1) + "";
					}

					pay_info_right_02.setText(prePayInfo.getDefaultHongbao()
							.optString("name")
							+ " -￥"
							+ Utils.formatDouble(Double
									.parseDouble(denomination)));
				} else {
					pay_info_right_02.setText("无");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// At 1 or more the payable amount is the amount minus the denomination, floored at 1:
			// 5 − 10 = −5 becomes 1, and 5 − 2 gives 3. Below 1 both rows show the raw amount.
			try {
				String momeyStr = prePayInfo.getMoney();
				double momey = Double.parseDouble(momeyStr);
				centerTitle.setText("付款详情");
				if (momey >= 1) {
					pay_info_right_00.setText(shopInfo.getShopName());
					pay_info_right_01.setText("￥" + prePayInfo.getMoney());
					double tmpTotal = Double
							.parseDouble(prePayInfo.getMoney());
					// Stays 0 when there is no default red packet or its denomination does not
					// parse, so the payable amount equals the order amount.
					double cut = 0;
					try {
						cut = Double.parseDouble(prePayInfo.getDefaultHongbao()
								.optString("denomination"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					double res = tmpTotal - cut;
					res = (res < 1) ? 1 : res;
					pay_info_right_03.setText("￥"
							+ Utils.formatDouble(res));
				} else {
					pay_info_right_00.setText(shopInfo.getShopName());
					pay_info_right_01.setText("￥" + prePayInfo.getMoney());
					pay_info_right_03.setText("￥" + prePayInfo.getMoney());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Password screen. A new PasswordView is created on each start and kept in the outer
	 * passwordView, so that handler can clear it after a failed payment.
	 */
	private class InputPasswordStep implements Step {
		private View contentView;

		@Override
		public void onStepStart() {
			LinearLayout layout = (LinearLayout) mainView
					.findViewById(R.id.content_view_layout);
			layout.removeAllViews();

			passwordView = new PasswordView(context);
			contentView = passwordView;
			passwordView.setOnFinishInput(new OnPasswordInputFinish() {

				@Override
				public void inputFinish(PasswordView view, String password) {
					String reId = "";
					try {
						reId = prePayInfo.getDefaultHongbao().optString("id");
					} catch (Exception e) {
						e.printStackTrace();
					}

					PayTask payTask = new PayTask(prePayInfo.getMoney(),
							shopInfo.jsonObject
									.optString("withoutDiscountMomey"),
							password, shopInfo.getId(), reId);

					NetTaskManager manager = new NetTaskManager(context,
							handler, Final.NET_PAY_SUCCESS,
							"NET_PAY_SUCCESS");
					manager.setTask(payTask);
					manager.DoNetRequest();
					loadingDialog = DialogUtil.createLoadingDialog(context,
							"请稍候");
				}
			});

			layout.addView(contentView);

			// Back slides the password view out, then calls preStep to return to the summary.
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Animation pad_out = AnimationUtils.loadAnimation(context,
							R.anim.pad_right_gone);
					contentView.startAnimation(pad_out);
					pad_out.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							stepManager.preStep();
						}
					});
				}
			});

			centerTitle.setText("支付密码");
			// Hides the top-right icon and disables its link while the password is being entered.
			mainView.findViewById(R.id.right_icon).setVisibility(View.GONE);
			right_click.setClickable(false);
		}

		@Override
		public void onStepStop() {
		}

		@Override
		public void onStepParse() {
		}

		@Override
		public void onStepResume() {
		}
	}

	/**
	 * Built during construction with the no-argument Handler constructor, so PopupPayManager must
	 * be created on a thread that has a Looper. Both network results and red-packet updates arrive
	 * here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The response body arrives through MemoryCache, not through the message, under the
			// same key passed to NetTaskManager.
			case Final.NET_PAY_SUCCESS:
				String returnStr = (String) MemoryCache.getInstance().getData(
						"NET_PAY_SUCCESS");
				try {
					JSONObject jsonObject = new JSONObject(returnStr);
					String code = jsonObject.optString("code");
					switch (code) {
					// Success closes the payment dialog and then hands the raw response string to
					// the OnPaySuccess callback, if one is set.
					case "200":
						dialog.dismiss();
						if (paySuccess != null) {
							paySuccess.onPaySuccess(returnStr);
						} 
						loadingDialog.dismiss();
						break;
					// Codes 705 and 706 either open PayFailedActivity with the server's msg and
					// finish the host, which must then be an Activity, or show msg in an alert.
					case "706":
					case "705":
						if(jsonObject.optBoolean("jumpFailPage")){
							Intent intent = new Intent(context, PayFailedActivity.class);
							intent.putExtra("msg", jsonObject.optString("msg"));
							context.startActivity(intent);
							AppManager.getAppManager().finishActivity((Activity)context);
						}else{
							AlertUtil.alert(context, "提示", jsonObject.optString("msg"));
						}
						// no password view when paying in one step
						if (passwordView != null) {
							passwordView.cleanPwd();
						}
						loadingDialog.dismiss();
						break;
					// Any other code gets the same choice between the failure page and an alert.
					default:
						if(jsonObject.optBoolean("jumpFailPage")){
							Intent intent = new Intent(context, PayFailedActivity.class);
							intent.putExtra("msg", jsonObject.optString("msg"));
							context.startActivity(intent);
							AppManager.getAppManager().finishActivity((Activity)context);
						}else{
							AlertUtil.alert(context, "提示", jsonObject.optString("msg"));
						}
						loadingDialog.dismiss();
						passwordView.cleanPwd();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Needs the list screen to have been opened first, since hongbaoAdapter is only
			// created there; if it is missing, the exception is caught and nothing happens.
			case REFLESH_ALL:
				try {
					hongbaoAdapter.notifyDataSetChanged();

					Animation pad_out = AnimationUtils.loadAnimation(context,
							R.anim.pad_right_gone);
					// Slides the list out, then restores the summary, recomputes the amounts with
					// the newly chosen packet and makes back dismiss the dialog again.
					show.hongbaoView.startAnimation(pad_out);
					pad_out.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							LinearLayout layout = (LinearLayout) mainView
									.findViewById(R.id.content_view_layout);
							layout.removeAllViews();
							layout.addView(show.contentView);
							show.reflesh();
							back.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called only for response code 200, with the unparsed response string.
	 */
	public interface OnPaySuccess {
		void onPaySuccess(String returnStr);
	}
}
