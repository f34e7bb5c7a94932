/*
 * Shows a seven-page introduction gallery with one indicator dot per page. It chooses Chinese or
 * English images from the device display language. onCreate reads the user information and
 * language before findView, and findView locates the gallery that init then gives its adapter. The
 * exit button, finish button and back key end the guide and clear the first-start flag in
 * UserInformation. The buttons also open LoginActivity when this was the first start; the back key
 * never opens it. GuideGallery callbacks reach MyHandler through onMessage; code 0 calls
 * handleFinishActivity, which has an empty body.
 */
package com.velvimex.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.UserInformation;
import com.velvimex.ui.GuideGallery;

public class GuideActivity extends BaseActivity implements
        GuideGallery.GuideGalleryCallback {

    /**
     * Cast from getApplication(); if it is null, the user information and language keep their
     * defaults.
     */
    private GlobalApplication mGlobalApplication = null;
    private UserInformation mUserInformation = null;

    private ImageView mFirstImageView = null;
    private ImageView mSecondImageView = null;
    private ImageView mThirdImageView = null;
    private ImageView mForthImageView = null;
    private ImageView mFiveImageView = null;
    private ImageView mSixthImageView = null;
    private ImageView mSevenImageView = null;
    private ImageButton mGuideExitButton = null;
    private ImageButton mGuideFinishButton = null;
    private GuideGallery mGuideGallery = null;
    /**
     * Both arrays hold seven drawables, one per page. This matches the seven dots and the cases
     * 0–6 in imageViewStateChange.
     */
    private int[] mArrImagesCN = null;
    private int[] mArrImagesEN = null;

    /**
     * Gallery position of the current page; imageViewStateChange reads it.
     */
    private int mGuidePictureIndex = 0;

    protected ViewGroup.LayoutParams mLayoutParams = null;

    /**
     * Stays true if there is no user information, so the buttons then open LoginActivity.
     */
    private boolean mIsFirstStart = true;

    /**
     * Created with the activity, so sendMessage queues onto that handler's looper and handling
     * happens later.
     */
    private Handler gLocalHandler = new MyHandler();
    /**
     * Stays "" when there is no user information. "" does not match the Chinese name, so English
     * images are chosen.
     */
    private String mLanguage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        getInfromationFromLocal();
        findView();
        init();
        listeners();

    }

    /**
     * Fills the user information, first-start flag and language, which findView and the adapter
     * depend on.
     */
    private void getInfromationFromLocal() {
        mGlobalApplication = (GlobalApplication) getApplication();
        if (mGlobalApplication != null) {
            mUserInformation = getUserInformation();
            if (mUserInformation != null) {
                mIsFirstStart = mUserInformation.getIsFirstStart();
                mLanguage = getResources().getConfiguration().locale
                        .getDisplayLanguage();
            }
        }
    }

    /**
     * Acts only on code 0; every other code is ignored.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                handleFinishActivity();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Wraps the gallery's code in a new Message and queues it, rather than handling it inline.
     */
    @Override
    public void onMessage(int msgCode, String msgText) {
        Message aMessage = new Message();
        aMessage.what = msgCode;
        if (gLocalHandler != null) {
            gLocalHandler.sendMessage(aMessage);
        }
    }

    private void findView() {
        mFirstImageView = (ImageView) findViewById(R.id.firstImageView);
        mSecondImageView = (ImageView) findViewById(R.id.secondImageView);
        mThirdImageView = (ImageView) findViewById(R.id.thirdImageView);
        mForthImageView = (ImageView) findViewById(R.id.forthImageView);
        mFiveImageView = (ImageView) findViewById(R.id.fiveImageView);
        mSixthImageView = (ImageView) findViewById(R.id.sixthImageView);
        mSevenImageView = (ImageView) findViewById(R.id.sevenImageView);

        mGuideExitButton = (ImageButton) findViewById(R.id.guide_exit_btn);
        mGuideFinishButton = (ImageButton) findViewById(R.id.guide_finish_btn);

        // The gallery lookup and callback registration sit inside this check, and init later
        // relies on mGuideGallery being set.
        if (mLanguage != null) {
            if (!mLanguage.equalsIgnoreCase("中文")) {
                mGuideExitButton.setImageResource(R.drawable.e_introduction_btn);
                mGuideFinishButton
                        .setImageResource(R.drawable.e_introduction_btn2);
            } else {
                mGuideExitButton.setImageResource(R.drawable.introduction_btn);
                mGuideFinishButton.setImageResource(R.drawable.introduction_btn2);
            }

            mGuideGallery = (GuideGallery) findViewById(R.id.gallery);
            mGuideGallery.setCallback(this);
        }

    }

    /**
     * Builds both image tables and attaches the adapter; this must run after findView has found
     * the gallery.
     */
    private void init() {
        mArrImagesCN = new int[] { R.drawable.introduction1_1,
                R.drawable.introduction2_1, R.drawable.introduction3_1,
                R.drawable.introduction4_1, R.drawable.introduction5_1,
                R.drawable.introduction6_1, R.drawable.introduction7_1 };

        mArrImagesEN = new int[] { R.drawable.e_introduction1_1,
                R.drawable.e_introduction2_1, R.drawable.e_introduction3_1,
                R.drawable.e_introduction4_1, R.drawable.e_introduction5_1,
                R.drawable.e_introduction6_1, R.drawable.e_introduction7_1 };

        MyAdapter mGuideBaseAdapter = new MyAdapter(this);
        if (mGuideBaseAdapter != null) {
            mGuideGallery.setAdapter(mGuideBaseAdapter);
        }
    }

    static class ViewHolder {
        public ImageView mPicture;
    }

    /**
     * Feeds the gallery one ImageView page per guide image, reusing views through ViewHolder.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Always 7, taken from the Chinese table; the English table has the same length.
         */
        @Override
        public int getCount() {
            return mArrImagesCN.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates guide_info_item only when no view is recycled; otherwise it reuses the tagged
         * holder. Taking the position modulo the table length keeps the index in range: position 9
         * would give 9 % 7 = 2, the third image.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                mInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.guide_info_item, null);
                holder.mPicture = (ImageView) convertView
                        .findViewById(R.id.guide_picture);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Any display language other than the Chinese name uses the e_ drawables.
            if (mLanguage != null) {
                if (!mLanguage.equalsIgnoreCase("中文")) {
                    holder.mPicture
                            .setImageResource(mArrImagesEN[position
                                    % mArrImagesEN.length]);
                } else {
                    holder.mPicture
                            .setImageResource(mArrImagesCN[position
                                    % mArrImagesCN.length]);
                }

            }

            return convertView;
        }

    }

    /**
     * Requires mGlobalApplication to be non-null; the only caller checks this first.
     */
    private UserInformation getUserInformation() {
        return mGlobalApplication.getUserInformation();
    }

    /**
     * Selecting a page updates the dots and buttons. Both buttons share the same ending logic.
     */
    private void listeners() {
        mGuideGallery
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                        mGuidePictureIndex = position;
                        imageViewStateChange();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

        // On first start, the flag is saved as false so the guide is treated as seen, and
        // LoginActivity opens. Otherwise the guide just closes. overridePendingTransition follows
        // finish, so the closing animation is applied.
        mGuideExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFirstStart) {
                    mIsFirstStart = false;
                    if (mUserInformation != null) {
                        mUserInformation.setIsFirstStart(mIsFirstStart);
                    }
                    Intent intent = new Intent(GuideActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.activity_left_in,
                            R.anim.activity_right_out);
                } else {
                    finish();
                    overridePendingTransition(R.anim.activity_left_in,
                            R.anim.activity_right_out);
                }
            }
        });

        // Same ending as the exit button. imageViewStateChange shows only one of the two buttons
        // at a time: exit on pages 0–5 and finish on page 6.
        mGuideFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFirstStart) {
                    mIsFirstStart = false;
                    if (mUserInformation != null) {
                        mUserInformation.setIsFirstStart(mIsFirstStart);
                    }
                    Intent intent = new Intent(GuideActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.activity_left_in,
                            R.anim.activity_right_out);
                } else {
                    finish();
                    overridePendingTransition(R.anim.activity_left_in,
                            R.anim.activity_right_out);
                }
            }
        });
    }

    /**
     * Back always clears and saves the first-start flag and finishes, without opening
     * LoginActivity. The method returns false for every key and never calls super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            mIsFirstStart = false;
            if (mUserInformation != null) {
                mUserInformation.setIsFirstStart(mIsFirstStart);
            }
            finish();
            overridePendingTransition(R.anim.activity_left_in,
                R.anim.activity_right_out);
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Each case highlights the current dot and resets only its neighbours. For index 3, for
     * example, the third and fifth dots are reset and the fourth is selected. Indices outside 0–6
     * change nothing.
     */
    protected void imageViewStateChange() {
        switch (mGuidePictureIndex) {
        case 0:
            mFirstImageView.setImageResource(R.drawable.guide_round_point_sel);
            mSecondImageView.setImageResource(R.drawable.guide_round_point);
            mGuideExitButton.setVisibility(View.VISIBLE);
            mGuideFinishButton.setVisibility(View.INVISIBLE);
            break;
        case 1:
            mFirstImageView.setImageResource(R.drawable.guide_round_point);
            mSecondImageView.setImageResource(R.drawable.guide_round_point_sel);
            mThirdImageView.setImageResource(R.drawable.guide_round_point);
            mGuideExitButton.setVisibility(View.VISIBLE);
            mGuideFinishButton.setVisibility(View.INVISIBLE);
            break;
        case 2:
            mSecondImageView.setImageResource(R.drawable.guide_round_point);
            mThirdImageView.setImageResource(R.drawable.guide_round_point_sel);
            mForthImageView.setImageResource(R.drawable.guide_round_point);
            mGuideExitButton.setVisibility(View.VISIBLE);
            mGuideFinishButton.setVisibility(View.INVISIBLE);
            break;
        case 3:
            mThirdImageView.setImageResource(R.drawable.guide_round_point);
            mForthImageView.setImageResource(R.drawable.guide_round_point_sel);
            mFiveImageView.setImageResource(R.drawable.guide_round_point);
            mGuideExitButton.setVisibility(View.VISIBLE);
            mGuideFinishButton.setVisibility(View.INVISIBLE);
            break;
        case 4:
            mForthImageView.setImageResource(R.drawable.guide_round_point);
            mFiveImageView.setImageResource(R.drawable.guide_round_point_sel);
            mSixthImageView.setImageResource(R.drawable.guide_round_point);
            mGuideExitButton.setVisibility(View.VISIBLE);
            mGuideFinishButton.setVisibility(View.INVISIBLE);
            break;
        case 5:
            mFiveImageView.setImageResource(R.drawable.guide_round_point);
            mSixthImageView.setImageResource(R.drawable.guide_round_point_sel);
            mSevenImageView.setImageResource(R.drawable.guide_round_point);
            mGuideExitButton.setVisibility(View.VISIBLE);
            mGuideFinishButton.setVisibility(View.INVISIBLE);
            break;
        case 6:
            mSixthImageView.setImageResource(R.drawable.guide_round_point);
            mSevenImageView.setImageResource(R.drawable.guide_round_point_sel);
            mGuideExitButton.setVisibility(View.INVISIBLE);
            mGuideFinishButton.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
    }

    /**
     * Target of message code 0 from onMessage; its body is empty, so that message has no visible
     * effect.
     */
    protected void handleFinishActivity() {
    }
}
