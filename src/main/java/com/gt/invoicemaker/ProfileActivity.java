package com.gt.invoicemaker;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.ButterKnife;

import com.gt.invoicemaker.fragment.FragmentProfile;

import de.hdodenhof.circleimageview.CircleImageView;

/** The business details on a screen of their own: it shows FragmentProfile, which holds the logic, and hands its clicks on to it. */
public class ProfileActivity extends AppCompatActivity {

    CircleImageView profileImgIcon;
    AppCompatEditText profileEditFullName;
    AppCompatEditText profileEditEmail;
    AppCompatEditText profileEditCompany;
    AppCompatEditText profileEditTaxNo;
    AppCompatTextView profileEditCountry;
    AppCompatButton profileBtnUpdate;
    AppCompatButton profileBtnChangePass;
    AppCompatButton profileBtnDeleteAccount;

    private FragmentProfile fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Home.setTitleView(this, "Business Details");
        fragment = new FragmentProfile();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the fragment's views exist from here on
        ButterKnife.bind(this);
    }

    public void onViewClicked(View view) {
        fragment.onViewClicked(view);
    }
}
