/*
 * Lets the user set the server base address and an optional post-login jump address. On open it
 * fills the address from UserSession, or a default address when the session holds none, and fills
 * the jump address from PreferenceStore. On confirm it checks both, saves the jump address to the
 * store and the host to UserSession, then closes.
 */
package com.alvenex.zhangjinggao.login;

import app.session.UserSession;

import databinding.SetHostUrlBinding;

import app.util.PreferenceStore;
import app.util.ToastUtils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SetHostUrlActivity extends AppCompatActivity {

    public SetHostUrlBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SetHostUrlBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (UserSession.getInstance().getHost().isEmpty()) {
            binding.hostUrlInput.setText("http://192.168.0.0:80/");
        } else {
            binding.hostUrlInput.setText(UserSession.getInstance().getHost());
        }
        binding.jumpUrlInput.setText(new PreferenceStore(this).getValue("login_jump_url", "").toString());

        binding.confirmButton.setOnClickListener(view -> {

            String host = binding.hostUrlInput.getText().toString().trim();
            if (host.isEmpty()) {
                return;
            }

            if (!host.startsWith("http")) {
                ToastUtils.showToast("请检查服务器地址是否以http开头");
                return;
            }

            if (!host.endsWith("/")) {
                ToastUtils.showToast("请检查服务器地址是否以/结尾");
                return;
            }

            String jumpUrl = binding.jumpUrlInput.getText().toString().trim();

            if (!jumpUrl.isEmpty() && !jumpUrl.startsWith("http")) {
                ToastUtils.showToast("请检查跳转地址是否以http开头");
                return;
            }

            PreferenceStore store = new PreferenceStore(this);

            store.putValue("login_jump_url", jumpUrl);

            UserSession.getInstance().setHost(host);
            ToastUtils.showToast("已设置服务器地址!");
            finish();

        });
    }
}
