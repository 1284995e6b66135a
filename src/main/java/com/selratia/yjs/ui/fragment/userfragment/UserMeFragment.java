package com.selratia.yjs.ui.fragment.userfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseFragment;
import com.app.utils.ImageViewUtils;
import com.lzy.okhttputils.model.HttpHeaders;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Finance;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETFinance;
import com.selratia.yjs.okhttp.callback.JSPOSTUnReadMessage;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.user.AboutUsActivity;
import com.selratia.yjs.ui.activity.user.FeedbackActivity;
import com.selratia.yjs.ui.activity.user.MessageCenterActivity;
import com.selratia.yjs.ui.activity.user.SettingActivity;
import com.selratia.yjs.ui.activity.user.UserActiveManagerActivity;
import com.selratia.yjs.ui.activity.user.UserCollectionActivity;
import com.selratia.yjs.ui.activity.user.UserExchangeActivity;
import com.selratia.yjs.ui.activity.user.UserInfoActivity;
import com.selratia.yjs.ui.activity.user.UserInvestActivity;
import com.selratia.yjs.ui.activity.user.UserLoginActivity;
import com.selratia.yjs.ui.activity.user.UserMovieDateOrderActivity;
import com.selratia.yjs.ui.activity.user.UserReword;
import com.app.view.FilterImageView;
import com.selratia.yjs.utils.StringHelper;

import de.greenrobot.event.EventBus;

public class UserMeFragment extends BaseFragment implements View.OnClickListener {

    private TextView userName;
    private TextView userMoney;
    private TextView userShares;
    private RoundedImageView userImage;
    private FilterImageView editInfoImage;
    private View userCenterLine;
    private TextView countMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void onEvent(String s) {
        if ("com.selratia.yjs.action.img".equals(s)) {
            ImageViewUtils.loadImage(getContext(), userImage, UserManager.getHeaderImg());
        } else if ("com.selratia.yjs.action.signout".equals(s)) {
            ImageViewUtils.loadImage(getContext(), userImage, null);
        } else if ("com.selratia.yjs.action.login".equals(s)) {
            ImageViewUtils.loadImage(getContext(), userImage, UserManager.getHeaderImg());
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_me_layout, container, false);
        userName = (TextView) view.findViewById(R.id.user_name);
        userMoney = (TextView) view.findViewById(R.id.user_money);
        userShares = (TextView) view.findViewById(R.id.user_shares);
        countMsg = (TextView) view.findViewById(R.id.count_msg);
        userCenterLine = view.findViewById(R.id.user_center_line);
        editInfoImage = (FilterImageView) view.findViewById(R.id.user_edit_info);
        userImage = (RoundedImageView) view.findViewById(R.id.user_image);
        userImage.setOnClickListener(this);
        editInfoImage.setOnClickListener(this);
        view.findViewById(R.id.menu_invest_rela).setOnClickListener(this);
        view.findViewById(R.id.menu_reword_rela).setOnClickListener(this);
        view.findViewById(R.id.menu_exchange_rela).setOnClickListener(this);
        view.findViewById(R.id.menu_collection_rela).setOnClickListener(this);
        view.findViewById(R.id.menu_message_rela).setOnClickListener(this);
        view.findViewById(R.id.menu_setting_rela).setOnClickListener(this);
        view.findViewById(R.id.menu_feedback_rela).setOnClickListener(this);
        view.findViewById(R.id.menu_about_rela).setOnClickListener(this);
        view.findViewById(R.id.menu_moviedate).setOnClickListener(this);
        view.findViewById(R.id.menu_order).setOnClickListener(this);

        ImageViewUtils.loadImage(getContext(), userImage, UserManager.getHeaderImg());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViewsByLogin();
        loadFinance();
        loadUnreadMessages();
        userName.setText(UserManager.getNickName());
    }

    private void updateViewsByLogin() {
        if (UserManager.isLogin()) {
            userCenterLine.setVisibility(View.VISIBLE);
            editInfoImage.setVisibility(View.VISIBLE);
            userMoney.setVisibility(View.VISIBLE);
            userName.setVisibility(View.VISIBLE);
            userShares.setVisibility(View.VISIBLE);
        } else {
            userImage.setImageResource(R.mipmap.my_img_user);
            userCenterLine.setVisibility(View.GONE);
            editInfoImage.setVisibility(View.GONE);
            userMoney.setVisibility(View.GONE);
            userShares.setVisibility(View.GONE);
            userName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_image: // 头像
                if (!UserManager.isLogin()) {
                    openActivity(UserLoginActivity.class);
                }
                break;
            case R.id.user_edit_info: // 信息修改
                if (!UserManager.isLogin()) {
                    openActivity(UserLoginActivity.class);
                } else {
                    openActivity(UserInfoActivity.class);
                }
                break;
            case R.id.menu_invest_rela: // 我的投资
                if (!UserManager.isLogin()) {
                    openActivity(UserLoginActivity.class);
                } else {
                    openActivity(UserInvestActivity.class);
                }
                break;
            case R.id.menu_reword_rela: // 我的回报
                if (!UserManager.isLogin()) {
                    openActivity(UserLoginActivity.class);
                } else {
                    openActivity(UserReword.class);
                }
                break;
            case R.id.menu_exchange_rela: // 我的兑换
                if (!UserManager.isLogin()) {
                    openActivity(UserLoginActivity.class);
                } else {
                    openActivity(UserExchangeActivity.class);
                }
                break;
            case R.id.menu_moviedate: // 活动管理
                openActivity(UserActiveManagerActivity.class);
                break;
            case R.id.menu_order: // 订单
                openActivity(UserMovieDateOrderActivity.class);
                break;
            case R.id.menu_collection_rela: // 我的收藏
                if (!UserManager.isLogin()) {
                    openActivity(UserLoginActivity.class);
                } else {
                    openActivity(UserCollectionActivity.class);
                }
                break;
             case R.id.menu_message_rela :
                 if (!UserManager.isLogin()) {
                     openActivity(UserLoginActivity.class);
                 } else {
                     openActivity(MessageCenterActivity.class);
                 }
                break;
            case R.id.menu_setting_rela: // 设置
                openActivity(SettingActivity.class);
                break;
            case R.id.menu_feedback_rela: // 意见反馈
                if (!UserManager.isLogin()) {
                    openActivity(UserLoginActivity.class);
                } else {
                    openActivity(FeedbackActivity.class);
                }
                break;
            case R.id.menu_about_rela: // 关于
                openActivity(AboutUsActivity.class);
                break;
        }
    }

    private void loadFinance() {
        if (UserManager.isLogin()) {
            OkHTTP.get(null, new HttpHeaders("token", UserManager.getToken()),
                    new JSGETFinance(getContext(), null, this, NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<Finance>() {
                        @Override
                        public void onParsed(Finance entity) {
                            userMoney.setText("星币:" + StringHelper.formatWithUnit((double) entity.balance));
                            userShares.setText(String.format(getResources().getString(R.string.hold_shares), StringHelper.formatInteger(entity.quantity)));
                        }
                    }));
        }
    }

    private void loadUnreadMessages() {
        if (UserManager.isLogin()) {
            OkHTTP.get(null, new HttpHeaders("token", UserManager.getToken()),
                    new JSPOSTUnReadMessage(getContext(), null, this, NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<String>() {
                        @Override
                        public void onParsed(String str) {
                            if (!"0".equals(str)) {
                                countMsg.setVisibility(View.VISIBLE);
                                countMsg.setText(str);
                            }else{
                                countMsg.setVisibility(View.GONE);
                                countMsg.setText(str);
                            }

                        }
                    }));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
