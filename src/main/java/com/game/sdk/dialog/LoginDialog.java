/*
 * Shows a non-cancelable login dialog built from one inflated layout that holds several panels:
 * phone-code login, account and password login, quick registration, the forgot-password steps, a
 * full-size web page and a captcha web page. Panels are switched by changing view visibility,
 * never by swapping fragments. Preference flags decide which tabs appear and which panel opens
 * first. Each submit builds a request bean, passes it to the UserInfoManager singleton and
 * registers this dialog as its callback, so results come back through mobilesucesss or mobileFail.
 * Other results arrive as EventBus events, which is why the dialog registers in onCreateView and
 * unregisters in onDestroyView.
 */
package com.game.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.api.bean.GameUserBean;
import com.game.sdk.api.bean.LoginAccountBean;
import com.game.sdk.api.bean.LoginMobileBean;
import com.game.sdk.api.bean.LoginXhBean;
import com.game.sdk.api.bean.UpdatePasswordBean;
import com.game.sdk.api.event.BindPhoneEvent;
import com.game.sdk.api.event.GameVerifyEvent;
import com.game.sdk.api.event.RandomNameEvent;
import com.game.sdk.api.event.UpdatePasswordEvent;
import com.game.sdk.login.LoginBean;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.DataUtil;
import com.game.sdk.utils.DevicesUtil;
import com.game.sdk.utils.LogUtil;
import com.game.sdk.utils.PageJumpUtil;
import com.game.sdk.utils.PhoneUtils;
import com.game.sdk.utils.PreferenceManager;
import com.game.sdk.utils.ToastCommom;
import com.game.sdk.utils.ToastUpdateCommom;
import com.game.sdk.utils.UiUtil;
import com.xcloudplay.messagesdk.MessageSdkHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Acts as the result callback for UserInfoManager requests and as the one click listener for every
 * tappable view in the layout; onClick tells the views apart by comparing ids.
 */
public class LoginDialog extends DialogFragment implements UserInfoManager.ActionCallBlack, View.OnClickListener {
    /**
     * View references are filled in onCreateView by looking up resource names at runtime, so each
     * one is null until the view is created and is only valid while the view exists.
     */
    RelativeLayout phoneLine;
    RelativeLayout relPhoneLogin;
    RelativeLayout accountLine;
    RelativeLayout relAccount;
    RelativeLayout quickLine;
    TextView phoneLogin;
    TextView accountLogin;
    TextView quickLogin;
    RelativeLayout relQuickLogin;
    RelativeLayout relIne;
    LinearLayout llDialogTitle;
    EditText etPhoneCode;
    TextView phoneCode;
    TextView phoneError;
    RelativeLayout relCode;
    TextView login;
    RelativeLayout relLogin;
    EditText etPhone;
    TextView phoneTitle;
    RelativeLayout relPhoneBg;


    private TextView tvYhxyPhone;
    ImageView aoyouSdkAgreeOrOpposeRules;
    private ImageView aoyouSdkAgreeOrOpposeRulesAccount;
    private ImageView aoyouSdkAgreeOrOpposeRulesPhone;

    private TextView tvYhxyAccount;
    RelativeLayout forgotIne;
    EditText etPass;
    TextView forgotCode;
    RelativeLayout relAccountPass;
    TextView accountlogin;
    RelativeLayout relAccountLogin;
    TextView quickPass;
    RelativeLayout relAccountBg;
    TextView accountTitle;
    TextView register_error;
    EditText etAccount;
    EditText etQuickPass;
    RelativeLayout relPass;
    TextView quickReigst;
    RelativeLayout relQuickReigst;


    TextView tvYhxy;
    TextView quickAccount;
    EditText quickAccountName;
    RelativeLayout relQuickAccount;
    TextView quickTitle;
    RelativeLayout relQuickBg;

    ImageView imageForgotClose;
    TextView forgotSelectTitle;
    RelativeLayout relForgotTitle;
    View forgotLine;
    TextView textForgotPs;
    RelativeLayout llForgot;
    TextView textForgotAccount;
    RelativeLayout llForgotAccount;
    TextView textForgotAccountPs;
    RelativeLayout relForgot;
    RelativeLayout llForgotPs;
    RelativeLayout dialog_forgot;
    TextView forgotRetrieveTitle;
    RelativeLayout relRetrieveTitle;
    View retrieveLine;
    EditText accountRetrivePhone;
    RelativeLayout relRetrieve;
    RelativeLayout relReceiveBg;
    RelativeLayout relRetrievePassTitle;
    View retrievePassLine;
    EditText etPsCode;
    RelativeLayout relReceiveSure;
    RelativeLayout relRetrievePass;
    RelativeLayout retrivePs;

    ImageView imageRetrieveClose;
    ImageView imagePassClose;
    TextView et_password;
    TextView retrive_phone_code;
    RelativeLayout relRetrive;
    RelativeLayout dialogRetrive;

    /**
     * Full-size web page that replaces the login panels when the dialog is opened with type 1, or
     * after a phone login whose result is not a default account; initXiaoHao configures and loads
     * it.
     */
    WebView mWebView;


    /**
     * Single countdown shared by the login code button and the find-password code button;
     * isPhoneCode selects which of the two it relabels on each tick.
     */
    private TimeCount mTimeCount;
    /**
     * Static, so it is shared by every instance: the most recent newInstance call decides whether
     * initView opens straight into the web page (value 1).
     */
    private static int position;
    /**
     * 0 when several login methods are enabled and tab underlines should follow the selected tab;
     * 1, 2 or 3 when exactly one method (phone, account, quick) is enabled. Underlines are only
     * moved while this is 0.
     */
    private int isShowLoginType = 0;
    private boolean isLoadingDialog = false;
    /**
     * false while the countdown belongs to the login code button, true while it belongs to the
     * find-password code button; it is set just before each mTimeCount.start().
     */
    private boolean isPhoneCode = false;
    /**
     * Separate web view for the captcha page opened by onGameVerify; it stays hidden until
     * initVerify runs.
     */
    WebView verifyWebview;
    /**
     * Reused query-string buffer for the web page URL; initXiaoHao empties it first, so repeated
     * calls do not stack parameters.
     */
    StringBuffer urlBuffer = new StringBuffer();

