/*
 * Shows one recommended app's details. The fragment reads an app id and name from its arguments,
 * requests the app's record from MASProvider, parses the JSON reply with Gson and stores it in
 * mAppDetail. The network callback only stores the result and posts MSG_DATA_UPDATED to handler,
 * which then calls bindData to fill the icon, texts and screenshot strip. The download button
 * opens the record's APK URL through an ACTION_VIEW intent and reports an Umeng event. It does
 * nothing until a record has arrived.
 */
package com.mirotra.android.mnews.ui.apprecommend.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;
import com.mirotra.android.core.uibase.ITerminalFragment;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.manage.NewsCategoryManager;
import com.mirotra.android.mnews.models.RecmdAppDetailRsp;
import com.mirotra.android.mnews.models.RecmdAppItem;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.network.INetRequest;
import com.mirotra.android.network.INetResponse;
import com.mirotra.android.network.json.JsonValue;
import com.umeng.UmengHelper;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendDetailFragment extends ITerminalFragment{
    private static final String TAG = AppRecommendDetailFragment.class.getSimpleName();

    //bundle key

    private static final String KEY_APP_ID = "appId";
    /**
     * Bundle keys written by createBundle and read back in initView, so both sides must use the
     * same strings.
     */
    private static final String KEY_APP_NAME = "appName";
    /**
     * Stays 0 when the fragment has no arguments, and becomes -1 when the arguments lack the id
     * key; either value is still sent in the request.
     */
    private long appId;
    private String appName;

    private View mRoot;
    private TextView mName;
    private TextView mSummery;
    private ImageView mIcon;
    private TextView mSize;
    private TextView mVersion;
    private LinearLayout mImageListHolder;
    private TextView mDetail;
    private Button mBtnDownload;



    /**
     * Builds the arguments that the list screen passes when it opens this fragment; initView reads
     * them back with the same keys.
     */
    public static Bundle createBundle(long appId, String appName){
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_APP_ID,appId);
        bundle.putString(KEY_APP_NAME,appName);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. initView both wires the views and starts the network request,
        // so loading begins as soon as the view is created.
        mRoot = inflater.inflate(R.layout.app_recommend_fragment_detail_layout,null);

        initView(mRoot);

        //report to UMENG
        UmengHelper.reportUmengStatistic(UmengHelper.UmengEventReportTag.APP_DETAIL_DISPLAY);


        return mRoot;
    }

    private void initView(View rootview){
        Bundle bundle = getArguments();
        if (bundle != null){
            appId= bundle.getLong(KEY_APP_ID,-1);
            appName = bundle.getString(KEY_APP_NAME);
        }
        mIcon = (ImageView) rootview.findViewById(R.id.ad_imageview_icon);
        mName = (TextView) rootview.findViewById(R.id.ad_tv_name);
        mSummery = (TextView) rootview.findViewById(R.id.ad_tv_brief);
        mSize = (TextView) rootview.findViewById(R.id.ad_tv_app_size);
        mVersion = (TextView) rootview.findViewById(R.id.ad_tv_app_version);
        mDetail = (TextView) rootview.findViewById(R.id.ad_tv_detail);
        mBtnDownload = (Button) rootview.findViewById(R.id.ad_btn_download);
        mImageListHolder = (LinearLayout) rootview.findViewById(R.id.ad_ll_image_list_holder);
        // Clicks are ignored before the response arrives, or after a failed parse has left
        // mAppDetail null.
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAppDetail != null && mAppDetail.getApkUrl() != null){
                    viewUrl(mAppDetail.getApkUrl());
                }
            }
        });
        // The long id is cast to int for the request, so a value outside int range keeps only its
        // low 32 bits.
        getDataFromServer((int)appId);
    }


    /**
     * Empty or null URLs are skipped. Otherwise the system chooses an app to open the link, and
     * the download event is reported only after startActivity returns.
     */
    private void viewUrl(String url){
        if(!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);

            //report download
            UmengHelper.reportUmengStatistic(UmengHelper.UmengEventReportTag.APP_DOWNLOAD);
        }
    }

    /**
     * Written by the network callback and read by the button listener and by handler; null means
     * no usable record yet.
     */
    RecmdAppItem mAppDetail = null;
    private void getDataFromServer(int appId){
        MASProvider.getRecmdAppDetail(NewsCategoryManager.getInstance(getActivity()).getCurrentCategory(),appId, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue json) {
                RecmdAppDetailRsp rsp = null;
                // Any parse exception is logged and leaves rsp null, which clears mAppDetail
                // below.
                try {
                    Gson gson = new Gson();
                    rsp = gson.fromJson(json.toJsonString(), RecmdAppDetailRsp.class);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("NewsUtils","parse error:"+e);
                }

                if(rsp != null){
                     mAppDetail = rsp.getData();
                }else{
                    mAppDetail = null;
                }

                // Binding is handed to handler instead of being done here, so all view updates run
                // on the handler's thread.
                handler.obtainMessage(MSG_DATA_UPDATED).sendToTarget();
            }
        });
    }




    private static final int MSG_DATA_UPDATED = 1;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * bindData runs on that thread whichever thread delivers the response.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_DATA_UPDATED:
                    bindData(mAppDetail);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public String onSetTitleString() {
        // Needs an attached Activity to resolve the title string.
        return getActivity().getString(R.string.recommend_app_title);
    }

    @Override
    public void onRightBtnClicked() {

    }


    /**
     * Adds only non-null URLs that contain something besides whitespace; for example, "  " is
     * skipped.
     */
    private void checkAddImage(List<String> imageList ,String imageUrl){
        if(imageUrl != null && imageList != null && imageUrl.trim().length() > 0){
            imageList.add(imageUrl);
        }
    }

    private void bindData(RecmdAppItem model){
        // Binding is skipped when no record arrived or the fragment is no longer attached, because
        // the code below needs the Activity's resources.
        if(model == null || getActivity() == null)    return;

        ImageLoaderUtils.getInstance().displayHeadImage(model.getLogo(),mIcon);
        mName.setText(model.getName());
        mSummery.setText(model.getSummary());
        mSize.setText(model.getSize());
        mVersion.setText(model.getVersion());
        mDetail.setText(Utils.replaceHuanHang(model.getDesc()));

        //picture list
        List<String> imgList = new ArrayList<>();
        // Screenshots are gathered in slot order 1 to 4, with blanks dropped. For example, if only
        // pic1 and pic3 are set, the strip shows two images in that order.
        checkAddImage(imgList,model.getAppPic1());
        checkAddImage(imgList,model.getAppPic2());
        checkAddImage(imgList,model.getAppPic3());
        checkAddImage(imgList,model.getAppPic4());

        if(imgList != null && imgList.size() > 0){
            // Existing children are removed first, so a repeated bind does not append a second set
            // of images.
            mImageListHolder.removeAllViews();
            int imgWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.app_recommend_detail_image_width);
            int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.app_recommend_detail_image_margin);
            for (String imgUrl : imgList){
                ImageView imageView = new ImageView(mImageListHolder.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each image gets a fixed width from resources, the holder's full height and the
                // same margin on every side; FIT_XY stretches the picture to fill that box.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWidth,ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(margin,margin,margin,margin);
                mImageListHolder.addView(imageView,lp);
                ImageLoaderUtils.getInstance().displayHeadImage(imgUrl,imageView);
            }

            mImageListHolder.setVisibility(View.VISIBLE);
        }else{
            // With no screenshots, the strip is hidden entirely.
            mImageListHolder.setVisibility(View.GONE);
        }
    }

}
