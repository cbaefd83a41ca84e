/*
 * Shows and hides a row of share icons as a scroll view moves. When an icon is tapped, it sends
 * the share text to Facebook, WhatsApp or a general share dialog. register must be called to wire
 * everything, and it does nothing unless the Facebook package is installed. The scroll listener
 * decides between showing and hiding, the status field stops repeated scroll events from
 * restarting animations, and the out-animation listeners set the icons to GONE. The WhatsApp
 * install state is read once during setup and decides whether that icon takes part.
 */
package com.mirotra.android.core.uibase.share;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mirotra.android.core.img.recycling.view.DetectableScrollView;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.share.ShareManager;

public class ShareScrollImpl {
    private Activity context;
    private IShareScroll iShareScroll;
    public ShareScrollImpl(Activity context, IShareScroll iShareScroll) {
        super();
        this.context=context;
        this.iShareScroll=iShareScroll;
    }
    private static final String PACKAGE_FB = "com.facebook.katana";
    private static final String PACKAGE_WHATSAPP = "com.whatsapp";
    /**
     * Visibility state of the icon row. It starts hidden, so the first scroll past the show
     * threshold animates the icons in.
     */
    private static final int STATUS_HIDE = -1, STATUS_SHOW = 1;
    private int status = STATUS_HIDE;
    
    private View whatsappView, fbView, moreView;
    private Animation animInLeft, animInRight, animInMiddle, animOutLeft, animOutRight, animOutMiddle;
    /**
     * Cached in initViews, so later installs or removals are only picked up if register runs
     * again.
     */
    private boolean isWhatsappInstalled = false;
    private void log(String msg){
        Log.d("ShareScroll", msg);
    }
    /**
     * Without Facebook installed, this returns before setup, so the scroll view gets no listener
     * and the icons get no click handlers. Otherwise it sets up the views and scroll listener
     * first, then loads the animations that show and hide use.
     */
    public void register() {
        if (!isFacebookInstalled()) {
            log("facebook not installed");
            return;
        }
        initViews();
        initAnimation();
    }
    private void initViews(){
        DetectableScrollView scrollView = iShareScroll.getScrollView();
        scrollView.setOnScrollListener(new DetectableScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY, int height, int cHeight) {
                // With no share text the scroll event is only logged, and the icons are neither
                // shown nor hidden.
                if(iShareScroll.getShareText() == null){
                    log("share text is null");
                }else{
                log("scrolling: " + scrollY + ", " + height + ":" + status);
                // Example with height 1000: scrollY 1200 hides the icons when cHeight is positive
                // and otherwise leaves them as they are. A scrollY of 750 is above 700 and shows
                // them, and 500 hides them if they were showing.
                if (scrollY > height){
                    if(cHeight>0){
                        hideShareButton();
                    }
                    return;
                }
                if (scrollY > height * 0.70f) {
                    showShareButton();
                    return;
                }
                if (status == STATUS_SHOW) {
                    hideShareButton();
                    return;
                }
                }
            }

        });
        // The icons are looked up by id inside the share view. All three must exist there, because
        // their click listeners are set without null checks.
        View shareView = iShareScroll.getShareView();
        whatsappView = shareView.findViewById(R.id.share_icon_whatsapp);
        fbView = shareView.findViewById(R.id.share_icon_fb);
        moreView = shareView.findViewById(R.id.share_icon_more);
        whatsappView.setOnClickListener(mOnClickListener);
        fbView.setOnClickListener(mOnClickListener);
        moreView.setOnClickListener(mOnClickListener);
        isWhatsappInstalled = isWhatsappInstalled();
    }
    
    private void initAnimation(){
        animInLeft = AnimationUtils.loadAnimation(context, R.anim.share_left_in);
        animInRight = AnimationUtils.loadAnimation(context, R.anim.share_right_in);
        animInMiddle = AnimationUtils.loadAnimation(context, R.anim.share_mid_in);
        
        animOutLeft = AnimationUtils.loadAnimation(context, R.anim.share_left_out);
        // The Facebook icon is set to GONE when its out-animation starts, while the more and
        // WhatsApp icons are set to GONE when their animations end.
        animOutLeft.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                fbView.setVisibility(View.GONE);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        
        animOutRight = AnimationUtils.loadAnimation(context, R.anim.share_right_out);
        animOutRight.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                moreView.setVisibility(View.GONE);
            }
        });
        animOutMiddle = AnimationUtils.loadAnimation(context, R.anim.share_mid_out);
        animOutMiddle.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                whatsappView.setVisibility(View.GONE);
            }
        });
    }
    private void showShareButton() {
        // The guard makes repeated calls do nothing while the icons are already shown, so
        // animations are not restarted on every scroll event.
        if (status != STATUS_SHOW) {
            status = STATUS_SHOW;
            // The WhatsApp icon is shown and animated only when its package was found; otherwise
            // it keeps whatever visibility the layout gave it.
            if(isWhatsappInstalled){
            whatsappView.setVisibility(View.VISIBLE);
            }
            fbView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.VISIBLE);
            if(isWhatsappInstalled){
            whatsappView.startAnimation(animInMiddle);
            }
            fbView.startAnimation(animInLeft);
            moreView.startAnimation(animInRight);

        }
    }
    
    private void hideShareButton() {
        // Only starts the out-animations; the views become GONE through the listeners set in
        // initAnimation.
        if (status != STATUS_HIDE) {
            status = STATUS_HIDE;
            if(isWhatsappInstalled){
            whatsappView.startAnimation(animOutMiddle);
            }
            fbView.startAnimation(animOutLeft);
            moreView.startAnimation(animOutRight);
        }
    }
    
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id. The share text is fetched at tap time, so it reflects the
            // provider's current value.
            switch (v.getId()) {
                case R.id.share_icon_fb:
                    ShareManager.share(context, PACKAGE_FB, iShareScroll.getShareText());
                    break;
                case R.id.share_icon_whatsapp:
                    ShareManager.share(context, PACKAGE_WHATSAPP, iShareScroll.getShareText());
                    break;
                case R.id.share_icon_more:
                    ShareManager.showShareDialog(context, iShareScroll.getShareText());
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Both install checks pass the package-name constants to Utils.checkPackage.
     */
    private boolean isFacebookInstalled() {
        return Utils.checkPackage(context, PACKAGE_FB);
    }
    private boolean isWhatsappInstalled() {
        return Utils.checkPackage(context, PACKAGE_WHATSAPP);
    }

}
