/*
 * Builds the "mine" tab. It has an account header showing the cached user's nickname and portrait
 * or a register/login prompt, plus four order shortcuts and the service entries. The header is
 * filled on create and again on every resume, so a login made in another screen shows up when the
 * tab returns. A tap on the prompt opens login. A tap on any other item opens login when no
 * Authorization header is stored, otherwise EmptyActivity with the item's message and title as
 * extras.
 */
package com.obnenex.facainongchang.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnenex.facainongchang.App;
import com.obnenex.facainongchang.EmptyActivity;
import com.obnenex.facainongchang.LoginActivity;
import com.obnenex.facainongchang.R;
import com.obnenex.facainongchang.utils.HttpUtils;

import org.json.JSONObject;

public class MineTabFragment extends Fragment implements View.OnClickListener {

    String aboutUrl = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_mine_fragment, container, false);
        initAccountHeader(view.findViewById(R.id.account_information_layout));
        initOrderTabItems(view);
        initServiceItems(view);
        aboutUrl = ((App)getActivity().getApplication()).getAppConfig("aboutUrl");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With null, initAccountHeader finds the header through getView(), which exists by now
        // because onCreateView has returned it.
        initAccountHeader(null);
    }

    void initAccountHeader(View itemView) {
        if (itemView == null) itemView = getView().findViewById(R.id.account_information_layout);
        TextView nameView = itemView.findViewById(R.id.account_name);
        ImageView iconView = itemView.findViewById(R.id.account_header_icon);
        // The cached account is taken as a JSONObject; when it is absent, the user counts as
        // signed out.
        Object accountInfo = ((App)getActivity().getApplication()).getCacheData("app-account-info");
        if (accountInfo == null) {
            // Only the signed-out prompt is clickable; the signed-in branch clears the listener so
            // the nickname no longer opens login.
            nameView.setOnClickListener(this);
            nameView.setText("注册/登录");
            iconView.setImageResource(R.drawable.ic_defualt_header);
        } else {
            nameView.setOnClickListener(null);
            JSONObject userInfo = (JSONObject) accountInfo;
            nameView.setText(userInfo.optString("nickname", "注册/登录"));
            // An empty or absent portrait URL falls back to the default header image.
            String portraitUrl = userInfo.optString("portraitlUrl", "");
            if (TextUtils.isEmpty(portraitUrl)) {
                iconView.setImageResource(R.drawable.ic_defualt_header);
            } else {
                Glide.with(iconView.getContext()).load(portraitUrl).into(iconView);
            }
        }
    }

    void initOrderTabItems(View v) {
        int[] ids = new int[]{R.id.order_all, R.id.order_wait_pay, R.id.order_wait_receive, R.id.order_after_sale};
        int[] icons = new int[]{R.drawable.ic_all_order, R.drawable.ic_wait_pay, R.drawable.ic_wait_receive, R.drawable.ic_after_sale};
        String[] names = new String[]{"全部订单", "待付款", "待发货", "退款/售后"};
        for (int i=0;i < ids.length; i++) {
            View itemView = v.findViewById(ids[i]);
            // Items the layout lacks are skipped, and their icon and name are never touched.
            if (itemView == null) continue;
            ImageView iconView = itemView.findViewById(R.id.item_icon);
            TextView nameView = itemView.findViewById(R.id.item_name);
            iconView.setImageResource(icons[i]);
            nameView.setText(names[i]);
            // Each item carries two tags, the message for the opened screen under tag_key_string
            // and the title under tag_key_object; onClick reads both back.
            itemView.setTag(R.string.tag_key_string, "您还没有订单！");
            itemView.setTag(R.string.tag_key_object, names[i]);
            itemView.setOnClickListener(this);
        }
    }

    void initServiceItems(View v) {
        int[] ids = new int[]{R.id.my_coupon,  R.id.my_gift_card};
        String[] names = new String[]{"我的优惠券", "我的礼品卡", "关于"};
        for (int i=0;i < ids.length; i++) {
            View itemView = v.findViewById(ids[i]);
            if (itemView == null) continue;
            TextView nameView = itemView.findViewById(R.id.item_name);
            nameView.setText(names[i]);
            // The message is built from the name, e.g. 我的优惠券 gives 您还没有我的优惠券!
            itemView.setTag(R.string.tag_key_string, String.format("您还没有%s!", names[i]));
            itemView.setTag(R.string.tag_key_object, names[i]);
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        if (view.getId() == R.id.account_name) {
            intent = new Intent(view.getContext(), LoginActivity.class);
        } else {
            // Login state is taken from the Authorization header that HttpUtils keeps; a null or
            // empty value sends the user to login instead of the item.
            String authToken = HttpUtils.getHeader().get("Authorization");
            if (TextUtils.isEmpty(authToken)) {
                intent = new Intent(view.getContext(), LoginActivity.class);
            } else {
                intent = new Intent(view.getContext(), EmptyActivity.class);
                // Every view other than the name that reaches this listener had both tags set
                // during setup, so neither tag is null here.
                intent.putExtra("app-key-data", view.getTag(R.string.tag_key_string).toString());
                intent.putExtra("app-key-title", view.getTag(R.string.tag_key_object).toString());
            }
        }
        if (intent != null) startActivity(intent);
    }
}