    /**
     * The type goes into the static position field rather than the arguments bundle, so it is not
     * restored if the system recreates the fragment from saved state; the bundle passed to
     * setArguments is empty.
     */
    public static LoginDialog newInstance(int type) {
        position = type;
        Bundle args = new Bundle();
        LoginDialog fragment = new LoginDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and ids are looked up by name in the host activity's package. A missing name
        // gives id 0, findViewById then returns null, and the listener setup below would fail on
        // that null view.
        View view = inflater.inflate(getResources().getIdentifier("fragment_login", "layout", getActivity().getPackageName()), container, false);
        phoneLine = view.findViewById(getResources().getIdentifier("phone_line", "id", getActivity().getPackageName()));
        relPhoneLogin = view.findViewById(getResources().getIdentifier("rel_phone_login", "id", getActivity().getPackageName()));
        accountLine = view.findViewById(getResources().getIdentifier("account_line", "id", getActivity().getPackageName()));
        relAccount = view.findViewById(getResources().getIdentifier("rel_account", "id", getActivity().getPackageName()));
        quickLine = view.findViewById(getResources().getIdentifier("quick_line", "id", getActivity().getPackageName()));
        phoneLogin = view.findViewById(getResources().getIdentifier("phone_login", "id", getActivity().getPackageName()));
        accountLogin = view.findViewById(getResources().getIdentifier("account_login", "id", getActivity().getPackageName()));
        tvYhxyPhone = view.findViewById(getResources().getIdentifier("tv_yhxy_phone", "id", getActivity().getPackageName()));
        aoyouSdkAgreeOrOpposeRulesPhone = view.findViewById(getResources().getIdentifier("aoyou_sdk_agree_or_oppose_rules_phone", "id", getActivity().getPackageName()));
        quickLogin = view.findViewById(getResources().getIdentifier("quick_login", "id", getActivity().getPackageName()));
        relQuickLogin = view.findViewById(getResources().getIdentifier("rel_quick_login", "id", getActivity().getPackageName()));
        relIne = view.findViewById(getResources().getIdentifier("rel_ine", "id", getActivity().getPackageName()));
        llDialogTitle = view.findViewById(getResources().getIdentifier("ll_dialog_title", "id", getActivity().getPackageName()));
        etPhoneCode = view.findViewById(getResources().getIdentifier("et_phone_code", "id", getActivity().getPackageName()));
        phoneCode = view.findViewById(getResources().getIdentifier("phone_code", "id", getActivity().getPackageName()));

        relCode = view.findViewById(getResources().getIdentifier("rel_code", "id", getActivity().getPackageName()));
        login = view.findViewById(getResources().getIdentifier("login", "id", getActivity().getPackageName()));
        relLogin = view.findViewById(getResources().getIdentifier("rel_login", "id", getActivity().getPackageName()));
        etPhone = view.findViewById(getResources().getIdentifier("et_phone", "id", getActivity().getPackageName()));
        phoneTitle = view.findViewById(getResources().getIdentifier("phone_title", "id", getActivity().getPackageName()));
        relPhoneBg = view.findViewById(getResources().getIdentifier("rel_phone_bg", "id", getActivity().getPackageName()));
        tvYhxyAccount = view.findViewById(getResources().getIdentifier("tv_yhxy_account", "id", getActivity().getPackageName()));
        aoyouSdkAgreeOrOpposeRulesAccount = view.findViewById(getResources().getIdentifier("aoyou_sdk_agree_or_oppose_rules_account", "id", getActivity().getPackageName()));
        forgotIne = view.findViewById(getResources().getIdentifier("forgot_ine", "id", getActivity().getPackageName()));
        etPass = view.findViewById(getResources().getIdentifier("et_pass", "id", getActivity().getPackageName()));
        forgotCode = view.findViewById(getResources().getIdentifier("forgot_code", "id", getActivity().getPackageName()));
        relAccountPass = view.findViewById(getResources().getIdentifier("rel_account_pass", "id", getActivity().getPackageName()));
        accountlogin = view.findViewById(getResources().getIdentifier("accountlogin", "id", getActivity().getPackageName()));
        relAccountLogin = view.findViewById(getResources().getIdentifier("rel_account_login", "id", getActivity().getPackageName()));
        quickPass = view.findViewById(getResources().getIdentifier("quick_pass", "id", getActivity().getPackageName()));
        relAccountBg = view.findViewById(getResources().getIdentifier("rel_account_bg", "id", getActivity().getPackageName()));
        accountTitle = view.findViewById(getResources().getIdentifier("account_title", "id", getActivity().getPackageName()));
        etAccount = view.findViewById(getResources().getIdentifier("et_account", "id", getActivity().getPackageName()));
        etQuickPass = view.findViewById(getResources().getIdentifier("et_quick_pass", "id", getActivity().getPackageName()));
        relPass = view.findViewById(getResources().getIdentifier("rel_pass", "id", getActivity().getPackageName()));
        quickReigst = view.findViewById(getResources().getIdentifier("quick_reigst", "id", getActivity().getPackageName()));
        relQuickReigst = view.findViewById(getResources().getIdentifier("rel_quick_reigst", "id", getActivity().getPackageName()));
        tvYhxy = view.findViewById(getResources().getIdentifier("tv_yhxy", "id", getActivity().getPackageName()));
        aoyouSdkAgreeOrOpposeRules = view.findViewById(getResources().getIdentifier("aoyou_sdk_agree_or_oppose_rules", "id", getActivity().getPackageName()));
        quickAccount = view.findViewById(getResources().getIdentifier("quick_account", "id", getActivity().getPackageName()));
        quickAccountName = view.findViewById(getResources().getIdentifier("quick_account_name", "id", getActivity().getPackageName()));
        relQuickAccount = view.findViewById(getResources().getIdentifier("rel_quick_account", "id", getActivity().getPackageName()));
        quickTitle = view.findViewById(getResources().getIdentifier("quick_title", "id", getActivity().getPackageName()));
        relQuickBg = view.findViewById(getResources().getIdentifier("rel_quick_bg", "id", getActivity().getPackageName()));
        imageForgotClose = view.findViewById(getResources().getIdentifier("image_forgot_close", "id", getActivity().getPackageName()));
        forgotSelectTitle = view.findViewById(getResources().getIdentifier("forgot_select_title", "id", getActivity().getPackageName()));
        relForgotTitle = view.findViewById(getResources().getIdentifier("rel_forgot_title", "id", getActivity().getPackageName()));
        forgotLine = view.findViewById(getResources().getIdentifier("forgot_line", "id", getActivity().getPackageName()));
        textForgotPs = view.findViewById(getResources().getIdentifier("text_forgot_ps", "id", getActivity().getPackageName()));
        llForgot = view.findViewById(getResources().getIdentifier("ll_forgot", "id", getActivity().getPackageName()));
        textForgotAccount = view.findViewById(getResources().getIdentifier("text_forgot_account", "id", getActivity().getPackageName()));
        llForgotAccount = view.findViewById(getResources().getIdentifier("ll_forgot_account", "id", getActivity().getPackageName()));
        textForgotAccountPs = view.findViewById(getResources().getIdentifier("text_forgot_account_ps", "id", getActivity().getPackageName()));
        relForgot = view.findViewById(getResources().getIdentifier("rel_forgot", "id", getActivity().getPackageName()));
        llForgotPs = view.findViewById(getResources().getIdentifier("ll_forgot_ps", "id", getActivity().getPackageName()));
        imageRetrieveClose = view.findViewById(getResources().getIdentifier("image_retrieve_close", "id", getActivity().getPackageName()));
        forgotRetrieveTitle = view.findViewById(getResources().getIdentifier("forgot_retrieve_title", "id", getActivity().getPackageName()));
        relRetrieveTitle = view.findViewById(getResources().getIdentifier("rel_retrieve_title", "id", getActivity().getPackageName()));
        retrieveLine = view.findViewById(getResources().getIdentifier("retrieve_line", "id", getActivity().getPackageName()));
        accountRetrivePhone = view.findViewById(getResources().getIdentifier("account_retrive_phone", "id", getActivity().getPackageName()));
        relRetrieve = view.findViewById(getResources().getIdentifier("rel_retrieve", "id", getActivity().getPackageName()));
        imagePassClose = view.findViewById(getResources().getIdentifier("image_pass_close", "id", getActivity().getPackageName()));
        relRetrievePassTitle = view.findViewById(getResources().getIdentifier("rel_retrieve_pass_title", "id", getActivity().getPackageName()));
        retrievePassLine = view.findViewById(getResources().getIdentifier("retrieve_pass_line", "id", getActivity().getPackageName()));
        etPsCode = view.findViewById(getResources().getIdentifier("et_ps_code", "id", getActivity().getPackageName()));
        relReceiveBg = view.findViewById(getResources().getIdentifier("rel_receive_bg", "id", getActivity().getPackageName()));
        relReceiveSure = view.findViewById(getResources().getIdentifier("rel_receive_sure", "id", getActivity().getPackageName()));
        relRetrievePass = view.findViewById(getResources().getIdentifier("rel_retrieve_pass", "id", getActivity().getPackageName()));
        retrivePs = view.findViewById(getResources().getIdentifier("retrive_ps", "id", getActivity().getPackageName()));
        phoneError = view.findViewById(getResources().getIdentifier("phone_error", "id", getActivity().getPackageName()));
        register_error = view.findViewById(getResources().getIdentifier("register_error", "id", getActivity().getPackageName()));
        et_password = view.findViewById(getResources().getIdentifier("et_password", "id", getActivity().getPackageName()));
        retrive_phone_code = view.findViewById(getResources().getIdentifier("retrive_phone_code", "id", getActivity().getPackageName()));
        mWebView = view.findViewById(getResources().getIdentifier("trumbet_webview", "id", getActivity().getPackageName()));
        verifyWebview = view.findViewById(getResources().getIdentifier("verify_webview", "id", getActivity().getPackageName()));
        relRetrive = view.findViewById(getResources().getIdentifier("rel_retrive", "id", getActivity().getPackageName()));
        dialogRetrive = view.findViewById(getResources().getIdentifier("dialog_retrive", "id", getActivity().getPackageName()));

        // Every listener is this fragment, so onClick has to dispatch on the id of the view that
        // was tapped.
        relAccount.setOnClickListener(this);
        tvYhxy.setOnClickListener(this);
        relPhoneLogin.setOnClickListener(this);
        relQuickLogin.setOnClickListener(this);
        phoneCode.setOnClickListener(this);
        relCode.setOnClickListener(this);
        relAccountPass.setOnClickListener(this);
        relAccountLogin.setOnClickListener(this);
        relQuickReigst.setOnClickListener(this);
        relQuickAccount.setOnClickListener(this);
        imageForgotClose.setOnClickListener(this);
        llForgotAccount.setOnClickListener(this);
        llForgotPs.setOnClickListener(this);
        aoyouSdkAgreeOrOpposeRules.setOnClickListener(this);
        aoyouSdkAgreeOrOpposeRulesAccount.setOnClickListener(this);
        aoyouSdkAgreeOrOpposeRulesPhone.setOnClickListener(this);
        tvYhxyPhone.setOnClickListener(this);
        tvYhxyAccount.setOnClickListener(this);
        imagePassClose.setOnClickListener(this);
        etPsCode.setOnClickListener(this);
        relReceiveSure.setOnClickListener(this);
        relRetrievePass.setOnClickListener(this);
        relForgot.setOnClickListener(this);
        forgotCode.setOnClickListener(this);
        retrive_phone_code.setOnClickListener(this);
        relRetrive.setOnClickListener(this);
        llForgot.setOnClickListener(this);
        imageRetrieveClose.setOnClickListener(this);
        relLogin.setOnClickListener(this);
        // Pressing Next on the phone field requests a login code, but only while phoneCode is
        // clickable, that is, when no countdown is running. Returning false lets the keyboard's
        // default Next handling still run.
        etPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT && phoneCode.isClickable()) {
                    getPhoneCode();
                }
                return false;
            }
        });
        // Prefills the account panel from the stored user name and password; initView and the
        // account tab click repeat this.
        etAccount.setText(PreferenceManager.getInstance().getUserName());
        etPass.setText(PreferenceManager.getInstance().getAccountPass());
        // Centers the dialog window and makes the decor background transparent, so only the
        // layout's own backgrounds are drawn.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;

        window.setAttributes(layoutParams);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case the view is created again for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Resets the shared tab marker to the phone tab; initView may overwrite it right away
        // depending on the enabled methods.
        Constants.LOGINTYPE = 0;
        // Back and outside touches do not dismiss the dialog; it closes only through dismiss()
        // calls in this class or setDismiss.
        setCancelable(false);


        initView();
        return view;

    }

    /**
     * Reads three preference flags (account, mobile and app login, each 1 for enabled) to show or
     * hide the tab headers. It then chooses the starting panel and isShowLoginType from the
     * combination, applies the stored agreement state, fills the quick-register name and creates
     * the countdown. If the dialog was opened with type 1, it finally jumps to the web page.
     */
    private void initView() {
        if (PreferenceManager.getInstance().getAccount_login() == 1) {
            relAccount.setVisibility(View.VISIBLE);
        } else {
            relAccount.setVisibility(View.GONE);
        }
        if (PreferenceManager.getInstance().getMobile_login() == 1) {
            relPhoneLogin.setVisibility(View.VISIBLE);
        } else {
            relPhoneLogin.setVisibility(View.GONE);
        }
        if (PreferenceManager.getInstance().getApp_login() == 0) {
            relQuickLogin.setVisibility(View.GONE);
        } else {
            relQuickLogin.setVisibility(View.VISIBLE);
        }


        // Account only: account panel, every underline hidden because there is just one tab,
        // LOGINTYPE 1.
        if (PreferenceManager.getInstance().getAccount_login() == 1 && PreferenceManager.getInstance().getMobile_login() == 0 && PreferenceManager.getInstance().getApp_login() == 0) {
            isShowLoginType = 2;
            phoneLogin.setTextSize(14);
            quickLogin.setTextSize(14);
            accountLogin.setTextSize(16);


            phoneLine.setVisibility(View.INVISIBLE);
            quickLine.setVisibility(View.INVISIBLE);
            accountLine.setVisibility(View.INVISIBLE);
            relPhoneBg.setVisibility(View.GONE);
            relAccountBg.setVisibility(View.VISIBLE);
            relQuickBg.setVisibility(View.GONE);
            etAccount.setText(PreferenceManager.getInstance().getUserName());
            etPass.setText(PreferenceManager.getInstance().getAccountPass());
            Constants.LOGINTYPE = 1;
        } else if (PreferenceManager.getInstance().getAccount_login() == 0 && PreferenceManager.getInstance().getMobile_login() == 1 && PreferenceManager.getInstance().getApp_login() == 0) {
            isShowLoginType = 1;
            phoneLogin.setTextSize(16);
            quickLogin.setTextSize(14);
            accountLogin.setTextSize(14);
            phoneLine.setVisibility(View.INVISIBLE);
            quickLine.setVisibility(View.INVISIBLE);
            accountLine.setVisibility(View.INVISIBLE);
            relPhoneBg.setVisibility(View.VISIBLE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            etPhoneCode.setText("");
            Constants.LOGINTYPE = 0;
            phoneLogin.setTextSize(16);
            quickLogin.setTextSize(14);
            accountLogin.setTextSize(14);
            if (isShowLoginType == 0) {
                phoneLine.setVisibility(View.VISIBLE);

                quickLine.setVisibility(View.INVISIBLE);

                accountLine.setVisibility(View.INVISIBLE);

            }
            relPhoneBg.setVisibility(View.VISIBLE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            etPhoneCode.setText("");
        } else if (PreferenceManager.getInstance().getAccount_login() == 0 && PreferenceManager.getInstance().getMobile_login() == 0 && PreferenceManager.getInstance().getApp_login() == 1) {
            isShowLoginType = 3;
            phoneLogin.setTextSize(14);
            quickLogin.setTextSize(16);
            accountLogin.setTextSize(14);

            phoneLine.setVisibility(View.INVISIBLE);
            quickLine.setVisibility(View.INVISIBLE);
            accountLine.setVisibility(View.INVISIBLE);
            relPhoneBg.setVisibility(View.GONE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.VISIBLE);
            Constants.LOGINTYPE = 2;

        } else if (PreferenceManager.getInstance().getAccount_login() == 1 && PreferenceManager.getInstance().getMobile_login() == 1 && PreferenceManager.getInstance().getApp_login() == 0) {
            isShowLoginType = 0;
            phoneLogin.setTextSize(16);
            quickLogin.setTextSize(14);
            accountLogin.setTextSize(14);

            phoneLine.setVisibility(View.VISIBLE);
            quickLine.setVisibility(View.INVISIBLE);
            accountLine.setVisibility(View.INVISIBLE);
            relPhoneBg.setVisibility(View.VISIBLE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            etPhoneCode.setText("");
            phoneLogin.setTextSize(16);
            quickLogin.setTextSize(14);
            accountLogin.setTextSize(14);
            if (isShowLoginType == 0) {
                phoneLine.setVisibility(View.VISIBLE);

                quickLine.setVisibility(View.INVISIBLE);

                accountLine.setVisibility(View.INVISIBLE);

            }

            relPhoneBg.setVisibility(View.VISIBLE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            etPhoneCode.setText("");
        } else if (PreferenceManager.getInstance().getAccount_login() == 1 && PreferenceManager.getInstance().getMobile_login() == 0 && PreferenceManager.getInstance().getApp_login() == 1) {
            isShowLoginType = 0;
            phoneLogin.setTextSize(14);
            quickLogin.setTextSize(14);
            accountLogin.setTextSize(16);

            phoneLine.setVisibility(View.INVISIBLE);
            quickLine.setVisibility(View.INVISIBLE);
            accountLine.setVisibility(View.VISIBLE);
            relPhoneBg.setVisibility(View.GONE);
            relAccountBg.setVisibility(View.VISIBLE);
            relQuickBg.setVisibility(View.GONE);
        } else if (PreferenceManager.getInstance().getAccount_login() == 0 && PreferenceManager.getInstance().getMobile_login() == 1 && PreferenceManager.getInstance().getApp_login() == 1) {
            isShowLoginType = 0;
            phoneLogin.setTextSize(16);
            quickLogin.setTextSize(14);
            accountLogin.setTextSize(14);

            phoneLine.setVisibility(View.VISIBLE);
            quickLine.setVisibility(View.INVISIBLE);
            accountLine.setVisibility(View.INVISIBLE);
            relPhoneBg.setVisibility(View.VISIBLE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            etPhoneCode.setText("");
            phoneLogin.setTextSize(16);
            quickLogin.setTextSize(14);
            accountLogin.setTextSize(14);
            if (isShowLoginType == 0) {
                phoneLine.setVisibility(View.VISIBLE);

                quickLine.setVisibility(View.INVISIBLE);

                accountLine.setVisibility(View.INVISIBLE);

            }
            relPhoneBg.setVisibility(View.VISIBLE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            etPhoneCode.setText("");

        } else {
            isShowLoginType = 0;
        }
        // The three agreement checkboxes mirror one stored flag. They are only set to selected
        // here, never cleared, so their unselected state comes from the layout.
        if (PreferenceManager.getInstance().getSdkXieyi() == true) {
            aoyouSdkAgreeOrOpposeRulesAccount.setSelected(true);
            aoyouSdkAgreeOrOpposeRules.setSelected(true);
            aoyouSdkAgreeOrOpposeRulesPhone.setSelected(true);
        }
        quickAccountName.setText(PreferenceManager.getInstance().getUser_RandName());
        // 60000 ms total with a 1000 ms tick gives a 60-second countdown that updates once a
        // second.
        mTimeCount = new TimeCount(60000, 1000);
        // Type 1 from newInstance hides every login panel and the tab header and goes straight to
        // the web page.
        if (position == 1) {
            relPhoneBg.setVisibility(View.GONE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            llDialogTitle.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            initXiaoHao();
        }
    }


    /**
     * Undoes onCreateView: it unregisters from EventBus so no event touches destroyed views, and
     * cancels the countdown so onTick does not update buttons that are gone. mTimeCount is created
     * in initView, so this relies on initView having run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mTimeCount.cancel();
    }

    /**
     * Host-supplied listener; every call through it is null-checked, so the dialog still works
     * without one but skips the loading, help and direct-login steps.
     */
    ActionCallBlack callBlack;


    public void setActionCallBlack(ActionCallBlack callBlack) {
        this.callBlack = callBlack;
    }

    /**
     * Callbacks from the dialog to its host. loginLoading is called with 1 after an automatic
     * default-account login and with 0 after a web page enter-game link; openkefu is called with 0
     * from both forgot-help entries.
     */
    public interface ActionCallBlack {
        void loginLoading(Activity activity, int mtype);

        void openkefu(Activity activity, int type);

        void openkeVerify(Activity activity, String url);
    }

    /**
     * Clears isLoadingDialog before closing so the flag does not stay set on this instance.
     */
    public void setDismiss() {
        isLoadingDialog = false;
        dismiss();
    }

    /**
     * Single dispatcher for every registered view. It compares the tapped id against each field's
     * id in turn, and the first match decides the action, so two views sharing an id would always
     * take the earlier branch.
     */
    @Override
    public void onClick(View v) {

        // All three agreement checkboxes toggle the same stored flag ("1" agree, "0" not). Only
        // the tapped checkbox changes its selected state; the other two are not updated here.
        if (aoyouSdkAgreeOrOpposeRulesAccount.getId() == v.getId()) {
            if (PreferenceManager.getInstance().getSdkXieyi() == true) {
                aoyouSdkAgreeOrOpposeRulesAccount.setSelected(false);
                PreferenceManager.getInstance().setSdkXieyi("0");
            } else {
                aoyouSdkAgreeOrOpposeRulesAccount.setSelected(true);
                PreferenceManager.getInstance().setSdkXieyi("1");
            }

        } else if (aoyouSdkAgreeOrOpposeRulesPhone.getId() == v.getId()) {
            if (PreferenceManager.getInstance().getSdkXieyi() == true) {
                aoyouSdkAgreeOrOpposeRulesPhone.setSelected(false);
                PreferenceManager.getInstance().setSdkXieyi("0");
            } else {
                aoyouSdkAgreeOrOpposeRulesPhone.setSelected(true);
                PreferenceManager.getInstance().setSdkXieyi("1");
            }

        } else if (aoyouSdkAgreeOrOpposeRules.getId() == v.getId()) {
            if (PreferenceManager.getInstance().getSdkXieyi() == true) {
                aoyouSdkAgreeOrOpposeRules.setSelected(false);
                PreferenceManager.getInstance().setSdkXieyi("0");
            } else {
                aoyouSdkAgreeOrOpposeRules.setSelected(true);
                PreferenceManager.getInstance().setSdkXieyi("1");
            }

        } else if (v.getId() == tvYhxy.getId() || v.getId() == tvYhxyAccount.getId() || v.getId() == tvYhxyPhone.getId()) {

            PageJumpUtil.jumpWebActivity(getActivity());

        } else if (v.getId() == relPhoneLogin.getId()) {
            phoneLogin.setTextSize(16);
            quickLogin.setTextSize(14);
            accountLogin.setTextSize(14);


            if (isShowLoginType == 0) {
                phoneLine.setVisibility(View.VISIBLE);

                quickLine.setVisibility(View.INVISIBLE);

                accountLine.setVisibility(View.INVISIBLE);

            }
            relPhoneBg.setVisibility(View.VISIBLE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            etPhoneCode.setText("");
            Constants.LOGINTYPE = 0;
        } else if (v.getId() == relAccount.getId()) {
            phoneLogin.setTextSize(14);
            quickLogin.setTextSize(14);
            accountLogin.setTextSize(16);


            if (isShowLoginType == 0) {
                phoneLine.setVisibility(View.INVISIBLE);
                quickLine.setVisibility(View.INVISIBLE);
                accountLine.setVisibility(View.VISIBLE);
            }
            relPhoneBg.setVisibility(View.GONE);
            relAccountBg.setVisibility(View.VISIBLE);
            relQuickBg.setVisibility(View.GONE);
            etAccount.setText(PreferenceManager.getInstance().getUserName());
            etPass.setText(PreferenceManager.getInstance().getAccountPass());
            Constants.LOGINTYPE = 1;
        } else if (v.getId() == relQuickLogin.getId()) {
            phoneLogin.setTextSize(14);
            quickLogin.setTextSize(16);
            accountLogin.setTextSize(14);


            if (isShowLoginType == 0) {
                phoneLine.setVisibility(View.INVISIBLE);

                quickLine.setVisibility(View.VISIBLE);

                accountLine.setVisibility(View.INVISIBLE);

            }
            relPhoneBg.setVisibility(View.GONE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.VISIBLE);
            Constants.LOGINTYPE = 2;
        } else if (v.getId() == phoneCode.getId()) {
            getPhoneCode();

        } else if (v.getId() == retrive_phone_code.getId()) {
            // A false result from isNetworkUnavailable is treated as no network here and in every
            // other request path, so it shows a toast and sends nothing.
            if (!DevicesUtil.isNetworkUnavailable(getActivity())) {
                ToastCommom.ToastShow(getActivity(), "网络请求失败", 2000, 0);
            } else {
                phoneError.setVisibility(View.INVISIBLE);
                LoginBean loginBean = new LoginBean();
                loginBean.setMobile(Long.parseLong(forgotPhoneNumber));
                loginBean.setType("find_password");
                UserInfoManager.getInstance().getSmsCode(loginBean);
                UserInfoManager.getInstance().setActionCallBlack(this);
                isPhoneCode = true;
                mTimeCount.start();
            }

        } else if (v.getId() == forgotCode.getId()) {
            relPhoneBg.setVisibility(View.GONE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            llDialogTitle.setVisibility(View.GONE);
            relForgot.setVisibility(View.VISIBLE);

        } else if (v.getId() == imageForgotClose.getId()) {
            phoneLogin.setTextSize(14);
            quickLogin.setTextSize(14);
            accountLogin.setTextSize(16);


            if (isShowLoginType == 0) {
                phoneLine.setVisibility(View.INVISIBLE);
                quickLine.setVisibility(View.INVISIBLE);
                accountLine.setVisibility(View.VISIBLE);

            }
            relPhoneBg.setVisibility(View.GONE);
            relAccountBg.setVisibility(View.VISIBLE);
            relQuickBg.setVisibility(View.GONE);
            llDialogTitle.setVisibility(View.VISIBLE);
            relForgot.setVisibility(View.GONE);
        } else if (v.getId() == relAccountLogin.getId()) {
            if (PreferenceManager.getInstance().getSdkXieyi() == false) {
                ToastCommom.ToastShow(getActivity(), "请阅读并同意用户协议", 2000, 0);
            } else {
                if (TextUtils.isEmpty(etAccount.getText().toString().trim()) || TextUtils.isEmpty(etPass.getText().toString().trim())) {
                    ToastCommom.ToastShow(getActivity(), "为空数据", 2000, 0);
                } else {
                    // The device id is stored before any login or register request and is reused
                    // later as the imei parameter in initXiaoHao.
                    if (TextUtils.isEmpty(PreferenceManager.getInstance().getSdkDeviceId())) {
                        String clientId = DevicesUtil.getIMEI(getActivity());
                        PreferenceManager.getInstance().setSdkDeviceId(clientId);
                    }
                    if (!DevicesUtil.isNetworkUnavailable(getActivity())) {
                        ToastCommom.ToastShow(getActivity(), "网络请求失败", 2000, 0);
                    } else {
                        LoginAccountBean accountBean = new LoginAccountBean();
                        accountBean.setUsername(etAccount.getText().toString().trim());
                        accountBean.setPassword(etPass.getText().toString().trim());
                        // The callback is registered on the singleton after the request is issued,
                        // so this dialog receives its result through mobilesucesss or mobileFail.
                        UserInfoManager.getInstance().getAccountLogin(accountBean, 1, getActivity());
                        UserInfoManager.getInstance().setActionCallBlack(this);
                    }

                }

            }

        } else if (v.getId() == relLogin.getId()) {
            if (etPhone.getText().toString().trim().length() == 0) {
                ToastCommom.ToastShow(getActivity(), "手机号不能为空", 2000, 0);
            } else if (PreferenceManager.getInstance().getSdkXieyi() == false) {
                ToastCommom.ToastShow(getActivity(), "请阅读并同意用户协议", 2000, 0);
            } else if (etPhoneCode.getText().toString().trim().length() == 0) {
                ToastCommom.ToastShow(getActivity(), "验证码不能为空", 2000, 0);
            } else {
                if (!TextUtils.isEmpty(etPhone.getText().toString().trim()) && !TextUtils.isEmpty(etPhoneCode.getText().toString().trim())) {
                    if (TextUtils.isEmpty(PreferenceManager.getInstance().getSdkDeviceId())) {
                        String clientId = DevicesUtil.getIMEI(getActivity());
                        PreferenceManager.getInstance().setSdkDeviceId(clientId);
                    }
                    if (!DevicesUtil.isNetworkUnavailable(getActivity())) {
                        ToastCommom.ToastShow(getActivity(), "网络请求失败", 2000, 0);
                    } else {
                        LoginMobileBean loginMobileBean = new LoginMobileBean();
                        loginMobileBean.setUsername(etPhone.getText().toString().trim());
                        loginMobileBean.setCode(etPhoneCode.getText().toString().trim());
                        UserInfoManager.getInstance().loginMobile(loginMobileBean);
                        UserInfoManager.getInstance().setActionCallBlack(this);
                    }
                }
            }

        } else if (v.getId() == relQuickReigst.getId()) {
            if (quickAccountName.getText().toString().trim().length() < 6 || quickAccountName.getText().toString().trim().length() > 16) {
                ToastCommom.ToastShow(getActivity(), "用户名必须是6-16并且不包含符号", 2000, 0);
            } else if (etQuickPass.getText().toString().trim().length() == 0) {
                ToastCommom.ToastShow(getActivity(), "密码不能为空", 2000, 0);
            } else if (PreferenceManager.getInstance().getSdkXieyi() == false) {
                ToastCommom.ToastShow(getActivity(), "请阅读并同意用户协议", 2000, 0);
            } else {
                if (TextUtils.isEmpty(PreferenceManager.getInstance().getSdkDeviceId())) {
                    String clientId = DevicesUtil.getIMEI(getActivity());
                    PreferenceManager.getInstance().setSdkDeviceId(clientId);
                }
                if (!DevicesUtil.isNetworkUnavailable(getActivity())) {
                    ToastCommom.ToastShow(getActivity(), "网络请求失败", 2000, 0);
                } else {
                    register_error.setVisibility(View.INVISIBLE);

                    LoginAccountBean accountBean = new LoginAccountBean();
                    accountBean.setUsername(quickAccountName.getText().toString().trim());
                    accountBean.setPassword(etQuickPass.getText().toString().trim());
                    UserInfoManager.getInstance().getRegister(accountBean);
                    UserInfoManager.getInstance().setActionCallBlack(this);
                }
            }

        } else if (v.getId() == relQuickAccount.getId()) {
            phoneLogin.setTextSize(16);
            quickLogin.setTextSize(14);
            accountLogin.setTextSize(14);


            if (isShowLoginType == 0) {
                phoneLine.setVisibility(View.VISIBLE);

                quickLine.setVisibility(View.INVISIBLE);

                accountLine.setVisibility(View.INVISIBLE);

            }
            relPhoneBg.setVisibility(View.VISIBLE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            llDialogTitle.setVisibility(View.VISIBLE);
            relForgot.setVisibility(View.GONE);
        } else if (v.getId() == llForgotAccount.getId()) {
            openKefu();

        } else if (v.getId() == llForgotPs.getId()) {
            openKefu();
        } else if (v.getId() == llForgot.getId()) {
            relPhoneBg.setVisibility(View.GONE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            llDialogTitle.setVisibility(View.GONE);
            relForgot.setVisibility(View.GONE);
            dialogRetrive.setVisibility(View.VISIBLE);
            accountRetrivePhone.setText("");
        } else if (v.getId() == relRetrive.getId()) {
            if (!DevicesUtil.isNetworkUnavailable(getActivity())) {
                ToastCommom.ToastShow(getActivity(), "网络请求失败", 2000, 0);
            } else {
                GameUserBean gameUserBean = new GameUserBean();
                gameUserBean.setUsername(accountRetrivePhone.getText().toString().trim());
                UserInfoManager.getInstance().isBindPhone(gameUserBean);
            }

        } else if (v.getId() == imagePassClose.getId()) {
            relPhoneBg.setVisibility(View.GONE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            llDialogTitle.setVisibility(View.GONE);
            relForgot.setVisibility(View.GONE);
            dialogRetrive.setVisibility(View.VISIBLE);
            retrivePs.setVisibility(View.GONE);

        } else if (v.getId() == imageRetrieveClose.getId()) {
            relPhoneBg.setVisibility(View.GONE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            llDialogTitle.setVisibility(View.GONE);
            relForgot.setVisibility(View.VISIBLE);
            dialogRetrive.setVisibility(View.GONE);
        } else if (v.getId() == relReceiveSure.getId()) {
            if (!DevicesUtil.isNetworkUnavailable(getActivity())) {
                ToastCommom.ToastShow(getActivity(), "网络请求失败", 2000, 0);
            } else {
                UpdatePasswordBean updatePasswordBean = new UpdatePasswordBean();
                updatePasswordBean.setCode(etPsCode.getText().toString().trim());
                updatePasswordBean.setPassword(et_password.getText().toString().trim());
                updatePasswordBean.setMobile(forgotPhoneNumber);
                UserInfoManager.getInstance().updatePassword(updatePasswordBean);
            }
        }

    }

    /**
     * Sends the forgot-help request to the host; with no listener set, the tap does nothing.
     */
    private void openKefu() {
        if (callBlack != null) {
            callBlack.openkefu(getActivity(), 0);
        }
    }


    /**
     * Requests a login SMS code. PhoneUtils.isMobile is checked first, so Long.parseLong below
     * only sees text that passed that check. On success it hides the phone error, points the
     * countdown at phoneCode (isPhoneCode false), starts it and shows a sent toast.
     */
    private void getPhoneCode() {
        if (!PhoneUtils.isMobile(etPhone.getText().toString().trim())) {
            ToastCommom.ToastShow(getActivity(), "手机号格式不正确", 2000, 0);
        } else {
            if (!DevicesUtil.isNetworkUnavailable(getActivity())) {
                ToastCommom.ToastShow(getActivity(), "网络请求失败", 2000, 0);
            } else {
                phoneError.setVisibility(View.INVISIBLE);
                LoginBean loginBean = new LoginBean();
                loginBean.setMobile(Long.parseLong(etPhone.getText().toString().trim()));
                loginBean.setType("login");
                UserInfoManager.getInstance().getSmsCode(loginBean);
                UserInfoManager.getInstance().setActionCallBlack(this);
                isPhoneCode = false;
                mTimeCount.start();
                ToastCommom.ToastShow(getActivity(), "验证码已发送", 2000, 0);
            }
        }
    }


    /**
     * Handles a phone login result from UserInfoManager. A non-null bean with a username and
     * is_default equal to "1" logs in straight away: the host shows loading with type 1,
     * getXhLogin runs and the dialog closes, but all three happen only when a host listener is
     * set. Any other result, including a null bean, opens the web page to choose an account.
     */
    @Override
    public void mobilesucesss(LoginXhBean userVerifyBean) {
        if (userVerifyBean != null && userVerifyBean.getXh_username() != null && userVerifyBean.getIs_default().equals("1")) {
            if (callBlack != null) {
                callBlack.loginLoading(getActivity(), 1);

                UserInfoManager.getInstance().getXhLogin(userVerifyBean, getActivity());
                dismiss();
            }
        } else {
            relPhoneBg.setVisibility(View.GONE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            llDialogTitle.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            initXiaoHao();
        }
    }

    /**
     * Builds the web page query from stored values and loads it. LOGINTYPE becomes 4 while the
     * page is shown. The query holds agent, an optional imei, appId, gameId, token, username,
     * sdkVersion and an optional source.
     */
    private void initXiaoHao() {

        urlBuffer.delete(0, urlBuffer.length());
        Constants.LOGINTYPE = 4;
        urlBuffer.append("agent=" + PreferenceManager.getInstance().getGameChannel());

        String deviceID = PreferenceManager.getInstance().getSdkDeviceId();
        // With an empty or missing stored device id, the imei pair is left out, so the query runs
        // straight from agent to appId.
        if (!TextUtils.isEmpty(deviceID)) {
            urlBuffer.append("&imei=" + deviceID);
        }

        urlBuffer.append("&appId=" + PreferenceManager.getInstance().getGameAppid());
        urlBuffer.append("&gameId=" + PreferenceManager.getInstance().getGameId());
        urlBuffer.append("&token=" + PreferenceManager.getInstance().getAccessToken());
        urlBuffer.append("&username=" + PreferenceManager.getInstance().getUserName());
        urlBuffer.append("&sdkVersion=" + Constants.SDK_VERSION);
        // The source pair is added for at most one environment, and the MessageSdkHelper check
        // takes priority over UiUtil.checkCloud; when neither matches, no source pair is sent.
        if (MessageSdkHelper.isRunningOnCloud()) {
            urlBuffer.append("&source=youshangyun");
        } else if (UiUtil.checkCloud()) {
            urlBuffer.append("&source=suqiyun");
        }
        // JavaScript, DOM storage and database storage are turned on because the page runs scripts
        // and calls back through the "aoyou" interface registered below.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);       //Enabled Database storage API
        webSettings.setAppCacheEnabled(true);       //Enabled Application Caches API
        webSettings.setBlockNetworkImage(false);    //Allow network images
        webSettings.setBlockNetworkLoads(false);

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Mixed-content mode exists only from API 21, hence the version check; compatibility mode
        // lets a secure page load some insecure sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }
        });


        mWebView.loadUrl(Constants.XH_CENTER_URL + "?" + urlBuffer.toString());
        // The query carries the access token, so only the base URL is logged
        LogUtil.e("urlBuffer.toString()==urlBuffer  " + Constants.XH_CENTER_URL);

        mWebView.addJavascriptInterface(new JsToJava(), "aoyou");
        mWebView.setEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("urlBuffer.toString()==urlConection  " + url);
                if (url.contains("sdk://login")) {
                    llDialogTitle.setVisibility(View.VISIBLE);
                    phoneLogin.setTextSize(16);
                    quickLogin.setTextSize(14);
                    accountLogin.setTextSize(14);
                    if (isShowLoginType == 0) {
                        phoneLine.setVisibility(View.VISIBLE);
                        quickLine.setVisibility(View.INVISIBLE);
                        accountLine.setVisibility(View.INVISIBLE);
                    }
                    relPhoneBg.setVisibility(View.VISIBLE);
                    etPhoneCode.setText("");
                    relAccountBg.setVisibility(View.GONE);
                    relQuickBg.setVisibility(View.GONE);
                    mWebView.setVisibility(View.GONE);
                    DataUtil.clearData(getActivity());
                } else if (url.contains("sdk://enter-game")) {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    String openid = uri.getQueryParameter("altUsername");
                    String auto = uri.getQueryParameter("auto");
                    PreferenceManager.getInstance().setXHUserName(openid);
                    if (callBlack != null) {
                        callBlack.loginLoading(getActivity(), 0);
                        LoginXhBean loginXhBean = new LoginXhBean();
                        loginXhBean.setXh_username(openid);
                        loginXhBean.setIs_default(auto);
                        UserInfoManager.getInstance().getXhLogin(loginXhBean, getActivity());
                    }
                    dismiss();

                } else if (url.contains("box9917://")) {
                    LogUtil.e("urlConection+  " + url);
                    String uri[] = url.split("//");
                    String packageName[] = {"com.aoyou.gamebox","com.aoyou.btwan","com.zhangjian.haiwan"};
                    mWebView.loadUrl("javascript:window.pullupapp({app:'box9917'})");
                    if (checkUrlScheme(url)) {
                        try {
                            Uri uri2 = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
                            startActivity(intent);
                            mWebView.loadUrl("javascript:window.pullupapp({app: 'box9917'})");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        for (int y = 0; y < packageName.length; y++) {
                            String packagesc = packageName[y];
                            if (checkApKisExist(getActivity(), packagesc)) {
                                try {
                                    ComponentName cn = new ComponentName(packagesc, "com.gznb.game.ui.main.activity.MainActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(cn);
                                    if (uri.length > 1) {
                                        if (uri[1] != null) {
                                            intent.putExtra("from_type", uri[1]);
                                        } else {
                                            intent.putExtra("from_type", "");
                                        }
                                    } else {
                                        intent.putExtra("from_type", "");
                                    }
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The second setAction replaces the first, so the launched
                                    // intent carries ACTION_VIEW with the explicit component set
                                    // above.
                                    intent.setAction(Intent.ACTION_MAIN);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    getActivity().startActivity(intent);
                                    mWebView.loadUrl("javascript:window.pullupapp({app: 'box9917'})");
                                    // Stops after the first package that starts without an
                                    // exception; a package that throws is logged and the next one
                                    // is tried.
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });

    }

    public class JsToJava {
        @JavascriptInterface
        public boolean hasApp(String gameId) {
            LogUtil.e("gameId==hasApp= " + gameId);

            if (gameId == null || "".equals(gameId)) {
                return false;
            } else {
                try {
                    if (checkUrlScheme(gameId)) {
                        return true;
                    } else {
                        getActivity().getPackageManager().getApplicationInfo(gameId,
                                PackageManager.GET_UNINSTALLED_PACKAGES);
                        return true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

        }

        @JavascriptInterface
        public boolean checkApkExist(String str) {

            if (str == null || "".equals(str))
                return false;
            try {
                getActivity().getPackageManager().getApplicationInfo(str,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    @Override
    public void mobileFail(String codeMsg) {
        ToastCommom.ToastShow(getActivity(), codeMsg, 2000, 0);
    }

    @Override
    public void xhLoginSucess(LoginXhBean loginXhBean) {
    }


    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            fragmentManager.beginTransaction().remove(this).commit();
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public class JsBridge {

        /**
         * Writes the received string to standard output and does nothing else.
         */
        @JavascriptInterface
        public void getData(String jsonStrData) {
            System.out.println("jsBridge+   " + jsonStrData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhone(BindPhoneEvent bindPhoneEvent) {
        if (bindPhoneEvent.getIs_bind() == 1) {
            relPhoneBg.setVisibility(View.GONE);
            relAccountBg.setVisibility(View.GONE);
            relQuickBg.setVisibility(View.GONE);
            llDialogTitle.setVisibility(View.GONE);
            relForgot.setVisibility(View.GONE);
            dialogRetrive.setVisibility(View.GONE);
            retrivePs.setVisibility(View.VISIBLE);
            forgotPhoneNumber = bindPhoneEvent.getMobile();
            etPsCode.setText("");
            et_password.setText("");
        } else {
            ToastCommom.ToastShow(getActivity(), "未绑定手机号请联系客服找回", 2000, 0);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSucess(UpdatePasswordEvent updatePasswordEvent) {
        ToastUpdateCommom.ToastShow(getActivity(), "密码修改成功", 2000, 1);
        phoneLogin.setTextSize(14);
        quickLogin.setTextSize(14);
        accountLogin.setTextSize(16);


        if (isShowLoginType == 0) {
            phoneLine.setVisibility(View.INVISIBLE);
            quickLine.setVisibility(View.INVISIBLE);
            accountLine.setVisibility(View.VISIBLE);

        }
        relPhoneBg.setVisibility(View.GONE);
        relAccountBg.setVisibility(View.VISIBLE);
        relQuickBg.setVisibility(View.GONE);
        llDialogTitle.setVisibility(View.VISIBLE);
        dialogRetrive.setVisibility(View.GONE);
        relForgot.setVisibility(View.GONE);
        retrivePs.setVisibility(View.GONE);
        etPsCode.setText("");
        et_password.setText("");
        etPass.setText(PreferenceManager.getInstance().getAccountPass());
    }

    /**
     * Drives whichever code button isPhoneCode selects: the button stays disabled during the
     * countdown and is re-enabled with its original label at the end. isPhoneCode is read on every
     * tick, so changing it mid-countdown moves the label to the other button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            if (isPhoneCode == false) {
                phoneCode.setText("获取验证码");
                phoneCode.setClickable(true);
            } else {
                retrive_phone_code.setText("获取验证码");
                retrive_phone_code.setClickable(true);
            }
        }

        @Override
        public void onTick
                (long millisUntilFinished) {
            // Integer division turns the remaining milliseconds into whole seconds, so 59400 ms
            // shows "59s". The button is made unclickable on each tick, which also blocks the
            // Next-key shortcut in onCreateView.
            if (isPhoneCode == false) {
                phoneCode.setClickable(false);
                phoneCode.setText(millisUntilFinished / 1000 + "s");
            } else {
                retrive_phone_code.setClickable(false);
                retrive_phone_code.setText(millisUntilFinished / 1000 + "s");
            }
        }
    }

    /**
     * True when at least one installed activity can handle ACTION_VIEW for the URL; it is used
     * both for scheme links and as the first test in hasApp.
     */
    public boolean checkUrlScheme(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> resolves = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        return !resolves.isEmpty();
    }

    /**
     * Same package lookup as JsToJava.checkApkExist, but it uses the given context, which lets the
     * web view client pass the current activity.
     */
    public boolean checkApKisExist(Context context, String packagename) {
        if (packagename == null || "".equals(packagename))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packagename,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    /**
     * Shows and loads the captcha page for the request type given by a GameVerifyEvent. When the
     * page reports success, the stored type chooses which request sendRequestApi resends, so the
     * check happens between the user's tap and the real request.
     */
    private void initVerify(String url, int type) {
        verifyWebview.setVisibility(View.VISIBLE);
        WebSettings webSettings = verifyWebview.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);       //Enabled Database storage API
        webSettings.setAppCacheEnabled(true);       //Enabled Application Caches API
        webSettings.setBlockNetworkImage(false);    //Allow network images
        webSettings.setBlockNetworkLoads(false);


        verifyWebview.requestFocus();
        verifyWebview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        LogUtil.e("GameSDK_Log.toString()==urlConection  " + url);
        verifyWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        verifyWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }
        });

        // The page is loaded before setWebViewClient runs below, so the client is installed while
        // the first load is already under way.
        verifyWebview.loadUrl(url);

        verifyWebview.setWebViewClient(new WebViewClient() {
            // Like the main web page, every navigation is intercepted and true is always returned.
            // Captcha results, close requests and a few app schemes are handled, and all other
            // URLs are dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("urlBuffer.toString()==urlConection  " + url);


                // The captcha result comes in the randstr and ticket query parameters. They are
                // stored in Constants with isVerifyFalse set to true, presumably for the resent
                // request to read. The page is hidden before sendRequestApi(type) runs.
                if (url.contains("sdk://captcha")) {
                    Constants.isVerifyFalse = true;
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    String randstr = uri.getQueryParameter("randstr");
                    String ticket = uri.getQueryParameter("ticket");
                    Constants.captcharandstr = randstr;
                    Constants.captchaticket = ticket;
                    LogUtil.e("urlBuffer.toString()==randstr  " + randstr);
                    LogUtil.e("urlBuffer.toString()==ticket  " + ticket);
                    verifyWebview.setVisibility(View.GONE);
                    sendRequestApi(type);
                } else if (url.equals("sdk://close")) {
                    verifyWebview.setVisibility(View.GONE);
                } else if (url.startsWith("weixin://")) {
                    if (checkUrlScheme(url) == true) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else if (url.startsWith("mqqapi://")) {
                    if (checkUrlScheme(url) == true) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else if (url.startsWith("kwai://")) {
                    if (checkUrlScheme(url) == true) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else if (url.startsWith("snssdk1128://")) {
                    if (checkUrlScheme(url) == true) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });

    }

    /**
     * Resends a request after the captcha succeeds. Type 0 is a login code, 1 is phone login, 2 is
     * account login, 3 is quick registration and 4 is a find-password code. Each branch repeats
     * the input and network checks of its onClick counterpart, except the agreement check.
     */
    private void sendRequestApi(int type) {
        // Unlike getPhoneCode, this path neither checks PhoneUtils.isMobile nor shows the
        // code-sent toast.
        if (type == 0) {
            if (!DevicesUtil.isNetworkUnavailable(getActivity())) {
                ToastCommom.ToastShow(getActivity(), "网络请求失败", 2000, 0);
            } else {
                phoneError.setVisibility(View.INVISIBLE);
                LoginBean loginBean = new LoginBean();
                loginBean.setMobile(Long.parseLong(etPhone.getText().toString().trim()));
                loginBean.setType("login");
                UserInfoManager.getInstance().getSmsCode(loginBean);
                UserInfoManager.getInstance().setActionCallBlack(this);
                isPhoneCode = false;
                mTimeCount.start();
            }

        } else if (type == 1) {
            if (etPhone.getText().toString().trim().length() == 0) {
                ToastCommom.ToastShow(getActivity(), "手机号不能为空", 2000, 0);
            } else if (etPhoneCode.getText().toString().trim().length() == 0) {
                ToastCommom.ToastShow(getActivity(), "验证码不能为空", 2000, 0);
            } else {
                if (!TextUtils.isEmpty(etPhone.getText().toString().trim()) && !TextUtils.isEmpty(etPhoneCode.getText().toString().trim())) {

                    if (!DevicesUtil.isNetworkUnavailable(getActivity())) {
                        ToastCommom.ToastShow(getActivity(), "网络请求失败", 2000, 0);
                    } else {
                        LoginMobileBean loginMobileBean = new LoginMobileBean();
                        loginMobileBean.setUsername(etPhone.getText().toString().trim());
                        loginMobileBean.setCode(etPhoneCode.getText().toString().trim());
                        UserInfoManager.getInstance().loginMobile(loginMobileBean);
                        UserInfoManager.getInstance().setActionCallBlack(this);
                    }
                }
            }

        } else if (type == 2) {
            // With either field empty, nothing is sent and no message is shown.
            if (TextUtils.isEmpty(etAccount.getText().toString().trim()) || TextUtils.isEmpty(etPass.getText().toString().trim())) {
            } else {
                if (!DevicesUtil.isNetworkUnavailable(getActivity())) {
                    ToastCommom.ToastShow(getActivity(), "网络请求失败", 2000, 0);
                } else {
                    LoginAccountBean accountBean = new LoginAccountBean();
                    accountBean.setUsername(etAccount.getText().toString().trim());
                    accountBean.setPassword(etPass.getText().toString().trim());
                    UserInfoManager.getInstance().getAccountLogin(accountBean, 1, getActivity());
                    UserInfoManager.getInstance().setActionCallBlack(this);
                }
            }
        } else if (type == 3) {
            // Only the password is checked here (at least 6 characters after trimming); the 6 to
            // 16 name rule from the register button is not repeated.
            if (etQuickPass.getText().toString().trim().length() < 6) {
                ToastCommom.ToastShow(getActivity(), "格式不正确", 2000, 0);
            } else {
                if (!DevicesUtil.isNetworkUnavailable(getActivity())) {
                    ToastCommom.ToastShow(getActivity(), "网络请求失败", 2000, 0);
                } else {
                    register_error.setVisibility(View.INVISIBLE);
                    LoginAccountBean accountBean = new LoginAccountBean();
                    accountBean.setUsername(quickAccountName.getText().toString().trim());
                    accountBean.setPassword(etQuickPass.getText().toString().trim());
                    UserInfoManager.getInstance().getRegister(accountBean);
                    UserInfoManager.getInstance().setActionCallBlack(this);
                }
            }
        } else if (type == 4) {
            // Resends the find-password code for the number saved by onBindPhone and points the
            // countdown at the retrieve button.
            if (!DevicesUtil.isNetworkUnavailable(getActivity())) {
                ToastCommom.ToastShow(getActivity(), "网络请求失败", 2000, 0);
            } else {
                phoneError.setVisibility(View.INVISIBLE);
                LoginBean loginBean = new LoginBean();
                loginBean.setMobile(Long.parseLong(forgotPhoneNumber));
                loginBean.setType("find_password");
                UserInfoManager.getInstance().getSmsCode(loginBean);
                UserInfoManager.getInstance().setActionCallBlack(this);
                isPhoneCode = true;
                mTimeCount.start();
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void randNameBus(RandomNameEvent randomNameEvent) {

        quickAccountName.setText(PreferenceManager.getInstance().getUser_RandName());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameVerify(GameVerifyEvent gameVerifyEvent) {
        initVerify(gameVerifyEvent.getUrl(), gameVerifyEvent.getType());
    }
    /**
     * Phone number returned by the bind-phone check; it is set only in onBindPhone and read by the
     * find-password code and reset requests.
     */
    private String forgotPhoneNumber;
}
